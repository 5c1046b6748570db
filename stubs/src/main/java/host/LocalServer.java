// Part of the host example (not the mod): the local stand-in server for every remote service the mod calls, on
// 127.0.0.1. The mod reaches it through its one remote setting (-Dwelraro.remote=<base>), which puts the original host
// as the first path segment. Requests for the Vision backend's host go to VisionBackend; any other host is a read-only
// API served from the data folder (<data>/<host>/<path>[.json]), with Wynncraft's error shape when a file is missing.
// One port serves both: a small front reads each connection's request head and hands websocket upgrades to the
// websocket server and everything else to the HTTP server.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

public final class LocalServer implements AutoCloseable {
    public static final String VISION_HOST = "vision-api.example";

    private final Path data;
    private final VisionBackend vision;
    private final HttpServer http;
    private final ServerSocket front;

    public LocalServer(Path data, VisionBackend vision) throws IOException {
        this.data = data;
        this.vision = vision;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        http.start();
        front = new ServerSocket(0, 50, loopback);
        Thread acceptor = new Thread(this::acceptLoop, "local-server-front");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The base URL to give -Dwelraro.remote. */
    public String baseUrl() {
        return "http://127.0.0.1:" + front.getLocalPort();
    }

    public VisionBackend vision() {
        return vision;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        int slash = path.indexOf('/', 1);
        String host = slash < 0 ? path.substring(1) : path.substring(1, slash);
        String rest = slash < 0 ? "/" : path.substring(slash);
        try (exchange) {
            byte[] body = exchange.getRequestBody().readAllBytes();
            Reply reply = host.equals(VISION_HOST)
                    ? vision.http(exchange.getRequestMethod(), rest, exchange.getRequestHeaders().getFirst("Auth-Token"), new String(body, StandardCharsets.UTF_8))
                    : file(host, rest);
            byte[] out = reply.body().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(reply.status(), out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                exchange.getResponseBody().write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private Reply file(String host, String rest) throws IOException {
        Path base = data.resolve(host).normalize();
        Path file = base.resolve(rest.substring(1)).normalize();
        if (file.startsWith(base)) {
            for (Path candidate : new Path[]{file, Path.of(file + ".json")}) {
                if (Files.isRegularFile(candidate)) {
                    return new Reply(200, Files.readString(candidate));
                }
            }
        }
        String error = rest.startsWith("/v3/player/") ? "No player found with that username or uuid" : "Not Found";
        return new Reply(404, "{\"Error\":\"" + error + "\"}");
    }

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                Thread t = new Thread(() -> route(client), "local-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void route(Socket client) {
        try {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                head.write(b);
                byte[] h = head.toByteArray();
                int n = h.length;
                if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                    break;
                }
            }
            String text = head.toString(StandardCharsets.ISO_8859_1);
            boolean upgrade = text.toLowerCase(Locale.ROOT).contains("upgrade: websocket");
            if (upgrade && (vision.isDown() || !vision.isValidToken(header(text, "Auth-Token")))) {
                byte[] body = (vision.isDown() ? "{\"error\":\"Service unavailable\"}" : "{\"error\":\"Invalid token\"}").getBytes(StandardCharsets.UTF_8);
                OutputStream out = client.getOutputStream();
                out.write(((vision.isDown() ? "HTTP/1.1 503 Service Unavailable" : "HTTP/1.1 401 Unauthorized") + "\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
                out.flush();
                client.close();
                return;
            }
            Socket backend = new Socket(InetAddress.getLoopbackAddress(), upgrade ? vision.websocketPort() : http.getAddress().getPort());
            backend.getOutputStream().write(head.toByteArray());
            Thread up = new Thread(() -> pump(in, backend), "local-server-pump");
            up.setDaemon(true);
            up.start();
            pump(backend.getInputStream(), client);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static void pump(InputStream from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the other side closed
        } finally {
            try {
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    @Override
    public void close() throws IOException {
        front.close();
        http.stop(0);
        vision.close();
    }

    public record Reply(int status, String body) {
    }
}
