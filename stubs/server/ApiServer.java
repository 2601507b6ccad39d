package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in API server (not the product's real server): a small HTTP server on a loopback port that
 * holds its state in memory, seeded at start from the seed-*.json files beside it. Every request
 * is a POST of a JSON body to a relative path; the reply is JSON with "result" (1 on success, 100
 * without a logged-in user, another code with a "message" on failure). It also serves the files it
 * stores under /files/ (uploads, the app package). Start: ApiServer.main [port], default 8088.
 */
public class ApiServer {

    /** Answers one request path. */
    public interface Handler {
        JsonObject handle(Call call) throws Exception;
    }

    /** Thrown by a handler to answer with a result code and a message. */
    public static class Failure extends RuntimeException {
        public final int result;

        public Failure(int result, String message) {
            super(message);
            this.result = result;
        }
    }

    /** One request: its path, JSON body (query parameters are merged in), raw bytes and token. */
    public class Call {
        public final String path;
        public final JsonObject body;
        public final byte[] raw;
        public final String token;

        Call(String path, JsonObject body, byte[] raw, String token) {
            this.path = path;
            this.body = body;
            this.raw = raw;
            this.token = token;
        }

        /** The logged-in user, or null. */
        public JsonObject user() {
            String id = token == null ? null : tokens.get(token);
            return id == null ? null : users.get(id);
        }

        /** The logged-in user; without one the request is answered with result 100. */
        public JsonObject requireUser() {
            JsonObject u = user();
            if (u == null) {
                throw new Failure(100, "请先登录");
            }
            return u;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public long num(String key, long def) {
            String s = str(key);
            if (s == null || s.isEmpty()) {
                return def;
            }
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException ex) {
                throw new Failure(2, "参数错误: " + key);
            }
        }

        /** The path segment after the route's prefix, for routes such as "api/mine/chest/{id}". */
        public String tail(String prefix) {
            return path.substring(prefix.length());
        }

        /**
         * The page of all that "page" (from 1) and "size" ask for: "list", "currPage", "totalPage"
         * and "totalCount".
         */
        public JsonObject page(List<? extends JsonElement> all) {
            JsonObject o = ok();
            long p = Math.max(1, num("page", 1));
            long s = Math.max(1, num("size", 20));
            JsonArray list = new JsonArray();
            for (long i = (p - 1) * s; i < Math.min(all.size(), p * s); i++) {
                list.add(all.get((int) i));
            }
            o.add("list", list);
            o.addProperty("currPage", p);
            o.addProperty("totalPage", (all.size() + s - 1) / s);
            o.addProperty("totalCount", all.size());
            return o;
        }
    }

    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixRoutes = new ConcurrentHashMap<>();
    /** Users by id, as JSON objects; the account area creates them, every area reads them. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Login tokens to user ids. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Stored files by relative path, served under /files/. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Gson gson = new Gson();
    private HttpServer http;

    public final UserApi userApi;
    public final MainApi mainApi;
    public final ShopApi shopApi;

    public ApiServer() {
        userApi = new UserApi(this);
        mainApi = new MainApi(this);
        shopApi = new ShopApi(this);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("stand-in API server on " + server.baseUrl());
    }

    /** Starts a server on the loopback port given, 0 for a free one. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newFixedThreadPool(4));
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Registers a handler for an exact relative path such as "api/user/login". */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler of an exact relative path, or null, e.g. for a test to wrap and put back. */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** Registers a handler for every path starting with prefix, such as "api/mine/chest/". */
    public void routePrefix(String prefix, Handler handler) {
        prefixRoutes.put(prefix, handler);
    }

    /** The JSON of a seed file beside this class, e.g. seed("shop") reads seed-shop.json. */
    public JsonObject seed(String area) {
        InputStream in = ApiServer.class.getResourceAsStream("seed-" + area + ".json");
        if (in == null) {
            return new JsonObject();
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Makes a new login token for the user. */
    public String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("id").getAsString());
        return token;
    }

    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("message", "成功");
        return o;
    }

    /** A success carrying d under "data". */
    public static JsonObject data(JsonElement d) {
        JsonObject o = ok();
        o.add("data", d);
        return o;
    }

    /** The record of all whose key holds value; fails with result 2 and the message without one. */
    public static JsonObject find(Iterable<? extends JsonElement> all, String key, String value, String missing) {
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new Failure(2, missing);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/{2,}", "/");
        byte[] raw = readAll(ex.getRequestBody());
        if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
            byte[] data = files.get(path.substring("files/".length()));
            reply(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, guessType(path));
            return;
        }
        JsonObject reply;
        try {
            JsonObject body = new JsonObject();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (raw.length > 0 && ct != null && ct.startsWith("application/json")) {
                body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        body.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
            Handler h = routes.get(path);
            if (h == null) {
                for (Map.Entry<String, Handler> e : prefixRoutes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        h = e.getValue();
                    }
                }
            }
            if (h == null) {
                reply(ex, 404, ("no route " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            synchronized (this) {
                reply = h.handle(new Call(path, body, raw, ex.getRequestHeaders().getFirst("token")));
            }
        } catch (Failure f) {
            reply = new JsonObject();
            reply.addProperty("result", f.result);
            reply.addProperty("message", f.getMessage());
        } catch (Exception e) {
            reply = new JsonObject();
            reply.addProperty("result", 500);
            reply.addProperty("message", String.valueOf(e));
        }
        reply(ex, 200, gson.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static String guessType(String path) {
        if (path.endsWith(".png")) {
            return "image/png";
        }
        if (path.endsWith(".jpg")) {
            return "image/jpeg";
        }
        if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static void reply(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.close();
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
