/*
 * Stands in for the mPOS backend that can't be had here: the REST host the app posts JSON to
 * under BASE_URL and PRIOTICKET_COM (com.pos.mpos.common.Endpoints), and the Adyen cloud terminal
 * host (https://terminal-api-live.adyen.com/sync). A small HTTP server on 127.0.0.1 built on the
 * JDK's com.sun.net.httpserver; every answer is computed from the request and the state it keeps
 * (BackendState) and the venue's Firebase data (VenueData).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import stubs.firebase.AuthAccounts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start(int)} (port 0 picks a free one); the returned base URL
 * ("http://127.0.0.1:PORT/", ending in "/") is what the app's LOCAL server mode takes as
 * local_users/base_url: VenueApp.setEndPoints puts it in front of both the BASE_URL and the
 * PRIOTICKET_COM paths. The paths of the two groups don't overlap, so both are answered under the
 * same root; a request is routed by its last two path segments, so any prefix before them works.
 */
public final class BackendServer {

    /** One endpoint: computes the answer for a request. */
    public interface Route {
        JsonObject handle(Req req);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static HttpServer server;
    private static String baseUrl;
    private static BackendState state = new BackendState();
    private static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        ShopHandler.register(ROUTES);
        ShiftHandler.register(ROUTES);
        BookingHandler.register(ROUTES);
        ScanHandler.register(ROUTES);
        ManifestHandler.register(ROUTES);
        AdyenTerminal.register(ROUTES);
    }

    private BackendServer() {
    }

    /** Starts the server on 127.0.0.1 (0 = a free port) and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.createContext("/", BackendServer::serve);
        s.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-standin");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
        return baseUrl;
    }

    /** Stops the server; the kept state is dropped with it. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
        }
        state = new BackendState();
        AdyenTerminal.reset();
    }

    /** "http://127.0.0.1:PORT/" while running, else null. */
    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** The state the server keeps (orders, passes, shifts, guests ...), for tests to look into. */
    public static BackendState state() {
        return state;
    }

    /** Command line start: {@code backend.BackendServer [port]}; prints the base URL. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println("Backend stand-in listening on " + start(port));
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange exchange) throws IOException {
        JsonObject answer;
        int code = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = ROUTES.get(routeKey(path));
            if (route == null) {
                code = 404;
                answer = fail("Unknown endpoint " + path);
            } else {
                Req req = new Req(path, parseBody(exchange.getRequestBody()), exchange.getRequestHeaders());
                boolean signedIn = !routeKey(path).equals("mpos/signIn") && !routeKey(path).equals("sync");
                answer = signedIn && req.jwtExpired() ? status(16, "JWT token expired") : null;
                if (answer == null) {
                    synchronized (state) {
                        state.venue.beginRequest();
                        answer = route.handle(req);
                    }
                }
            }
        } catch (RuntimeException e) {
            code = 500;
            answer = fail("Server error: " + e);
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** "…/mpos/checkout" → "mpos/checkout"; "/sync" → "sync". */
    static String routeKey(String path) {
        String p = path.replaceAll("/+$", "").replaceAll("^/+", "");
        int last = p.lastIndexOf('/');
        if (last < 0) {
            return p;
        }
        int before = p.lastIndexOf('/', last - 1);
        return p.substring(before + 1);
    }

    private static JsonObject parseBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(text);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    // ---- answers -------------------------------------------------------------------------

    static JsonObject status(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (message != null) {
            o.addProperty("message", message);
            if (status != 1) {
                o.addProperty("errorMessage", message);
            }
        }
        return o;
    }

    static JsonObject ok(String message) {
        return status(1, message);
    }

    static JsonObject fail(String message) {
        return status(0, message);
    }

    // ---- the request -----------------------------------------------------------------------

    /** A parsed request: lenient getters, since the app sends numbers as strings and back. */
    public static final class Req {
        final String path;
        final JsonObject body;
        final Headers headers;

