// Replacement for the app's unavailable backend (stub server, JDK only): the HTTP frame.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the app's form posts on "/api/&lt;Name&gt;" (Name = the InterfaceUrl constant without "URL_"),
 * GET or POST, always with status 200 in UTF-8, and serves "/files/..." from the files folder next to
 * data.json. Each area class registers its endpoints with {@link #on} from a static register(StubServer).
 */
public final class StubServer {
    public final Data data;
    public final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer(int port) throws IOException {
        data = Data.load();
        ProfessionApi.register(this);
        AppApi.register(this);
        LectureApi.register(this);
        StrategyApi.register(this);
        NotesApi.register(this);
        AccountApi.register(this);
        PointsApi.register(this);
        ExamApi.register(this);
        MockExamApi.register(this);
        PracticeApi.register(this);
        HomeApi.register(this);
        FavouritesApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::api);
        http.createContext("/files/", this::file);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on localhost at port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Registers (or replaces) the endpoint "/api/" + name. */
    public void on(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    /** The usual answer of a write: {"success":ok,"message":message}. */
    public static Map<String, Object> result(boolean ok, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", ok);
        m.put("message", message);
        return m;
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring("/api/".length());
            String host = ex.getRequestHeaders().getFirst("Host");
            Request req = new Request(ex.getRequestMethod(), path, "http://" + (host != null ? host : "localhost:" + port()),
                    ex.getRequestURI().getRawQuery(), new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            Endpoint endpoint = endpoints.get(name);
            Object out;
            try {
                out = endpoint != null ? endpoint.handle(req) : result(false, "no such endpoint: " + name);
            } catch (Exception e) {
                e.printStackTrace();
                out = result(false, e.toString());
            }
            String body = out == null ? "" : out instanceof String ? (String) out : Json.write(out);
            String type = !(out instanceof String) ? "application/json" : body.trim().startsWith("<") ? "text/html" : "text/plain";
            send(ex, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void file(HttpExchange ex) throws IOException {
        try {
            File root = new File(data.dir, "files").getCanonicalFile();
            File f = new File(root, ex.getRequestURI().getPath().substring("/files/".length())).getCanonicalFile();
            if (f.isFile() && f.getPath().startsWith(root.getPath() + File.separator)) {
                String type = URLConnection.guessContentTypeFromName(f.getName());
                send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().put("Content-Type", Collections.singletonList(type));
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("http://localhost:" + server.port());
    }
}
