package com.cylara.cpc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.Base64;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;

/**
 * The player's back end for the tests, on a free port of 127.0.0.1: configs by app key, the
 * provider list, the clientless sign-in (registration codes, the activation page, status, user
 * metadata, logout, authorization and media tokens) and the live geo check. The user is unpaid
 * unless a test sets {@link #paid}.
 */
public class CpcTestServer implements AutoCloseable {
    public final Map<String, String> configs = new HashMap<>();
    /** Registration code → device id, and signed-in device id → provider id. */
    final Map<String, String> regCodes = new HashMap<>();
    final Map<String, String> signedIn = new HashMap<>();
    public boolean paid;
    /** Providers that carry the live channel. */
    public final java.util.Set<String> carriers = new java.util.HashSet<>(java.util.Arrays.asList("Cable1"));
    private final HttpServer server;
    public final String base;

    public CpcTestServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        configs.put("app1", read("/cpc/config.json"));
    }

    static String read(String resource) throws IOException {
        try (InputStream in = CpcTestServer.class.getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String device = q.get("deviceId");
        String mvpd = device == null ? null : signedIn.get(device);
        int status = 200;
        Object reply;
        try {
            if (path.startsWith("/cpc/config/")) {
                String config = configs.get(path.substring("/cpc/config/".length()));
                status = config == null ? 404 : 200;
                reply = config == null ? "{}" : config.replace("{base}", base);
            } else if (path.equals("/cpc/mvpds")) {
                reply = "{\"mvpds\":[{\"id\":\"Cable1\",\"name\":\"Cable One\"},{\"id\":\"Sat2\",\"name\":\"Sat Two\"}],"
                        + "\"errorMapping\":{\"403\":\"Not entitled\"}}";
            } else if (path.equals("/clientless/reggie/v1/regcode")) {
                String code = "C" + (regCodes.size() + 1000);
                regCodes.put(code, device);
                reply = new JSONObject().put("id", code).put("code", code).put("requestor", q.get("requestor"))
                        .put("info", new JSONObject().put("registrationURL", base + "/activate"));
            } else if (path.equals("/activate")) {
                // the provider's login page: the user enters the code and signs in
                String codeDevice = regCodes.remove(q.get("code"));
                status = codeDevice == null ? 404 : 200;
                if (codeDevice != null) signedIn.put(codeDevice, q.get("mvpd"));
                reply = "{}";
            } else if (path.equals("/api/v2/time")) {
                reply = new JSONObject().put("server_time", String.valueOf(System.currentTimeMillis() / 1000));
            } else if (path.equals("/api/v2/video/xurl")) {
                // the video API's plan for an external URL: play it as it is
                String xurl = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .getJSONObject("content").getString("xurl");
                reply = new JSONObject().put("upload_id", "xurl").put("def_title", "Clip").put("published_urls",
                        new org.json.JSONArray().put(new JSONObject().put("format", "m3u8-variant").put("embed_url", xurl)));
            } else if (path.startsWith("/media/") && path.endsWith(".m3u8") && !path.endsWith("/hi.m3u8")) {
                reply = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1200000\n" + path.substring(0, path.length() - 5) + "/hi.m3u8\n";
            } else if (path.equals("/cpc/temppass") || path.startsWith("/cpc/trial/")) {
                // live temp pass and episode trial: used up unless a test pays; the answer is
                // encrypted with the pass's secret as the player expects it
                String message = paid ? "Enjoy" : path.equals("/cpc/temppass") ? "Temp pass expired" : "Episode trial expired";
                reply = encrypt(new JSONObject().put("Authorized", paid).put("Message", message)
                        .put("liveTempPassQuota", paid ? 600000 : 0).toString(), SECRET);
            } else if (path.startsWith("/cpc/geo/")) {
                // the user's provider carries the channel here when it is in the carriers list
                boolean carried = carriers.contains(q.get("mvpd"));
                JSONObject entitlement = new JSONObject().put("tve-authorized", carried).put("ip", "127.0.0.1")
                        .put("geo-station", new JSONObject().put("callsign", "WDAL"));
                if (!carried) entitlement.put("not_authorized_reasons", new org.json.JSONArray()
                        .put(new JSONObject().put("not_authorized_code", "NE1").put("Message", "Provider does not carry this channel")));
                reply = new JSONObject().put("entitlement", entitlement).put("current_event", new JSONObject()
                        .put("id", "ev-" + path.substring(path.lastIndexOf('/') + 1))
                        .put("eventData", new JSONObject().put("title", "Markets Live").put("tvRating", "TVPG")));
            } else if (mvpd == null && path.startsWith("/clientless/api/v1/")) {
                reply = new JSONObject().put("status", 401).put("message", "User Not Authenticated Error")
                        .put("details", "User Not Authenticated Error");
            } else if (path.equals("/clientless/api/v1/checkauthn")) {
                reply = new JSONObject().put("mvpd", mvpd).put("userId", "u-" + device)
                        .put("expires", String.valueOf(System.currentTimeMillis() + 86400000L));
            } else if (path.equals("/clientless/api/v1/tokens/usermetadata")) {
                reply = new JSONObject().put("data", new JSONObject().put("upstreamUserID", "up-" + mvpd).put("zip", "10001"));
            } else if (path.equals("/clientless/api/v1/logout")) {
                signedIn.remove(device);
                reply = "{}";
            } else if (path.equals("/clientless/api/v1/authorize")) {
                reply = paid ? new JSONObject().put("status", 0).put("resource", q.get("resource"))
                        : new JSONObject().put("status", 403).put("details", "User not entitled to " + mvpd + " package");
            } else if (path.equals("/clientless/api/v1/tokens/media")) {
                status = paid ? 200 : 403;
                String token = new JSONObject().put("resource", q.get("resource"))
                        .put("expires", System.currentTimeMillis() + 600000).toString();
                reply = new JSONObject().put("serializedToken", paid ? Base64.getEncoder().encodeToString(
                        token.getBytes(StandardCharsets.UTF_8)) : "");
            } else {
                status = 404;
                reply = "{}";
            }
        } catch (Exception e) {
            status = 500;
            reply = "{}";
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The temp pass and trial secret of the test config. */
    public static final String SECRET = "trial-secret";

    /** {"authorized": AES/GCM of the answer under a PBKDF2 key of the secret, "iv": hex}. */
    public static JSONObject encrypt(String answer, String secret) throws Exception {
        javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        byte[] key = factory.generateSecret(new javax.crypto.spec.PBEKeySpec(secret.toCharArray(), "salt".getBytes(), 100, 192)).getEncoded();
        byte[] iv = new byte[12];
        new java.security.SecureRandom().nextBytes(iv);
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "AES"), new javax.crypto.spec.GCMParameterSpec(128, iv));
        StringBuilder hex = new StringBuilder();
        for (byte b : iv) hex.append(String.format("%02x", b));
        return new JSONObject().put("authorized", Base64.getEncoder().encodeToString(cipher.doFinal(answer.getBytes(StandardCharsets.UTF_8))))
                .put("iv", hex.toString());
    }

    /** Runs the main looper (and its clock) until done holds, or fails after ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
