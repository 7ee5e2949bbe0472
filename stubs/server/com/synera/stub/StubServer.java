/*
 * Stand-in for the shop site's REST API (wp-json/appsite/v1/) and the public IP location service,
 * servers that can't be had here: a small JDK HTTP server on 127.0.0.1. Its answers come from
 * stubs/update.properties and stubs/locations.properties, and from the devices it was told of.
 */
package com.synera.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    private static final String API = "/wp-json/appsite/v1/";

    /** What update-app-log/ stored, by user_imei. */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** Every request's path, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    public final Properties update = load("stubs/update.properties");
    /** While set, the site's API answers 503 and nothing else. */
    public volatile boolean apiDown;

    private final Properties locations = load("stubs/locations.properties");
    private final HttpServer server;

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route(API + "check-user-exist/", exchange -> {
            JSONObject device = devices.get(read(exchange).optString("user_imei"));
            reply(exchange, 200, new JSONObject()
                    .put("user_exist", device != null)
                    .put("location", device == null ? "" : device.optString("location")));
        });
        route(API + "update-app-log/", exchange -> {
            JSONObject body = read(exchange);
            String imei = body.optString("user_imei");
            if (imei.isEmpty()) {
                reply(exchange, 400, new JSONObject().put("error", "user_imei is required"));
                return;
            }
            JSONObject device = devices.getOrDefault(imei, new JSONObject());
            device.put("device_model", body.optString("device_model"));
            device.put("app_version", body.optString("app_version"));
            if (!body.optString("location").isEmpty()) {
                device.put("location", body.getString("location"));
            }
            devices.put(imei, device);
            reply(exchange, 200, new JSONObject().put("success", true));
        });
        route(API + "check-update-version/", exchange -> {
            read(exchange);
            reply(exchange, 200, new JSONObject()
                    .put("new_app_version", Integer.parseInt(update.getProperty("new_app_version")))
                    .put("isForce", Boolean.parseBoolean(update.getProperty("isForce")))
                    .put("url", update.getProperty("url"))
                    .put("description", update.getProperty("description")));
        });
        route("/json/", exchange -> {
            String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
            String place = locations.getProperty(ip);
            if (place == null) {
                reply(exchange, 404, new JSONObject().put("error", true).put("reason", "Unknown address"));
                return;
            }
            String[] cityCountry = place.split(",\\s*", 2);
            reply(exchange, 200, new JSONObject().put("ip", ip)
                    .put("city", cityCountry[0]).put("country_name", cityCountry[1]));
        });
        server.start();
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private void route(String path, Handler handler) {
        server.createContext(path, exchange -> {
            requests.add(path);
            System.out.println("stub server: " + exchange.getRequestMethod() + " " + path);
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                System.out.println("stub server: " + path + " " + e);
            } finally {
                exchange.close();
            }
        });
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject read(HttpExchange exchange) throws Exception {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("stub server:   " + body);
        if (apiDown) {
            exchange.sendResponseHeaders(503, -1);
            throw new IOException("API down");
        }
        return new JSONObject(body);
    }

    private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Properties load(String path) {
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return properties;
    }
}
