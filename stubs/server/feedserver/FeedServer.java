/*
 * Stand-in for the feed servers weather.gov.dm and odm.gov.dm, which can't be reached here. It
 * serves files from a folder by request path, the host's name as the first folder and the query
 * left aside; a path that names a folder serves the one file kept in it. The app's own http URLs
 * reach it through the JVM's standard proxy settings, so they stay as they are.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {

    /** The sample feeds in stubs/data, as the tests and the start find them from the project's root. */
    public static final File DATA = new File("stubs/data");

    private final File root;
    private final HttpServer server;

    public FeedServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Points the JVM's http proxy at this server: every http request then comes here. */
    public FeedServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        File file = new File(new File(root, host), exchange.getRequestURI().getPath());
        File[] inFolder = file.listFiles();
        if (inFolder != null && inFolder.length == 1) {
            file = inFolder[0];
        }
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
