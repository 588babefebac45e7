package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's own servers, which cannot be had here: one small HTTP server on this
 * machine that answers every endpoint the app calls from the sample data in stubs/server/data.
 * The app's URL strings name http://127.0.0.1:8642/.
 */
public final class TransitServer {
    public static final int PORT = 8642;
    public static final String BASE = "http://127.0.0.1:" + PORT;
    static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/server/data"));

    private static HttpServer server;
    private static final Map<String, String> LAST = new ConcurrentHashMap<>();

    private TransitServer() {
    }

    /**
     * Starts the server once; a server that another class loader already started keeps serving.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        HttpServer created;
        try {
            created = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        Network network = Network.load(DATA.resolve("network.txt"));
        route(created, "/ads", exchange -> send(exchange, 200, "application/json", ads(query(exchange))));
        route(created, "/images/", exchange -> sendFile(exchange, "images"));
        route(created, "/nearby", exchange -> send(exchange, 200, "application/json", Answers.nearby(network, query(exchange))));
        route(created, "/places", exchange -> send(exchange, 200, "application/json", Answers.places(network, query(exchange))));
        route(created, "/routes", exchange -> send(exchange, 200, "application/json", Answers.routes(network, query(exchange))));
        route(created, "/offline", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith(".zip")) {
                byte[] zip = Answers.timetableZip(network);
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range != null && range.matches("bytes=\\d+-\\d+")) {
                    // A byte range is answered as web servers answer it: that part of the file alone.
                    String[] ends = range.substring(6).split("-");
                    int from = Math.min(Integer.parseInt(ends[0]), zip.length);
                    int to = Math.min(Integer.parseInt(ends[1]) + 1, zip.length);
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + zip.length);
                    send(exchange, 206, "application/zip", java.util.Arrays.copyOfRange(zip, from, to));
                } else {
                    send(exchange, 200, "application/zip", zip);
                }
            } else {
                send(exchange, 200, "application/json", Answers.offline(network, query(exchange)));
            }
        });
        // The outside hosts that the app names, reached here through HostRouting.
        route(created, "/github.com/", exchange -> sendFile(exchange, "maps"));
        // What the app last asked of an endpoint, for the tests to read.
        route(created, "/requests/last", exchange -> send(exchange, 200, "text/plain",
                LAST.getOrDefault(query(exchange).get("path"), "")));
        route(created, "/clients3.google.com/generate_204", exchange -> send(exchange, 204, "text/plain", ""));
        route(created, "/ip-api.com/json", exchange -> send(exchange, 200, "application/json", Answers.ipApi(network, query(exchange))));
        route(created, "/ipapi.co/", exchange -> Answers.ipapi(network, exchange));
        route(created, "/api.ipstack.com/check", exchange -> send(exchange, 200, "application/json", Answers.ipstack(query(exchange))));
        created.setExecutor(Executors.newFixedThreadPool(4));
        created.start();
        server = created;
    }

    interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    /**
     * Answers 400 to a request it cannot take and 500 when a handler fails, so the app sees the error.
     */
    private static void route(HttpServer server, String path, Handler handler) {
        server.createContext(path, exchange -> {
            LAST.put(exchange.getRequestURI().getPath(), String.valueOf(exchange.getRequestURI().getRawQuery()));
            try {
                handler.handle(exchange);
            } catch (IllegalArgumentException e) {
                send(exchange, 400, "text/plain", String.valueOf(e));
            } catch (Exception e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
    }

    /**
     * The house-ad list, limited to the ads of the section asked for.
     */
    static String ads(Map<String, String> query) throws Exception {
        JSONArray all = new JSONObject(read("ads.json")).getJSONArray("apps");
        JSONArray apps = new JSONArray();
        String section = query.get("section");
        for (int i = 0; i < all.length(); i++) {
            if (section == null || section.equals(all.getJSONObject(i).getString("section"))) {
                apps.put(all.getJSONObject(i));
            }
        }
        return new JSONObject().put("apps", apps).toString();
    }

    static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    static Map<String, String> query(HttpExchange exchange) {
        return query(exchange.getRequestURI().getRawQuery());
    }

    /** The parameters of a raw query string. */
    public static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void sendFile(HttpExchange exchange, String folder) throws IOException {
        String name = exchange.getRequestURI().getPath();
        // Map files are asked for as "<name>.swpt".
        Path file = DATA.resolve(folder).resolve(name.substring(name.lastIndexOf('/') + 1).replace(".swpt", ""));
        if (!Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body.length == 0) {
            // An empty answer says so, as the connectivity probe expects.
            exchange.getResponseHeaders().set("Content-Length", "0");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
