// Stand-in for the app's API server (not to be had here): a JDK HttpServer on loopback.
// POST /api/app-data answers the data file's entry for the request's "app" (an unknown app gets
// an error reply); POST /api/register-device keeps each device and refuses one without a token.
// Replies are JSON {"status_code": ..., "message": ..., "data": {...}}, sent with that HTTP status.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    /** The data file's entries, one an app package. */
    public final JSONObject apps;
    /** Each registered device: token, identifier, dev_type, ver and app. */
    public final List<JSONObject> devices = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    /** Starts the server on the loopback port given (0: a free one) with the data file's entries. */
    public ApiServer(int port, String dataFile) throws IOException, JSONException {
        apps = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/app-data", exchange -> {
            JSONObject entry = apps.optJSONObject(body(exchange).optString("app"));
            if (entry == null) {
                reply(exchange, 404, "unknown app", new JSONObject());
            } else {
                reply(exchange, 200, "OK", entry);
            }
        });
        http.createContext("/api/register-device", exchange -> {
            JSONObject request = body(exchange);
            if (request.optString("token").isEmpty()) {
                reply(exchange, 400, "token missing", new JSONObject());
                return;
            }
            JSONObject device = new JSONObject();
            try {
                for (String key : new String[] {"token", "identifier", "dev_type", "ver", "app"}) {
                    device.put(key, request.opt(key));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            devices.add(device);
            System.out.println("registered device " + device);
            reply(exchange, 200, "OK", new JSONObject());
        });
        http.start();
    }

    /** The base address, which the app takes as its server.url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private static JSONObject body(HttpExchange exchange) throws IOException {
        try {
            return new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void reply(HttpExchange exchange, int status, String message, JSONObject data) throws IOException {
        byte[] bytes;
        try {
            bytes = new JSONObject().put("status_code", status).put("message", message).put("data", data)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: port (default 8080) and data file (default stubs/app-data.json). */
    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/app-data.json");
        System.out.println("API stand-in at " + server.url());
    }
}
