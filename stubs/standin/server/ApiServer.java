package standin.server;

import com.google.gson.Gson;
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
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's API server, which can't be had here: a small HTTP server on this
 * machine that answers the endpoints the app calls, from each request and its own
 * in-memory state (what one call writes, a later call reads). Replies use the app's envelope
 * {"code": 0, "msg": "ok", "data": ...}; an unknown path answers 404. The endpoint groups live
 * in the classes beside this one and register themselves in Endpoints.registerAll.
 * Run it alone with: java standin.server.ApiServer [port]
 */
public final class ApiServer {

    /** Answers one endpoint: returns the reply's data, or throws ApiError for a non-zero code. */
    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    /** A reply with a non-zero code and its message. */
    public static final class ApiError extends Exception {
        final int code;
        final Object data;

        public ApiError(int code, String msg) {
            this(code, msg, null);
        }

        /** A refusal that also carries data (e.g. what a recharge must cover). */
        public ApiError(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /** One request: its path, its parameters (query, form, multipart or JSON), files and cookies. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public final Map<String, String> cookies = new HashMap<>();
        final Map<String, String> setCookies = new LinkedHashMap<>();

        Call(String path) {
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String defValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defValue : value;
        }

        public int intParam(String name, int defValue) {
            try {
                return Integer.parseInt(param(name, String.valueOf(defValue)).trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }

        /** A parameter the endpoint can't do without: missing, it answers code 1. */
        public String required(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(1, "missing parameter " + name);
            }
            return value;
        }

        /** The cookie the reply sets (e.g. the session after a login). */
        public void setCookie(String name, String value) {
            setCookies.put(name, value);
        }
    }

    private static final Gson GSON = new Gson();

    private final TreeMap<String, Handler> routes = new TreeMap<>();
    private final HttpServer server;
    public final State state = new State();
    /** The port's front door: the users' message sockets (push), HTTP passed on to server. */
    public final PushSocket pushes;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        pushes = new PushSocket(port, server.getAddress().getPort());
        Endpoints.registerAll(this);
    }

    /** Starts a server on 127.0.0.1 at port (0 picks a free one). */
    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    public void stop() {
        pushes.stop();
        server.stop(0);
    }

    /** The server's base url, e.g. http://127.0.0.1:8080 */
    public String url() {
        return "http://127.0.0.1:" + pushes.port();
    }

    public void register(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler of the path, or of the longest registered path that the path continues. */
    private Handler route(String path) {
        Handler handler = routes.get(path);
        for (String prefix = routes.floorKey(path); handler == null && prefix != null; prefix = routes.lowerKey(prefix)) {
            if (path.startsWith(prefix + "/")) {
                handler = routes.get(prefix);
            }
        }
        return handler;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(exchange, path.substring("/files/".length()));
                return;
            }
            Handler handler = route(path);
            if (handler == null) {
                reply(exchange, 404, "{\"code\":404,\"msg\":\"no such endpoint " + path + "\"}", null);
                return;
            }
            Call call = new Call(path);
            parseQuery(exchange.getRequestURI().getRawQuery(), call.params);
            parseCookies(exchange.getRequestHeaders().getFirst("Cookie"), call.cookies);
            parseBody(exchange, call);
            JsonObject envelope = new JsonObject();
            synchronized (state) {
                try {
                    Object data = handler.handle(call);
                    envelope.addProperty("code", 0);
                    envelope.addProperty("msg", "ok");
                    envelope.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
                } catch (ApiError e) {
                    envelope.addProperty("code", e.code);
                    envelope.addProperty("msg", e.getMessage());
                    if (e.data != null) {
                        envelope.add("data", GSON.toJsonTree(e.data));
                    }
                }
            }
            reply(exchange, 200, envelope.toString(), call.setCookies);
        } catch (RuntimeException e) {
            reply(exchange, 500, "{\"code\":500,\"msg\":\"" + e + "\"}", null);
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        byte[] content;
        synchronized (state) {
            content = state.files.get(name);
        }
        if (content == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, content.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(content);
        }
    }

    private static void reply(HttpExchange exchange, int status, String body, Map<String, String> cookies) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (cookies != null) {
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie.getKey() + "=" + cookie.getValue() + "; Path=/");
            }
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseCookies(String header, Map<String, String> into) {
        if (header == null) {
            return;
        }
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                into.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
    }

    private static void parseBody(HttpExchange exchange, Call call) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || body.length == 0) {
            return;
        }
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(body, StandardCharsets.UTF_8), call.params);
        } else if (type.startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(new String(body, StandardCharsets.UTF_8))
                    .getAsJsonObject().entrySet()) {
                call.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, "--" + type.substring(type.indexOf("boundary=") + 9), call);
        }
    }

    /** Splits a multipart body at its boundary; parts with a filename are files, others params. */
    private static void parseMultipart(byte[] body, String boundary, Call call) {
        byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<>();
        for (int i = 0; i <= body.length - mark.length; i++) {
            if (regionMatches(body, i, mark)) {
                starts.add(i);
                i += mark.length - 1;
            }
        }
        for (int k = 0; k + 1 < starts.size(); k++) {
            int from = starts.get(k) + mark.length + 2; // the boundary's CRLF
            int to = starts.get(k + 1) - 2;             // the CRLF before the next boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from, to);
            if (headerEnd < 0) {
                continue;
            }
            String headers = new String(body, from, headerEnd - from, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, to));
            if (filename != null) {
                call.files.put(name, content);
            } else if (name != null) {
                call.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static boolean regionMatches(byte[] data, int at, byte[] mark) {
        for (int j = 0; j < mark.length; j++) {
            if (data[at + j] != mark[j]) {
                return false;
            }
        }
        return true;
    }

    private static int indexOf(byte[] data, byte[] mark, int from, int to) {
        for (int i = from; i <= to - mark.length; i++) {
            if (regionMatches(data, i, mark)) {
                return i;
            }
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in at " + apiServer.url());
    }
}
