package com.dalnonia.eabacus.stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Stand-in for the eAbacus backend, which can't be had here. The app posts form fields to three
 * paths of one address ({@code /update}, {@code /student}, {@code /teacher}); the field
 * {@code u_flag} names the operation. State is seeded from {@code data.json} (beside this class on
 * the class path; addresses in it are written "{server}/...") and kept in memory: posting operations change it, reading ones compute their
 * replies from it, in the shapes the app parses. A GET on the address of a picture that
 * upload_image kept ({@code /images/...}) answers the picture.
 *
 * <p>Run: {@code mvn -q -f stubs/server/pom.xml compile exec:java}; the port is the system
 * property {@code eabacus.port} (default 8765, the app's default {@code eabacus.server}).
 */
public class StubServer {
    public interface Operation {
        /** Returns a JsonElement (sent as JSON) or a String (sent as plain text). */
        Object apply(Map<String, String> params);
    }

    private final JsonObject state;
    private final Map<String, Map<String, Operation>> paths = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        try (InputStream in = StubServer.class.getResourceAsStream("/data.json")) {
            // The QR exercise of the day is dated "{today}": the app erases a QR exercise once its day is over.
            String seed = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{today}", now().substring(0, 10));
            state = JsonParser.parseString(seed).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String path : new String[]{"update", "student", "teacher"}) {
            paths.put(path, new HashMap<>());
        }
        CommonOperations.register(this);
        ExerciseOperations.register(this);
        AccountOperations.register(this);
        LiveControlOperations.register(this);
        TeacherOperations.register(this);
        RegistrationOperations.register(this);
        SubmittedOperations.register(this);
        AssignmentOperations.register(this);
        ReportOperations.register(this);
    }

    public static void main(String[] args) {
        StubServer server = new StubServer().start(Integer.getInteger("eabacus.port", 8765));
        System.out.println("eAbacus stand-in server on http://127.0.0.1:" + server.port());
    }

    public StubServer start(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String path : paths.keySet()) {
            http.createContext("/" + path, exchange -> handle(path, exchange));
        }
        http.createContext("/images/", this::image);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live state, for tests that check what a posting call changed. */
    public JsonObject state() {
        return state;
    }

    public void on(String path, String flag, Operation operation) {
        paths.get(path).put(flag, operation);
    }

    private void handle(String path, HttpExchange exchange) throws IOException {
        Map<String, String> params = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Operation operation = paths.get(path).get(params.getOrDefault("u_flag", ""));
        Object reply;
        int code = 200;
        if (operation == null) {
            code = 404;
            reply = "unknown u_flag";
        } else {
            synchronized (state) {
                reply = operation.apply(params);
            }
        }
        boolean json = reply instanceof JsonElement;
        // Addresses in the data are written "{server}/...": they name this server wherever it runs.
        byte[] body = (json ? new GsonBuilder().serializeNulls().create().toJson((JsonElement) reply) : String.valueOf(reply))
                .replace("{server}", "http://127.0.0.1:" + port()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (json ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A GET on the address of a picture kept by upload_image answers its bytes; any other address, 404. */
    private void image(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        synchronized (state) {
            for (JsonObject image : rows(table("images"), r -> str(r, "url").endsWith(path))) {
                body = Base64.getDecoder().decode(str(image, "data"));
            }
        }
        if (body == null || !exchange.getRequestMethod().equals("GET")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    // ---- helpers for operations ----

    public JsonArray table(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    public static List<JsonObject> rows(JsonArray table, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table) {
            if (filter.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    public static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    /** {"result":[...]} of the rows newest first ("timestamp"), paged by the limit and offset sent. */
    public static JsonObject page(List<JsonObject> rows, Map<String, String> params, Function<JsonObject, JsonObject> shape) {
        rows.sort((a, b) -> str(b, "timestamp").compareTo(str(a, "timestamp")));
        int offset = Integer.parseInt(params.getOrDefault("offset", "0").trim());
        int limit = Integer.parseInt(params.getOrDefault("limit", String.valueOf(Integer.MAX_VALUE)).trim());
        JsonArray out = new JsonArray();
        for (int i = offset; i < rows.size() && i < (long) offset + limit; i++) {
            out.add(shape.apply(rows.get(i)));
        }
        return result(out);
    }

    public static JsonObject result(JsonArray rows) {
        JsonObject o = new JsonObject();
        o.add("result", rows);
        return o;
    }

    public static JsonObject status(String status, String message) {
        JsonObject row = new JsonObject();
        row.addProperty("status", status);
        row.addProperty("message", message);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return result(rows);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
