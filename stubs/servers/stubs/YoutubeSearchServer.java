// Stand-in for the YouTube Data API v3 search endpoint (YoutubeSearch.baseUrl): an HTTP server on
// loopback that searches the videos of catalogue.json for the query's words and answers in the
// API's JSON shape. It also serves each video's thumbnail (thumbnail.png).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeSearchServer {
    private final HttpServer server;
    private final JSONArray catalogue;

    public YoutubeSearchServer() throws IOException, JSONException {
        catalogue = new JSONArray(new String(read("catalogue.json"), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/youtube/v3/search", this::search);
        server.createContext("/thumbnails/", exchange -> send(exchange, 200, "image/png", read("thumbnail.png")));
        server.start();
    }

    /** What YoutubeSearch.baseUrl is set to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/youtube/v3/";
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        // The real API checks that the key is valid and accepts a comma list for part, such as
        // id,snippet; this stub takes any non-empty key and only exactly part=snippet, else
        // answers 400.
        if (query.getOrDefault("key", "").isEmpty() || !"snippet".equals(query.get("part"))) {
            send(exchange, 400, "application/json", "{\"error\":{\"code\":400}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        int maxResults = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        String thumbnails = "http://127.0.0.1:" + server.getAddress().getPort() + "/thumbnails/";
        try {
            JSONArray items = new JSONArray();
            for (int i = 0; i < catalogue.length() && items.length() < maxResults; i++) {
                JSONObject video = catalogue.getJSONObject(i);
                String title = video.getString("title").toLowerCase(Locale.ROOT);
                boolean matches = true;
                // Here a video matches only when its lowercased title contains every query word;
                // the real API ranks results by relevance and does not require each word in the
                // title.
                for (String word : words) matches &= title.contains(word);
                if (!matches) continue;
                items.put(new JSONObject()
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")))
                        .put("snippet", new JSONObject().put("title", video.getString("title"))
                                .put("thumbnails", new JSONObject().put("default",
                                        new JSONObject().put("url", thumbnails + video.getString("id") + ".png")))));
            }
            send(exchange, 200, "application/json", new JSONObject().put("items", items).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = YoutubeSearchServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }
}
