/*
 * Stand-in for the radio's web server, which cannot be had here. It listens on 127.0.0.1 and
 * becomes the JVM's http proxy (http.proxyHost and http.proxyPort), so every http request of the
 * app reaches it with its URL unchanged. It answers from a folder laid out as <host>/<path>: a
 * path ending in "/" gives that folder's index.json, the query is ignored, a missing file is 404.
 * A request made before the server is started waits in the socket's queue until it is.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class FeedServer {

    /**
     * Binds a server for root and points the JVM's http proxy settings at it; it answers once
     * started.
     */
    public static HttpServer bind(final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                URI uri = exchange.getRequestURI();
                String path = uri.getPath().isEmpty() ? "/" : uri.getPath();
                File file = new File(new File(root, uri.getHost()), path.endsWith("/") ? path + "index.json" : path);
                if (file.isFile()) {
                    byte[] body = Files.readAllBytes(file.toPath());
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
