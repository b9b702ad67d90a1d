// Stands in for the game-report server (storagecore) that StorageCoreApi posts its reports to:
// a small local HTTP server on 127.0.0.1 that takes the posts, refuses those without an auth key,
// keeps each path and body, and answers.
package com.brivelor.reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Usage: {@code ReportServer server = ReportServer.start();}, hand {@link #urlPrefix()} to
 * StorageCoreApi.initAPI, {@link #awaitPosts(int, long)} for what arrived, {@link #stop()}.
 */
public class ReportServer {

    /** One accepted post: the request path and the raw body. */
    public static class Post {
        public final String path;
        public final String body;

        Post(String path, String body) {
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + body;
        }
    }

    private final HttpServer server;
    private final List<Post> posts = new ArrayList<>();

    private ReportServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 on a free port. */
    public static ReportServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ReportServer reportServer = new ReportServer(http);
        http.createContext("/", reportServer::handle);
        http.start();
        return reportServer;
    }

    /** The URL prefix the SDK puts before its "/api/..." paths. */
    public String urlPrefix() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A copy of the accepted posts, in arrival order. */
    public synchronized List<Post> posts() {
        return new ArrayList<>(posts);
    }

    /**
     * Waits until at least n posts have arrived or timeoutMillis has passed, and returns a copy of
     * the posts so far (fewer than n on a timeout).
     */
    public synchronized List<Post> awaitPosts(int n, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        long left;
        while (posts.size() < n && (left = end - System.currentTimeMillis()) > 0) {
            wait(left);
        }
        return new ArrayList<>(posts);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        String answer;
        String authKey = exchange.getRequestHeaders().getFirst("AuthKey");
        byte[] body = readAll(exchange.getRequestBody());
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = "{\"result\":\"FAIL\",\"message\":\"POST only\"}";
        } else if (authKey == null || authKey.trim().isEmpty()) {
            status = 401;
            answer = "{\"result\":\"FAIL\",\"message\":\"AuthKey missing\"}";
        } else {
            synchronized (this) {
                posts.add(new Post(exchange.getRequestURI().getPath(), new String(body, StandardCharsets.UTF_8)));
                notifyAll();
            }
            status = 200;
            answer = "{\"result\":\"OK\"}";
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
