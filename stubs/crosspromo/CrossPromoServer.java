// Stand-in for the cross-promo server (not available): serves stubs/crosspromo/ on loopback and counts hits.
package crosspromo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves the files of stubs/crosspromo/ (or the directory in system property crosspromo.dir).
 * In creatives.json the text {base} becomes http://127.0.0.1:PORT. Paths under /stat/ answer 200
 * with an empty body. Every request path is counted.
 */
public final class CrossPromoServer {

    public static final String JSON_FILE = "creatives.json";
    private static final String BASE = "{base}";

    private final HttpServer server;
    private final File dir;
    private final ConcurrentHashMap<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();

    private CrossPromoServer(HttpServer server, File dir) {
        this.server = server;
        this.dir = dir;
    }

    /** Starts on 127.0.0.1:port; 0 picks a free port. */
    public static CrossPromoServer start(int port) throws IOException {
        File dir = new File(System.getProperty("crosspromo.dir", "stubs/crosspromo")).getAbsoluteFile();
        if (!dir.isDirectory()) {
            throw new IOException("No cross-promo directory: " + dir);
        }
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final CrossPromoServer s = new CrossPromoServer(httpServer, dir);
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                s.handle(exchange);
            }
        });
        httpServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "CrossPromoServer");
            t.setDaemon(true);
            return t;
        }));
        httpServer.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    /** The creatives JSON URL, the value for the key crosspromo_url. */
    public String url() {
        return base() + "/" + JSON_FILE;
    }

    /** How many requests a path got, e.g. "/stat/banner1_imp". */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            AtomicInteger n = hits.get(path);
            if (n == null) {
                hits.putIfAbsent(path, new AtomicInteger());
                n = hits.get(path);
            }
            n.incrementAndGet();

            if (path.startsWith("/stat/")) {
                send(exchange, 200, "text/plain", new byte[0]);
                return;
            }
            String name = path.startsWith("/") ? path.substring(1) : path;
            File file = new File(dir, name);
            // Only plain files directly in the directory are served.
            if (name.length() == 0 || name.contains("/") || name.contains("\\") || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                return;
            }
            byte[] body = read(file);
            if (name.equals(JSON_FILE)) {
                body = new String(body, "UTF-8").replace(BASE, base()).getBytes("UTF-8");
            }
            send(exchange, 200, contentType(name), body);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
