package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the servers the app talks to: the ad server (GM_AD_URL), the billing config server
 * (SSDK_BILLING_URL) and the game server that Lua posts to. It answers a request with the file in
 * stubs/standin/replies named after the last part of its path, extension dropped, plus ".json"
 * (404 when there is none), and records each request as "METHOD path?query body".
 */
public class StandInServer {
    private static HttpServer server;
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    /** Starts the server once, on the loopback host and port of this URL. */
    public static synchronized void start(String url) throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
                received.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body);
                String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[^.]*$", "");
                File reply = new File("stubs/standin/replies", name + ".json");
                byte[] answer = reply.isFile() ? Files.readAllBytes(reply.toPath()) : new byte[0];
                exchange.sendResponseHeaders(reply.isFile() ? 200 : 404, answer.length == 0 ? -1 : answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
    }
}