        Req(String path, JsonObject body, Headers headers) {
            this.path = path;
            this.body = body;
            this.headers = headers;
        }

        String header(String name) {
            return headers == null ? null : headers.getFirst(name);
        }

        String s(String key) {
            return J.s(body, key);
        }

        long l(String key) {
            return J.l(body, key);
        }

        double d(String key) {
            return J.d(body, key);
        }

        int i(String key) {
            return (int) J.l(body, key);
        }

        JsonArray a(String key) {
            return J.a(body, key);
        }

        JsonObject o(String key) {
            return J.o(body, key);
        }

        /** The cashier: the body's cashier_id, else the header the app adds. */
        String cashierId() {
            String c = s("cashier_id");
            return c.isEmpty() && header("cashier_id") != null ? header("cashier_id") : c;
        }

        String machineId() {
            String m = s("machine_id");
            if (m.isEmpty()) m = s("device_id");
            return m.isEmpty() && header("machine_id") != null ? header("machine_id") : m;
        }

        /** The Firebase uid of the jwt_token header's ID token, or "". */
        String uid() {
            Map<String, Object> claims = AuthAccounts.verifyIdToken(header("jwt_token"));
            return claims == null ? "" : String.valueOf(claims.get("user_id"));
        }

        /** A jwt_token header that is no valid, unexpired ID token of the sign-in service. */
        boolean jwtExpired() {
            String token = header("jwt_token");
            return token != null && token.split("\\.").length == 3 && AuthAccounts.verifyIdToken(token) == null;
        }
    }

    /** Lenient JSON readers shared by the handlers. */
    static final class J {
        private J() {
        }

        static String s(JsonObject o, String key) {
            if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
            JsonElement e = o.get(key);
            return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        static long l(JsonObject o, String key) {
            return (long) d(o, key);
        }

        /** A flag sent as true/false or as a number. */
        static boolean b(JsonObject o, String key) {
            String v = s(o, key);
            return v.equalsIgnoreCase("true") || (!v.isEmpty() && !v.equalsIgnoreCase("false") && d(o, key) != 0);
        }

        /** A number in a string, 0 when it isn't one. */
        static long num(String v) {
            try {
                return v == null || v.trim().isEmpty() ? 0 : (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        static double d(JsonObject o, String key) {
            String v = s(o, key);
            try {
                return v.isEmpty() ? 0 : Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** An array, also when it came as a JSON string or as a comma list. */
        static JsonArray a(JsonObject o, String key) {
            if (o == null || !o.has(key) || o.get(key).isJsonNull()) return new JsonArray();
            JsonElement e = o.get(key);
            if (e.isJsonArray()) return e.getAsJsonArray();
            if (e.isJsonPrimitive()) {
                String v = e.getAsString().trim();
                if (v.startsWith("[")) {
                    try {
                        JsonElement parsed = JsonParser.parseString(v);
                        if (parsed.isJsonArray()) return parsed.getAsJsonArray();
                    } catch (RuntimeException ignored) {
                        // falls through to the comma list
                    }
                }
                JsonArray out = new JsonArray();
                for (String part : v.split(",")) {
                    if (!part.trim().isEmpty()) out.add(new JsonPrimitive(part.trim()));
                }
                return out;
            }
            JsonArray single = new JsonArray();
            single.add(e);
            return single;
        }

        static JsonObject o(JsonObject o, String key) {
            if (o == null || !o.has(key)) return new JsonObject();
            JsonElement e = o.get(key);
            if (e.isJsonObject()) return e.getAsJsonObject();
            if (e.isJsonPrimitive() && e.getAsString().trim().startsWith("{")) {
                try {
                    return JsonParser.parseString(e.getAsString()).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    return new JsonObject();
                }
            }
            return new JsonObject();
        }

        static String str(JsonElement e) {
            if (e == null || e.isJsonNull()) return "";
            return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        static JsonArray strings(Iterable<String> values) {
            JsonArray a = new JsonArray();
            for (String v : values) a.add(v);
            return a;
        }
    }
}
