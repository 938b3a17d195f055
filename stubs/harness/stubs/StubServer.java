// Stand-in servers for the outside backends the app calls. One HTTP server on 127.0.0.1:80 and one
// HTTPS server on 127.0.0.1:443 (key from the build's keytool step); the JVM's hosts file
// (stubs/hosts) points the code's host names here, and each request goes to the backend for its Host.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /**
     * Maps host names, without port, to the backend that answers them; the static block fills it
     * once, and server threads only read it after start.
     */
    private static final Map<String, HttpHandler> backends = new HashMap<>();
    /**
     * Set only after both servers run, so a second start in the same JVM does not bind the ports
     * again.
     */
    private static boolean started;

    public static final ParseBackend parse = new ParseBackend();
    public static final VmaxBackend vmax = new VmaxBackend();
    public static final AlberenBackend alberen = new AlberenBackend();
    public static final PokktBackend pokkt = new PokktBackend();

    static {
        // Several hosts may share one backend object, which then sees all of their requests.
        route("api.parse.com", parse);
        route("ads.example", vmax);
        route("api.alberen.example", alberen);
        route("cdn.alberen.example", alberen);
        route("gdata.youtube.com", alberen);
        for (String host : new String[] {"vdo.videoads.example", "api.adserver.example", "video-ads.example", "cdn.videoads.example", "www.acme.example", "www.offerwall.example"})
            route(host, pokkt);
    }

    static void route(String host, HttpHandler backend) {
        backends.put(host, backend);
    }

    /**
     * synchronized together with started, so two callers cannot both bind; ports 80 and 443 are
     * the defaults, so the code's URLs need no port.
     */
    public static synchronized void start() throws Exception {
        if (started)
            return;
        HttpServer http = HttpServer.create();
        HttpsServer https = HttpsServer.create();
        // Another test run on this machine may hold the ports: wait for it (up to ten minutes).
        for (int tries = 0; ; tries++) {
            try {
                // Both servers are bound before either starts; 3000 tries 200 ms apart make the
                // ten minutes (3000 × 0.2 s = 600 s), and the 3000th failure rethrows the
                // BindException.
                http.bind(new InetSocketAddress("127.0.0.1", 80), 0);
                https.bind(new InetSocketAddress("127.0.0.1", 443), 0);
                break;
            } catch (BindException e) {
                if (tries == 3000)
                    throw e;
                http.stop(0);
                http = HttpServer.create();
                https = HttpsServer.create();
                Thread.sleep(200);
            }
        }
        // The server key is loaded as PKCS12 from the file named by the trust-store properties,
        // with the same password, so clients trusting that store accept this server; both
        // properties must be set, or start fails here.
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are given; null trust managers and random source take the JDK
        // defaults.
        tls.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer server : new HttpServer[] {http, https}) {
            // The root context catches every path, and each server's cached pool lets a request
            // that blocks leave the others running.
            server.createContext("/", StubServer::dispatch);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        started = true;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        // The Host header picks the backend with any port stripped: "ads.example:443" looks up
        // "ads.example"; a missing header becomes "null" and gets 404.
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        HttpHandler backend = backends.get(host);
        try {
            if (backend == null)
                send(exchange, 404, "text/plain", "no backend for " + host);
            else
                backend.handle(exchange);
        } catch (RuntimeException e) {
            // A backend's runtime failure is answered 500 with the exception's text, and the
            // finally closes the exchange on every path, so backends need not close it.
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The request body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        // Reads the whole body into memory and decodes it as UTF-8; an empty body gives an empty
        // string.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // For HttpExchange, -1 means no body and 0 a chunked reply of unknown length, so an empty
        // answer is sent as -1 and no body stream is opened.
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }
}
