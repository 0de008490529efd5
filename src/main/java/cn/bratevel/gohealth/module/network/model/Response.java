package cn.bratevel.gohealth.module.network.model;

import cn.bratevel.gohealth.module.network.model.responese.BasicResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's answer to an HttpRequest: the frame {code, msg, data}, the payload "data" as
 * getResult(), and which request (method, path) it answers. Models read from a payload may extend
 * it; the request fields are transient, so JSON mappers leave them alone.
 */
public class Response extends BasicResponse {
	private static final long serialVersionUID = -4622785045616738291L;

	private transient int method = -1;
	private transient String path;
	private transient String content;
	private transient JSONObject result;

	public Response() {
	}

	/**
	 * @param code the HTTP status, kept when the body carries no code of its own
	 * @param content the body text, may be null
	 */
	public Response(int method, String path, int code, String content) {
		this.method = method;
		this.path = path;
		this.content = content;
		setCode(code);
		if (content != null) {
			try {
				JSONObject body = new JSONObject(content);
				setCode(body.optInt("code", code));
				if (!body.isNull("msg")) {
					setMsg(body.optString("msg"));
				}
				result = body.optJSONObject("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The payload object; empty when the answer has none.
	 */
	public JSONObject getResult() {
		if (result == null) {
			result = new JSONObject();
		}
		return result;
	}

	/** The body text as the server sent it. */
	public String getContent() {
		return content;
	}

	public int getMethod() {
		return method;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Whether this answers the request with this Volley method code (0 GET, 1 POST, 2 PUT,
	 * 3 DELETE, 7 PATCH) and this path.
	 */
	public boolean matchAPI(int method, String path) {
		return this.method == method && this.path != null && this.path.equals(path);
	}
}
