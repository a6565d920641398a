// Stand-in for the app's device-model server (its address is not in the code): a small working
// replacement on this machine's loopback that keeps every report it is sent, in memory and, when given
// a file, one line a report in that file. It answers 201 to a POST and 405 to anything else.
// The app finds it through the model_server_url setting (default: R.string.model_server_url, port 8765).
// Run alone: java modelserver.ModelServer [port] [file]
package modelserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ModelServer {
    public static final int DEFAULT_PORT = 8765;
    public static final String PATH = "/device-models";

    private final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Port 0 takes a free one. file may be null. */
    public ModelServer(int port, File file) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
            } else {
                String body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace('\n', ' ');
                }
                reports.add(body);
                if (file != null) {
                    Files.writeString(file.toPath(), body + "\n", StandardCharsets.UTF_8,
                            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                }
                exchange.sendResponseHeaders(201, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** The address the app posts to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The reports received, oldest first: the JSON bodies. */
    public List<String> reports() {
        return reports;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ModelServer s = new ModelServer(port, args.length > 1 ? new File(args[1]) : null);
        System.out.println("model server at " + s.url());
    }
}
