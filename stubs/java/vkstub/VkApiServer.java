/*
 * Stand-in for the VK API and the app's local image proxy, on this machine. /method/wall.get answers the
 * wall of stubs/data/<domain>.json (an array of wall items; "{host}" in it becomes this server's address),
 * or a VK error for an unknown domain; /proxy?url=U fetches U and relays it; any other path serves a file
 * of stubs/data. Start it in-process with start(port) or from the command line with main.
 */
package vkstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class VkApiServer {
    private static final File DATA = new File("stubs/data");

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: any free port) and returns its address, ending in "/".
     */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String query = exchange.getRequestURI().getRawQuery();
                byte[] body;
                try {
                    if (path.equals("/method/wall.get")) {
                        body = wall(query, host);
                    } else if (path.equals("/proxy")) {
                        body = fetch(query.substring(query.indexOf("url=") + 4));
                    } else {
                        body = Files.readAllBytes(new File(DATA, path).toPath());
                    }
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } catch (IOException | JSONException e) {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.start();
        return host;
    }

    private static byte[] wall(String query, String host) throws IOException, JSONException {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        File file = new File(DATA, params.get("domain") + ".json");
        JSONObject answer = new JSONObject();
        if (!file.isFile()) {
            answer.put("error", new JSONObject().put("error_code", 100)
                    .put("error_msg", "One of the parameters specified was missing or invalid: domain"));
        } else {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONArray items = new JSONArray(text.replace("{host}", host));
            int offset = number(params.get("offset"), 0);
            int end = Math.min(items.length(), offset + number(params.get("count"), 20));
            JSONArray page = new JSONArray();
            for (int i = offset; i < end; i++) {
                page.put(items.get(i));
            }
            answer.put("response", new JSONObject().put("count", items.length()).put("items", page));
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static int number(String value, int otherwise) {
        return value == null || value.isEmpty() ? otherwise : Integer.parseInt(value);
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() != 200) {
            throw new IOException("HTTP " + connection.getResponseCode() + ": " + url);
        }
        return connection.getInputStream().readAllBytes();
    }
}
