// Stand-in for the cloud sync server (SyncSettings.baseUrl): an HTTP server on loopback that keeps
// accounts and, per account and app package, named configs. It takes the form POSTs
// "?q=users.Login", "users.Register", "cloudbase.getConfigs" and "cloudbase.setConfigs" and
// answers in the shapes that UserAuth, LoginActivity, CloudConfig and CloudSyncService read.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncServer {
    private final HttpServer server;
    /** user name to password hash */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** "user/package/config" to the config's text */
    public final Map<String, String> configs = new ConcurrentHashMap<>();
    /** configs whose requests are dropped without an answer, as a lost connection would */
    public final Set<String> unreachable = ConcurrentHashMap.newKeySet();

    public SyncServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** What SyncSettings.baseUrl is set to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/?q=";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = YoutubeSearchServer.parseQuery(exchange.getRequestURI().getRawQuery()).getOrDefault("q", "");
        Map<String, String> form = YoutubeSearchServer.parseQuery(
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (unreachable.contains(form.getOrDefault("c", ""))) {
            exchange.close();
            return;
        }
        JSONObject reply;
        try {
            reply = answer(call, form);
        } catch (JSONException e) {
            reply = new JSONObject();
        }
        YoutubeSearchServer.send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject answer(String call, Map<String, String> form) throws JSONException {
        String user = form.getOrDefault(call.startsWith("users.") ? "username" : "u", "");
        switch (call) {
            case "users.Register": {
                if (user.isEmpty() || accounts.containsKey(user)) return refuse("This user name is taken");
                String hash = hash(user, form.getOrDefault("password", ""));
                accounts.put(user, hash);
                return new JSONObject().put("data", new JSONObject().put("status", true).put("u", user).put("h", hash));
            }
            case "users.Login": {
                String hash = hash(user, form.getOrDefault("password", ""));
                if (!hash.equals(accounts.get(user))) return refuse("Wrong user name or password");
                return new JSONObject().put("data", new JSONObject().put("status", true)
                        .put("user", new JSONObject().put("name", user).put("hash", hash)));
            }
            case "cloudbase.getConfigs":
            case "cloudbase.setConfigs": {
                if (!form.getOrDefault("h", "").equals(accounts.get(user))) return refuse("Wrong key");
                String key = user + "/" + form.get("n") + "/" + form.get("c");
                if (call.equals("cloudbase.setConfigs")) {
                    configs.put(key, form.getOrDefault("d", ""));
                    return new JSONObject().put("status", true);
                }
                return new JSONObject().put("status", true).put("data", configs.getOrDefault(key, ""));
            }
            default:
                return refuse("Unknown call " + call);
        }
    }

    private static JSONObject refuse(String message) throws JSONException {
        return new JSONObject().put("data", new JSONObject().put("status", false).put("msg", message))
                .put("status", false).put("msg", message);
    }

    private static String hash(String user, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((user + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
