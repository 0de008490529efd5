/*
 * Stand-in for the shop's backend (its server is not in the tree): a small HTTP server on loopback
 * (JDK HttpServer) answering each endpoint the app calls with the envelope its beans read,
 * {code, msg, data}, and a chat socket one port above it (ChatServer). State lives in memory,
 * filled from the seed data in stubs/server/data, and calls change it for real. Each area of
 * the app registers its endpoints in a class of its own (see AREAS).
 * Run alone: java standin.backend.Backend [port] (default 8090, the app's default server).
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    /** The classes that register the endpoints of one area each: static void register(Backend). */
    static final String[] AREAS = {"LaunchApi", "AccountApi", "ShopApi", "PlacesApi", "OrderApi", "ReportApi",
            "DoctorApi", "AppApi"};

    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Thrown by a handler to answer {code, msg} instead of data. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;
    private final ChatServer chat;

    private Backend(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(base());
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        http.createContext("/files/", this::serveFile);
        chat = new ChatServer(this, port + 1);
        for (String area : AREAS) {
            Class<?> api;
            try {
                api = Class.forName("standin.backend." + area);
            } catch (ClassNotFoundException notYet) {
                continue;
            }
            api.getDeclaredMethod("register", Backend.class).invoke(null, this);
        }
        http.start();
        chat.start();
    }

    /** Starts a backend on the port (0: a free pair of ports) and points the app's server setting at it. */
    public static Backend start(int port) throws Exception {
        Backend backend = new Backend(port == 0 ? freePortPair() : port);
        System.setProperty("gohealth.server", backend.base());
        return backend;
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("backend on " + backend.base() + ", chat on ws://127.0.0.1:" + (backend.port() + 1));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public ChatServer chat() {
        return chat;
    }

    public void stop() {
        http.stop(0);
        try {
            chat.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Registers a handler; "{name}" in the path matches one segment, read with call.var(name). */
    public void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private static int freePortPair() throws IOException {
        for (int i = 0; i < 50; i++) {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            try (ServerSocket next = new ServerSocket(port + 1)) {
                return port;
            } catch (IOException taken) {
                // try another pair
            }
        }
        throw new IOException("no free pair of ports");
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (override != null) {
            method = override.toUpperCase();
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            JsonObject params = new JsonObject();
            readQuery(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8);
                if (text.trim().startsWith("{")) {
                    for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                        params.add(e.getKey(), e.getValue());
                    }
                } else if (type != null && type.startsWith("multipart/")) {
                    Call.readMultipart(text, type, params);
                } else if (type != null && type.contains("form")) {
                    readQuery(text, params);
                } else {
                    params.addProperty("body", text);
                }
            }
            Route route = null;
            Matcher matcher = null;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(path);
                if (r.method.equals(method) && m.matches()) {
                    route = r;
                    matcher = m;
                    break;
                }
            }
            if (route == null) {
                throw new Fail(404, "no such endpoint: " + method + " " + path);
            }
            Call call = new Call(this, method, path, params);
            for (int i = 0; i < route.names.size(); i++) {
                call.vars.put(route.names.get(i), URLDecoder.decode(matcher.group(i + 1), "UTF-8"));
            }
            Object data;
            synchronized (store) {
                data = route.handler.handle(call);
            }
            reply.addProperty("code", call.created ? 201 : 200);
            reply.addProperty("msg", "ok");
            reply.add("data", GSON.toJsonTree(data));
        } catch (Fail f) {
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
            status = f.code == 401 ? 401 : 200;
        } catch (Exception e) {
            e.printStackTrace();
            reply.addProperty("code", 500);
            reply.addProperty("msg", String.valueOf(e));
            status = 500;
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** GET /files/NAME: a file of the seed's files folder or one uploaded. */
    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] file;
        synchronized (store) {
            file = store.file(exchange.getRequestURI().getPath().substring("/files/".length()));
        }
        if (file == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String name = exchange.getRequestURI().getPath();
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".html") ? "text/html; charset=utf-8"
                : type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(file);
        }
    }

    private static void readQuery(String query, JsonObject into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.addProperty(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
