package cn.bratevel.gohealth.contants;

import com.obsarix.android.abo.AppFlags;

/**
 * Build and server settings of the app.
 */
public class AppConfig {

	/**
	 * The one setting that names the app's server: the system property "gohealth.server". The REST
	 * base and the socket bases are all taken from it; by default it is this machine.
	 */
	public static final String SERVER_PROPERTY = "gohealth.server";
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8090";

	/**
	 * A debug build logs more, and accepts the test hosts' links.
	 */
	public static boolean isRelease() {
		return !AppFlags.DEBUG;
	}

	/**
	 * The server base, such as "http://127.0.0.1:8090", without a trailing "/".
	 */
	public static String getServerBase() {
		String base = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER).trim();
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}

	/**
	 * The socket base on the same host, one port above the server's: "http" becomes "ws", "https"
	 * becomes "wss".
	 */
	public static String getSocketBase() {
		java.net.URI server = java.net.URI.create(getServerBase());
		int port = server.getPort() < 0 ? ("https".equals(server.getScheme()) ? 443 : 80) : server.getPort();
		return server.getScheme().replaceFirst("^http", "ws") + "://" + server.getHost() + ":" + (port + 1);
	}
}
