package com.dalvolia.client;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The back end's account routes for the tests (until they are in stubs/server): sign-in
 * (POST /auth/signin/PRODUCT/EMAIL, body authkey=K&password=P), registration (POST /register?authkey=K,
 * JSON email/password) and push device tokens (POST /push/register|unregister, form deviceToken=T).
 */
public class AccountServer {
    /** email -> {password, id, access[]} */
    public final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    public final List<String> devices = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AccountServer() throws Exception {
        accounts.put("reader@example.com", new JSONObject().put("password", "readsecret").put("id", "u2").put("access", new JSONArray()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) m.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("/auth/signin/")) {
                String email = path.substring(path.lastIndexOf('/') + 1);
                Map<String, String> f = form(body);
                JSONObject a = accounts.get(email);
                if (f.get("authkey") == null) reply(ex, 400, error("UNKNOWN", "auth key missing"));
                else if (a == null) reply(ex, 401, error("ACCOUNT_NOT_FOUND", "no such account"));
                else if (!a.getString("password").equals(f.get("password"))) reply(ex, 401, error("INVALID_CREDENTIALS", "wrong password"));
                else reply(ex, 200, session(a));
            } else if (path.equals("/register")) {
                JSONObject in = new JSONObject(body);
                String email = in.optString("email");
                if (query == null || !query.startsWith("authkey=")) reply(ex, 400, error("UNKNOWN", "auth key missing"));
                else if (accounts.containsKey(email)) reply(ex, 409, error("ACCOUNT_EXISTS", "An account already exists for this email."));
                else {
                    JSONObject a = new JSONObject().put("password", in.getString("password")).put("id", "u" + (1000 + accounts.size())).put("access", new JSONArray());
                    accounts.put(email, a);
                    reply(ex, 200, session(a));
                }
            } else if (path.equals("/push/register") || path.equals("/push/unregister")) {
                String token = form(body).get("deviceToken");
                if (path.endsWith("/register")) devices.add(token); else devices.remove(token);
                reply(ex, 200, new JSONObject().put("devices", devices.size()));
            } else {
                reply(ex, 404, error("UNKNOWN", path));
            }
        } catch (Exception e) {
            ex.sendResponseHeaders(500, -1);
        }
    }

    private static JSONObject session(JSONObject a) throws Exception {
        return new JSONObject().put("session_token", UUID.randomUUID().toString()).put("_id", a.getString("id"))
                .put("app_access", a.getJSONArray("access")).put("_provider", new JSONObject());
    }

    private static JSONObject error(String code, String message) throws Exception {
        return new JSONObject().put("error_code", code).put("user_error_message", message);
    }

    private static void reply(HttpExchange ex, int status, JSONObject json) throws IOException {
        byte[] out = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
