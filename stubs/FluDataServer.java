// Stand-in for the flu-data web server, which can't be had here. It serves the made-up files
// under stubs/data, laid out as the paths of the URLs in the code. The programs reach it through
// the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
//
// Run as a single-file program: java stubs/FluDataServer.java PORT [DATA_FOLDER]

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FluDataServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path root = Path.of(args.length > 1 ? args[1] : "stubs/data").toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The host in a proxied request is ignored: every path is looked up under root.
        server.createContext("/", exchange -> answer(exchange, root));
        server.start();
        System.out.println("flu-data stand-in serving " + root + " on 127.0.0.1:" + port);
    }

    private static void answer(HttpExchange exchange, Path root) throws IOException {
        Path file = root.resolve("." + exchange.getRequestURI().getPath()).normalize();
        byte[] body;
        int status = 200;
        if (Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else {
            status = 404;
            body = ("not found: " + exchange.getRequestURI().getPath() + "\n").getBytes();
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
