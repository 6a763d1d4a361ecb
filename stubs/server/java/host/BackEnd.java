package host;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The stand-in back end's logic: the data it keeps (stubs/server/data.json) and one handler per
 * endpoint that the app calls, each computing its answer from that data and the request.
 */
public final class BackEnd {
    final JsonObject data;
    final Gson gson = new Gson();
    private final Map<String, Function<Request, Response>> routes = new LinkedHashMap<>();
    /** Every request seen, for the tests. */
    public final List<Request> seen = new ArrayList<>();

    /** Tokens handed out (sign-in tokens and vendor session tokens) and the account each names. */
    final Map<String, JsonObject> tokens = new LinkedHashMap<>();
    private int serial;

    private BackEnd(JsonObject data) {
        this.data = data;
        SignIn.register(this);
        Vendor.register(this);
        Workbench.register(this);
        Goods.register(this);
        Chat.register(this);
        Shell.register(this);
        Web.register(this);
    }

    void route(String path, Function<Request, Response> handler) {
        routes.put(path, handler);
    }

    synchronized String newToken(String kind, JsonObject account) {
        String token = kind + "-" + account.get("userId").getAsString() + "-" + (++serial);
        tokens.put(token, account);
        return token;
    }

    JsonObject accountByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    JsonObject account(String field, String value) {
        for (com.google.gson.JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.has(field) && account.get(field).getAsString().equals(value)) {
                return account;
            }
        }
        return null;
    }

    /** The vendor back end's answer: code "1" with data, or an error code with a message. */
    static Response ok(Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", "1");
        body.addProperty("msg", "success");
        body.add("data", data instanceof com.google.gson.JsonElement ? (com.google.gson.JsonElement) data : new Gson().toJsonTree(data));
        return Response.json(200, body.toString());
    }

    static Response fail(String code, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        return Response.json(200, body.toString());
    }

    /** Reads data.json and, beside it, each data-*.json, whose top-level entries join the data. */
    static BackEnd load(String file) throws IOException {
        JsonObject data = read(new java.io.File(file));
        java.io.File[] more = new java.io.File(file).getAbsoluteFile().getParentFile().listFiles((d, n) -> n.startsWith("data-") && n.endsWith(".json"));
        if (more != null) {
            java.util.Arrays.sort(more);
            for (java.io.File f : more) {
                read(f).entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
            }
        }
        return new BackEnd(data);
    }

    private static JsonObject read(java.io.File file) throws IOException {
        try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    synchronized Response answer(Request request) {
        seen.add(request);
        Function<Request, Response> route = routes.get(request.path);
        for (Map.Entry<String, Function<Request, Response>> r : routes.entrySet()) {
            if (route == null && r.getKey().endsWith("/") && request.path.startsWith(r.getKey())) {
                route = r.getValue();   // a route ending in "/" answers every path below it
            }
        }
        if (route == null) {
            System.out.println("[stand-in] no endpoint: " + request);
            return Response.json(404, "{\"code\":\"404\",\"msg\":\"no such endpoint\"}");
        }
        return route.apply(request);
    }

    /** One HTTP request, with its query and form parameters. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Headers headers;
        /** The body as it came (an upload's file), and as UTF-8 text. */
        public final byte[] bytes;
        public final String body;

        Request(String method, String host, URI uri, Headers headers, byte[] bytes) {
            this.method = method;
            this.host = host;
            this.path = uri.getRawPath();
            this.headers = headers;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
            parse(uri.getRawQuery());
            String type = headers.getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                parse(body);
            } else if (body.trim().startsWith("{")) {
                try {
                    JsonParser.parseString(body).getAsJsonObject().entrySet().forEach(e -> params.put(e.getKey(),
                            e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
                } catch (RuntimeException notJson) {
                    // a body that is not a JSON object keeps only its query parameters
                }
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " " + host + path + (params.isEmpty() ? "" : " " + params);
        }
    }

    static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Response json(int status, String json) {
            return new Response(status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }
}
