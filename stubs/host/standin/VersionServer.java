// Stand-in for the version server (a host the app talks to), for tests and the start: see the class comment.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pritarel.common.net.ApiConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in for the version server: a loopback HTTP server (127.0.0.1, a free port) that answers
 * GET /{ApiConfig.VERSION_PATH}?channel=C from a versions file, read at each request. The file is
 * a JSON object from channel to version, e.g. {"": {"versionCode": "16", "versionName": "2.6",
 * "url": "...", "describe": "..."}}. A known channel gets {"retCode": 0, "result": its version},
 * any other {"retCode": 1}. Point AppConstants.baseUrl at baseUrl().
 */
public class VersionServer implements AutoCloseable {
    private final HttpServer server;

    public VersionServer(Path versionsFile) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/" + ApiConfig.VERSION_PATH, exchange -> {
            String channel = "";
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("channel=")) channel = URLDecoder.decode(pair.substring(8), "UTF-8");
            }
            JsonObject versions = JsonParser.parseString(new String(Files.readAllBytes(versionsFile), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject reply = new JsonObject();
            reply.addProperty("retCode", versions.has(channel) ? 0 : 1);
            if (versions.has(channel)) reply.add("result", versions.get(channel));
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
