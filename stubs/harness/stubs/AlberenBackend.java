// Stand-in for the alberen ad servers (api.alberen.example: runtime config, creative list,
// opportunity hits and reports; cdn.alberen.example: creative files, VAST documents, tracking and
// click URLs) and for the retired YouTube feed (gdata.youtube.com/feeds/api/videos/<id>).
// Answers from stubs/data/alberen/ and records what it gets.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlberenBackend implements HttpHandler {
    public volatile Path dataDir = Paths.get("stubs/data/alberen");
    /** While true, every request's connection is dropped unanswered, as if the network were down. */
    public volatile boolean down;
    /** Tracking, click and opportunity hits as "path?query", in arrival order. */
    public final List<String> hits = new CopyOnWriteArrayList<>();
    /** Crash and missed-opportunity reports: "path body". */
    public final List<String> reports = new CopyOnWriteArrayList<>();
    /** Requests for creative files and VAST documents: "path". */
    public final List<String> downloads = new CopyOnWriteArrayList<>();
    /** File names answered with 503 this many more times (to exercise the download retry). */
    public final Map<String, Integer> failures = new ConcurrentHashMap<>();

    public void reset() {
        down = false;
        hits.clear();
        reports.clear();
        downloads.clear();
        failures.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (down)
            return;
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        if (host.equals("gdata.youtube.com") && path.startsWith("/feeds/api/videos/")) {
            String id = path.substring(path.lastIndexOf('/') + 1);
            StubServer.send(exchange, 200, "application/atom+xml", read("youtube_feed.xml").replace("VIDEO_ID", id));
        } else if (path.equals("/runtime")) {
            StubServer.send(exchange, 200, "application/json", "{\"sn\":{\"pId\":" + read("runtime.json") + "}}");
        } else if (path.equals("/aj")) {
            StubServer.send(exchange, 200, "application/json", read("creatives.json"));
        } else if (path.equals("/crash") || path.equals("/missed")) {
            reports.add(path + " " + StubServer.body(exchange));
            StubServer.send(exchange, 200, "text/plain", "ok");
        } else if (path.startsWith("/files/") || path.startsWith("/vast/")) {
            downloads.add(path);
            String name = path.substring(path.lastIndexOf('/') + 1);
            Integer left = failures.get(name);
            Path file = path.startsWith("/files/") ? dataDir.resolve("files").resolve(name) : dataDir.resolve(name);
            if (left != null && left > 0) {
                failures.put(name, left - 1);
                StubServer.send(exchange, 503, "text/plain", "busy");
            } else if (Files.exists(file)) {
                StubServer.send(exchange, 200, name.endsWith(".xml") ? "text/xml" : "application/octet-stream",
                        Files.readAllBytes(file));
            } else {
                StubServer.send(exchange, 404, "text/plain", "no such file");
            }
        } else if (path.equals("/opportunity") || path.startsWith("/track/") || path.startsWith("/click/")) {
            hits.add(path + (query == null ? "" : "?" + query));
            StubServer.send(exchange, 200, "text/html", "<html><body>" + path + "</body></html>");
        } else {
            StubServer.send(exchange, 404, "text/plain", "unknown path " + path);
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(dataDir.resolve(name)), "UTF-8");
    }
}
