package com.belmenia.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONObject;

/** The push service's device and session routes for the tests, keeping what devices register. */
class PushServer {
    final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    volatile JSONObject inAppMessage;
    private static final Pattern DEVICE = Pattern.compile("/v7/devices/([^/.]+)(/.*)?\\.json");
    private final HttpServer server;

    PushServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.equals("/image.png")) {
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                reply(ex, 200, png.toByteArray());
                return;
            }
            JSONObject in = body.length > 0 ? new JSONObject(new String(body, StandardCharsets.UTF_8)) : new JSONObject();
            if (path.equals("/v7/devices.json") && method.equals("PATCH")) {
                JSONObject device = in.getJSONObject("device");
                device.put("id", UUID.randomUUID().toString());
                devices.put(device.getString("id"), device);
                reply(ex, 200, new JSONObject().put("device", device));
                return;
            }
            Matcher m = DEVICE.matcher(path);
            JSONObject device = m.matches() ? devices.get(m.group(1)) : null;
            if (device == null) {
                reply(ex, 404, new JSONObject());
            } else if (m.group(2) == null) {
                // GET reads the device, PUT and POST store the fields sent
                JSONObject update = in.optJSONObject("device");
                for (java.util.Iterator<String> keys = update == null ? null : update.keys(); keys != null && keys.hasNext(); ) {
                    String key = keys.next();
                    device.put(key, update.get(key));
                }
                reply(ex, 200, new JSONObject().put("device", device));
            } else if (m.group(2).equals("/messages/in_app_message")) {
                JSONObject message = inAppMessage;
                reply(ex, 200, new JSONObject().put("unread_count", message == null ? 0 : 1)
                        .put("message", message == null ? JSONObject.NULL : message));
            } else {
                device.accumulate(m.group(2).substring(1), in);
                reply(ex, 200, new JSONObject());
            }
        } catch (Exception e) {
            reply(ex, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void reply(HttpExchange ex, int status, JSONObject json) throws IOException {
        reply(ex, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void reply(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
