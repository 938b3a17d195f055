// Stand-in for the hosted Parse backend (api.parse.com/1/): serves the remote config from a data
// file and stores installations, applying the field operations the SDK sends (channel subscriptions
// are AddUnique on "channels").
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class ParseBackend implements HttpHandler {
    /** The config params served by GET /1/config. */
    public volatile Path configFile = Paths.get("stubs/data/parse/config.json");
    /** While true, every request's connection is dropped unanswered, as if the host were down. */
    public volatile boolean down;
    /** While set, requests wait for it before they are answered, as on a slow network. */
    public volatile CountDownLatch hold;
    public final Map<String, JSONObject> installations = new ConcurrentHashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (down)
            return;
        CountDownLatch latch = hold;
        if (latch != null) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                return;
            }
        }
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        try {
            if (method.equals("GET") && path.equals("/1/config")) {
                JSONObject params = new JSONObject(new String(Files.readAllBytes(configFile), "UTF-8"));
                reply(exchange, 200, new JSONObject().put("params", params));
            } else if (method.equals("POST") && path.equals("/1/classes/_Installation")) {
                // The id is the first ten characters of a UUID, so it contains a hyphen, whereas
                // Parse's own object ids are ten letters and digits.
                String id = UUID.randomUUID().toString().substring(0, 10);
                JSONObject stored = apply(new JSONObject(), new JSONObject(StubServer.body(exchange)));
                installations.put(id, stored.put("objectId", id));
                reply(exchange, 201, new JSONObject().put("objectId", id).put("createdAt", now()));
            } else if (method.equals("PUT") && path.startsWith("/1/classes/_Installation/")) {
                JSONObject stored = installations.get(path.substring(path.lastIndexOf('/') + 1));
                if (stored == null) {
                    reply(exchange, 404, new JSONObject().put("code", 101).put("error", "object not found for update"));
                    return;
                }
                apply(stored, new JSONObject(StubServer.body(exchange)));
                reply(exchange, 200, new JSONObject().put("updatedAt", now()));
            } else {
                reply(exchange, 404, new JSONObject().put("code", 100).put("error", "unknown path " + path));
            }
        } catch (JSONException e) {
            StubServer.send(exchange, 400, "application/json", "{\"code\":107,\"error\":\"invalid JSON\"}");
        }
    }

    /** Applies a save body to a stored object: plain values are set, AddUnique/Add extend arrays. */
    private static JSONObject apply(JSONObject stored, JSONObject body) throws JSONException {
        for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = body.get(key);
            JSONObject op = value instanceof JSONObject ? (JSONObject) value : null;
            // Every __op other than Add is handled here as AddUnique, so a Remove adds its objects
            // instead of removing them as Parse does. An op without an objects array, such as
            // Increment or Delete, raises JSONException and ends in the 400 reply.
            if (op != null && op.has("__op")) {
                JSONArray list = stored.optJSONArray(key) != null ? stored.getJSONArray(key) : new JSONArray();
                JSONArray objects = op.getJSONArray("objects");
                for (int i = 0; i < objects.length(); i++) {
                    if (op.getString("__op").equals("Add") || !contains(list, objects.get(i)))
                        list.put(objects.get(i));
                }
                stored.put(key, list);
            } else {
                stored.put(key, value);
            }
        }
        return stored;
    }

    private static boolean contains(JSONArray list, Object value) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.get(i).equals(value))
                return true;
        }
        return false;
    }

    private static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        StubServer.send(exchange, status, "application/json", json.toString());
    }
}
