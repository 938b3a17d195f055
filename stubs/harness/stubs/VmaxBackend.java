// Stand-in for the Vmax ad server (ads.example): POST /delivery/adapi.php?<zone> answers the zone's HTML
// ad markup from stubs/data/vmax/ads/<zone>.html (no file: an empty answer, no fill), sets the
// X-VSERV-CONTEXT and X-VSERV-STORE headers the SDK sends back, and gzips when asked. Trackers and
// the click URL answer a pixel; VAST, recommend and picture URLs answer their data file. Every
// request is recorded in hits.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

public class VmaxBackend implements HttpHandler {
    /** One request as the server saw it. */
    public static class Hit {
        public final String method, uri;
        /**
         * Header names compare without case, so a lookup of "X-VSERV-STORE" matches however the
         * client spelled it; each header keeps only its first value.
         */
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /**
         * Decoded form fields, sorted by name; a repeated name keeps its last value.
         */
        public final Map<String, String> form = new TreeMap<>();

        Hit(String method, String uri) {
            this.method = method;
            this.uri = uri;
        }

        public String toString() {
            return method + " " + uri;
        }
    }

    public final Path data = Paths.get("stubs/data/vmax");
    /**
     * Server threads add while the run reads, hence a copy-on-write list.
     */
    public final List<Hit> hits = new CopyOnWriteArrayList<>();
    /** While true, every request is answered 503, as a failing server would. */
    public volatile boolean down;
    /**
     * Counts filled ads across all zones, so the first one served carries ad=1 in X-VSERV-CONTEXT.
     */
    private final AtomicInteger adsServed = new AtomicInteger();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Hit hit = new Hit(exchange.getRequestMethod(), exchange.getRequestURI().toString());
        exchange.getRequestHeaders().forEach((name, values) -> hit.headers.put(name, values.get(0)));
        // The body is parsed as a form whatever its content type; pieces with no "=" are dropped.
        for (String pair : StubServer.body(exchange).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                hit.form.put(decode(kv[0]), decode(kv[1]));
        }
        // Recorded before the down check, so requests answered 503 still appear in hits.
        hits.add(hit);
        String path = exchange.getRequestURI().getPath();
        if (down) {
            StubServer.send(exchange, 503, "text/plain", "");
        } else if (path.equals("/delivery/adapi.php") && hit.method.equals("POST")) {
            // The whole raw query, decoded, is the zone; a request with no query asks for zone
            // "null", which has no file and gets 204.
            ad(exchange, hit, decode(String.valueOf(exchange.getRequestURI().getRawQuery())));
        } else if (path.startsWith("/track/") || path.equals("/click")) {
            StubServer.send(exchange, 200, "image/png", Files.readAllBytes(data.resolve("pixel.png")));
        } else {
            // Other paths map into the data folder; normalize plus startsWith keeps lookups inside
            // it, so "/../x" becomes stubs/data/x and gets 404.
            Path file = data.resolve(path.substring(1)).normalize();
            if (!file.startsWith(data) || !Files.isRegularFile(file))
                StubServer.send(exchange, 404, "text/plain", "");
            else
                StubServer.send(exchange, 200, type(file), Files.readAllBytes(file));
        }
    }

    private void ad(HttpExchange exchange, Hit hit, String zone) throws IOException {
        Path file = data.resolve("ads").resolve(zone + ".html");
        // Zones may hold only word characters and hyphens, so a zone cannot point outside ads; any
        // miss is answered as no fill: 204 with no body.
        if (!zone.matches("[\\w-]+") || !Files.isRegularFile(file)) {
            StubServer.send(exchange, 204, "text/html", "");
            return;
        }
        String store = hit.headers.get("X-VSERV-STORE");
        // A store id the client sent is echoed back; a request without one gets a fresh random id.
        exchange.getResponseHeaders().set("X-VSERV-STORE", store != null ? store : "store-" + UUID.randomUUID());
        exchange.getResponseHeaders().set("X-VSERV-CONTEXT", "zone=" + zone + ";ad=" + adsServed.incrementAndGet());
        byte[] markup = Files.readAllBytes(file);
        // String.valueOf turns a missing header into "null", which never contains gzip, so such
        // requests get plain markup.
        if (String.valueOf(hit.headers.get("Accept-Encoding")).contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write(markup);
            }
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            markup = zipped.toByteArray();
        }
        StubServer.send(exchange, 200, "text/html; charset=UTF-8", markup);
    }

    private static String type(Path file) {
        String name = file.toString();
        // The type comes from the extension: .png and .xml get their own, and everything else is
        // served as UTF-8 HTML.
        return name.endsWith(".png") ? "image/png" : name.endsWith(".xml") ? "application/xml" : "text/html; charset=UTF-8";
    }

    private static String decode(String s) {
        // URL decoding turns "+" into a space and "%2F" into a slash.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
