// Stand-in for the SDK's server (baseUrl in ApiConfig.kt), which no run may call: a local HTTP server
// on the loopback address that answers POST v4/events, v5/waypoints and v3/licenses/authenticate,
// records every request it receives (method, path and body) for a test or run to read, and always
// refuses the licence ("success": false). Needs only the JDK, so it also starts from its source:
//   java stubs/src/main/java/caldevex/stubs/ApiServer.java [port]
package caldevex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class ApiServer implements AutoCloseable {
    public static final String EVENTS_PATH = "/v4/events";
    public static final String WAYPOINTS_PATH = "/v5/waypoints";
    public static final String LICENSE_PATH = "/v3/licenses/authenticate";

    /**
     * The licence answer, in the shape ServiceRestartJobService parses: the refusal turns the kill
     * switch on; the configuration is stored and sets battery reporting (interval in seconds).
     */
    public static final String LICENSE_REFUSAL = "{\"success\":false,\"configuration\":{"
            + "\"activity_recognition_delay\":30000,"
            + "\"location_update_frequency\":15,"
            + "\"battery_level_reporting_enabled\":1,"
            + "\"battery_level_reporting_interval\":900}}";

    /** One request as it was received. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private final HttpServer server;
    private final List<Request> received = new ArrayList<>();
    private final Consumer<Request> listener;

    /** Listens on 127.0.0.1 at the given port (0 picks a free one); call start() to serve. */
    public ApiServer(int port) throws IOException {
        this(port, null);
    }

    /** As above; the listener is told of each request after it is recorded. */
    public ApiServer(int port, Consumer<Request> listener) throws IOException {
        this.listener = listener;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL to give the SDK (baseUrl), ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Every request received so far, in order. */
    public synchronized List<Request> requests() {
        return new ArrayList<>(received);
    }

    /** The requests received so far for one path, e.g. EVENTS_PATH. */
    public synchronized List<Request> requests(String path) {
        List<Request> result = new ArrayList<>();
        for (Request request : received) {
            if (request.path.equals(path)) {
                result.add(request);
            }
        }
        return result;
    }

    /**
     * Waits until at least count requests for the path have been received, or the timeout has
     * passed, and returns those received by then.
     */
    public synchronized List<Request> awaitRequests(String path, int count, long timeoutMillis)
            throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        List<Request> found = requests(path);
        while (found.size() < count) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            wait(left);
            found = requests(path);
        }
        return found;
    }

    public synchronized void clear() {
        received.clear();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Request request = new Request(method, path, body);
        synchronized (this) {
            received.add(request);
            notifyAll();
        }
        if (listener != null) {
            listener.accept(request);
        }

        int status = 404;
        String answer = "{\"error\":\"not found\"}";
        if ("POST".equals(method)) {
            if (path.equals(EVENTS_PATH) || path.equals(WAYPOINTS_PATH)) {
                status = 200;
                answer = "{}";
            } else if (path.equals(LICENSE_PATH)) {
                status = 200;
                answer = LICENSE_REFUSAL;
            }
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server on the given port (default 8080) and prints each request it receives. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = new ApiServer(port, request -> {
            System.out.println(request);
            System.out.flush();
        }).start();
        System.out.println("Stand-in server listening on " + server.url()
                + " (set baseUrl to it; Ctrl-C stops it)");
        Thread.currentThread().join();
    }
}
