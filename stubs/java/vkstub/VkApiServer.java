/*
 * Stand-in for the VK API and the app's local image proxy, on this machine. /method/wall.get answers the
 * wall of stubs/data/<domain>.json (wall items; "{host}" in it becomes this server's address), or a VK
 * error for an unknown domain; /proxy?url=U fetches U and relays it; other paths serve stubs/data's files.
 */
package vkstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telrarex.common.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
                try {
                    byte[] body = path.equals("/method/wall.get") ? wall(query, host)
                            : path.equals("/proxy") ? NetworkUtil.download(query.substring(query.indexOf("url=") + 4))
                            : Files.readAllBytes(new File(DATA, path).toPath());
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                } catch (IOException | JSONException e) {
                    exchange.sendResponseHeaders(404, -1);
                }
                exchange.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return host;
    }

    private static byte[] wall(String query, String host) throws IOException, JSONException {
        // Only domain, offset and count are read here, and access_token and v are ignored, whereas
        // VK rejects a wall.get call that lacks a valid access token.
        File file = new File(DATA, param(query, "domain", "") + ".json");
        JSONObject answer = new JSONObject();
        if (!file.isFile()) {
            answer.put("error", new JSONObject().put("error_code", 100).put("error_msg", "Invalid domain"));
        } else {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            JSONArray items = new JSONArray(text.replace("{host}", host));
            int offset = Integer.parseInt(param(query, "offset", "0"));
            // This stub returns as many items as count asks for, while VK returns at most 100 wall
            // posts per wall.get call.
            int end = Math.min(items.length(), offset + Integer.parseInt(param(query, "count", "20")));
            JSONArray page = new JSONArray();
            for (int i = offset; i < end; i++) {
                page.put(items.get(i));
            }
            answer.put("response", new JSONObject().put("count", items.length()).put("items", page));
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String param(String query, String name, String otherwise) {
        Matcher matcher = Pattern.compile("(^|&)" + name + "=([^&]+)").matcher(query);
        return matcher.find() ? matcher.group(2) : otherwise;
    }
}
