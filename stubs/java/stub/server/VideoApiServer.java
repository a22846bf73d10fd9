// Stand-in for the template video API server: serves GET videos (paged, searchable, ordered
// template list from videos.json) and the template media under files/, on loopback only.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;

public class VideoApiServer {

    private static final String[] URL_FIELDS = {"videoUrl", "imageUrl", "downloadUrl"};

    private final HttpServer server;
    private final Path dataDir;

    private VideoApiServer(HttpServer server, Path dataDir) {
        this.server = server;
        this.dataDir = dataDir;
    }

    /** Starts on loopback; port 0 picks any free port. Data folder: -Dstub.api.dir, default stubs/api. */
    public static VideoApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Path dir = Paths.get(System.getProperty("stub.api.dir", "stubs/api")).toAbsolutePath().normalize();
        final VideoApiServer api = new VideoApiServer(http, dir);
        http.createContext("/", ex -> {
            try {
                api.handle(ex);
            } catch (IOException | RuntimeException e) {
                // e.g. videos.json missing or unreadable
                api.send(ex, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        http.start();
        return api;
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        if (!method.equals("GET") && !method.equals("HEAD")) {
            send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/videos")) {
            byte[] body = listVideos(parseQuery(ex.getRequestURI().getRawQuery()));
            send(ex, 200, "application/json; charset=utf-8", body);
        } else {
            // getPath() is already decoded; a name may not hold separators or leave files/.
            String name = path.startsWith("/files/") ? path.substring("/files/".length()) : "";
            Path filesDir = dataDir.resolve("files");
            Path file = filesDir.resolve(name).normalize();
            if (!name.isEmpty() && !name.contains("/") && !name.contains("\\")
                    && filesDir.equals(file.getParent()) && Files.isRegularFile(file)) {
                send(ex, 200, contentType(name), Files.readAllBytes(file));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private byte[] listVideos(Map<String, String> q) throws IOException {
        JsonArray all;
        try (Reader r = Files.newBufferedReader(dataDir.resolve("videos.json"), StandardCharsets.UTF_8)) {
            all = new Gson().fromJson(r, JsonArray.class);
        }
        String search = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("title").getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                items.add(o);
            }
        }
        int order = intParam(q, "order_by", 0);
        if (order == 1) {
            // ISO dates sort as text.
            items.sort(Comparator.comparing((JsonObject o) -> o.get("created").getAsString()).reversed());
        } else if (order == 2) {
            items.sort(Comparator.comparingLong((JsonObject o) -> o.get("views").getAsLong()).reversed());
        } else {
            items.sort(Comparator.comparingInt((JsonObject o) -> o.get("id").getAsInt()));
        }
        int skip = Math.max(0, intParam(q, "skip", 0));
        int limit = Math.max(0, intParam(q, "limit", 10));
        JsonArray page = new JsonArray();
        for (int i = skip; i < items.size() && i < (long) skip + limit; i++) {
            JsonObject o = items.get(i);
            for (String f : URL_FIELDS) {
                if (o.has(f) && !o.get(f).getAsString().startsWith("http")) {
                    o.addProperty(f, baseUrl() + o.get(f).getAsString());
                }
            }
            page.add(o);
        }
        JsonObject result = new JsonObject();
        result.add("data", page);
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".zip")) return "application/zip";
        return "application/octet-stream";
    }

    // HEAD gets the same headers (Content-Length included) but no body.
    private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        try {
            String v = q.get(key);
            return v == null || v.trim().isEmpty() ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
