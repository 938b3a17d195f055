// Stand-in for the Pokkt video ad servers (vdo.videoads.example, api.adserver.example,
// video-ads.example, cdn.videoads.example, www.acme.example, www.offerwall.example): registers users
// with an access key each, answers the video list from stubs/data/pokkt/campaigns.json, serves the
// media files, the notification list and the offerwall page from the same folder, and records
// every hit (events, session statistics, video status, notification events) for the tests.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PokktBackend implements HttpHandler {
    public static final Path DATA = Paths.get("stubs/data/pokkt");

    /** One request as the server saw it: host, path, its parameters (query and form body) and
     * whether it came over TLS. */
    public static class Hit {
        public final String host, path;
        public final Map<String, String> params;
        public final boolean secure;

        Hit(String host, String path, Map<String, String> params, boolean secure) {
            this.host = host;
            this.path = path;
            this.params = params;
            this.secure = secure;
        }
    }

    public final List<Hit> hits = new CopyOnWriteArrayList<>();
    /** Access keys issued, by device id. */
    public final Map<String, String> accessKeys = new ConcurrentHashMap<>();
    /** When set, the video list offers only this offer_id. */
    public volatile String offer;
    /** Media files answered 404, as if removed from the CDN. */
    public final List<String> missingMedia = new CopyOnWriteArrayList<>();

    public List<Hit> hits(String path) {
        List<Hit> found = new ArrayList<>();
        for (Hit hit : hits)
            if (hit.path.equals(path))
                found.add(hit);
        return found;
    }

    public void reset() {
        hits.clear();
        offer = null;
        missingMedia.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        if (exchange.getRequestMethod().equals("POST"))
            params.putAll(params(StubServer.body(exchange)));
        hits.add(new Hit(host, path, params, exchange instanceof HttpsExchange));
        try {
            if (path.equals("/index.php/api/userInfo/register")) {
                String key = accessKeys.computeIfAbsent(params.get("device_id"), d -> "ak-" + UUID.randomUUID());
                json(exchange, new JSONObject().put("status", "1").put("message", "registered")
                        .put("others", new JSONObject().put("accesskey", key).toString()));
            } else if (path.equals("/index.php/api/getVideoList/user")) {
                json(exchange, videoList(params));
            } else if (path.equals("/index.php/api/getVideoStatus") || path.equals("/index.php/api/sessionTracker/track")
                    || path.equals("/api/NotificationEventsTracker/track")) {
                json(exchange, new JSONObject().put("status", "1").put("message", "recorded"));
            } else if (path.equals("/acmemoney2/notification/getNotifications")) {
                JSONArray all = new JSONArray(read("notifications.json")), mine = new JSONArray();
                for (int i = 0; i < all.length(); i++)
                    if (all.getJSONObject(i).getString("app_id").equals(params.get("app_id")))
                        mine.put(all.getJSONObject(i));
                StubServer.send(exchange, 200, "application/json", mine.toString());
            } else if (path.startsWith("/media/") && !missingMedia.contains(path.substring(7))) {
                Path file = DATA.resolve("media").resolve(path.substring(7)).normalize();
                if (!file.startsWith(DATA.resolve("media")) || !Files.isRegularFile(file))
                    StubServer.send(exchange, 404, "text/plain", "no such file");
                else
                    StubServer.send(exchange, 200, path.endsWith(".png") ? "image/png" : "video/mp4", Files.readAllBytes(file));
            } else if (path.equals("/mobile/userInfo")) {
                StubServer.send(exchange, 200, "text/html", read("offerwall.html").replace("{user}", String.valueOf(params.get("device_id"))));
            } else if (path.startsWith("/mobile/")) {
                StubServer.send(exchange, 200, "text/html", "<html><body>" + path + "</body></html>");
            } else {
                StubServer.send(exchange, 404, "text/plain", "not served: " + path);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first campaign (or the one asked for) for a known key; high resolution on Wifi; offers the
     * device caches that the data no longer holds are named invalid. */
    private JSONObject videoList(Map<String, String> params) throws IOException, JSONException {
        JSONObject data = new JSONObject(read("campaigns.json"));
        if (!accessKeys.containsValue(String.valueOf(params.get("key"))))
            return new JSONObject().put("status", "0").put("message", "User not registered").put("others", new JSONArray());
        JSONArray campaigns = data.getJSONArray("campaigns"), others = new JSONArray();
        List<String> known = new ArrayList<>(), invalid = new ArrayList<>();
        for (int i = 0; i < campaigns.length(); i++) {
            JSONObject c = campaigns.getJSONObject(i);
            known.add(c.getString("offer_id"));
            if (others.length() == 0 && (offer == null || offer.equals(c.getString("offer_id")))) {
                c.put("campaign_form_url", c.getString("1".equals(params.get("resolution")) ? "video_hd" : "video_sd"));
                c.remove("video_hd");
                c.remove("video_sd");
                others.put(c);
            }
        }
        for (String id : String.valueOf(params.get("offerids")).split(","))
            if (!id.equals("0") && !known.contains(id))
                invalid.add(id);
        JSONObject answer = new JSONObject().put("status", others.length() > 0 ? "1" : "0").put("others", others);
        for (String key : new String[] {"message", "custom_skip_message", "video_cache_ttl", "max_cached_videos", "notification_pull_frequency"})
            answer.put(key, data.getString(key));
        if (!invalid.isEmpty())
            answer.put("invalid_cached_offerids", String.join(",", invalid));
        return answer;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    private static void json(HttpExchange exchange, JSONObject body) throws IOException {
        StubServer.send(exchange, 200, "application/json", body.toString());
    }

    /** Decodes a=1&b=2; the session tracker's raw "stat" JSON is kept as sent. */
    static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty())
            return params;
        int stat = query.indexOf("&stat=");
        String tail = stat >= 0 ? query.substring(stat + 6) : null;
        for (String pair : Arrays.asList((stat >= 0 ? query.substring(0, stat) : query).split("&"))) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        if (tail != null)
            params.put("stat", tail);
        return params;
    }
}
