/*
 * Stand-in for the video web server, which can't be had here: serves the files of a folder over http on this
 * machine. A run points Java's http proxy settings (http.proxyHost, http.proxyPort) at it, so that the app's own
 * video URL stays and no request leaves the machine: the server is handed the absolute URL and answers with the
 * file at that URL's path under the folder, or 404; with its length, or chunked (no Content-Length).
 */
package video_server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class video_server {

    // serves folder on a free port of the loopback address; chunked: each file is sent without its length
    public static HttpServer start(Path folder, boolean chunked) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (file.startsWith(folder) && Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, chunked ? 0 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }
}
