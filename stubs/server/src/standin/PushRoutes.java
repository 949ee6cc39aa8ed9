// Stand-in back end: the push service's device, session and message routes, the analytics pings and the tag configuration.
package standin;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static standin.AppRoutes.obj;
import static standin.AppRoutes.str;
import static standin.AppRoutes.strings;

/**
 * The push service (API version 7, HTTP basic auth): devices register and are kept in memory with
 * their session events and the ids of the messages they have read; messages.json holds the
 * messages every device gets (created_at as yyyy-MM-dd'T'HH:mm:ss.SSSZ, which sorts as text in
 * one zone; a card_image_url "/images/NAME.png" is served here). Also the analytics pings (counted
 * in memory), tags.json's tag configurations and placeholder images.
 */
final class PushRoutes {

    private static final Pattern DEVICE = Pattern.compile("([^/]+?)(/sessions|/messages/([^/]+))?\\.json");
    private static final Pattern TAG_SCRIPT = Pattern.compile("([^/]+)/scripts/satellite-([^/]+)\\.js");

    private final StandInServer server;
    /** device id -> device fields */
    private final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>();
    /** device id -> the session events it sent */
    private final Map<String, List<Object>> sessions = new ConcurrentHashMap<>();
    /** device id -> ids of the messages it has read */
    private final Map<String, Set<String>> read = new ConcurrentHashMap<>();
    /** "audience/EVENT", "comscore/EVENT", "heartbeat/EVENT", "adtrack/EVENT", "kochava/ACTION" -> pings received */
    private final Map<String, Integer> pings = new ConcurrentHashMap<>();

    private PushRoutes(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer s) {
        PushRoutes r = new PushRoutes(s);
        s.route("PATCH", "/v7/devices.json", r::registerDevice);
        for (String method : new String[]{"GET", "PUT", "POST", "PATCH"}) s.route(method, "/v7/devices", r::device);
        s.route("GET", "/audience", r::ping);
        s.route("GET", "/comscore", r::ping);
        s.route("GET", "/heartbeat", r::ping);
        s.route("GET", "/adtrack", r::ping);
        s.route("POST", "/kochava/track", r::ping);
        s.route("GET", "/images", r::image);
        s.route("GET", "/", r::tagScript);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(Request r) {
        Object o = r.body.trim().isEmpty() ? null : Json.parse(r.body);
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    /** Requests without basic auth or of another API version are refused. */
    private static Reply refused(Request r) {
        String auth = r.header("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return Reply.error(401, "basic auth required");
        if (!"7".equals(r.header("X-Carnival-Api"))) return Reply.error(400, "API version 7 required");
        return null;
    }

    /** PATCH /v7/devices.json {"device": {...}}: stores the device under a new id. */
    @SuppressWarnings("unchecked")
    private Reply registerDevice(Request r) {
        Reply refused = refused(r);
        if (refused != null) return refused;
        Object fields = body(r).get("device");
        if (!(fields instanceof Map)) return Reply.error(400, "device missing");
        Map<String, Object> device = new LinkedHashMap<>((Map<String, Object>) fields);
        device.put("id", UUID.randomUUID().toString());
        devices.put(str(device, "id"), device);
        return Reply.json(obj("device", device));
    }

    /**
     * /v7/devices/ID.json: GET reads the device, PUT and POST merge the fields sent; PATCH
     * ID/sessions.json keeps the session events; GET ID/messages/in_app_message.json, GET
     * ID/messages/MID.json and PATCH ID/messages/mark_as_read.json.
     */
    @SuppressWarnings("unchecked")
    private Reply device(Request r) throws Exception {
        Reply refused = refused(r);
        if (refused != null) return refused;
        Matcher m = DEVICE.matcher(r.rest);
        Map<String, Object> device = m.matches() ? devices.get(m.group(1)) : null;
        if (device == null) return Reply.error(404, "no device " + r.rest);
        String id = m.group(1), message = m.group(3);
        Set<String> readIds = read.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
        if (m.group(2) == null && !r.method.equals("PATCH")) {
            Object update = body(r).get("device");
            synchronized (device) {
                if (!r.method.equals("GET") && update instanceof Map) {
                    for (Map.Entry<String, Object> e : ((Map<String, Object>) update).entrySet()) {
                        if (!e.getKey().equals("id")) device.put(e.getKey(), e.getValue());
                    }
                }
                return Reply.json(obj("device", device));
            }
        }
        if ("/sessions".equals(m.group(2)) && r.method.equals("PATCH")) {
            sessions.computeIfAbsent(id, k -> Collections.synchronizedList(new ArrayList<>())).add(body(r).get("session"));
            return Reply.json(new LinkedHashMap<>());
        }
        if (message == null) return Reply.error(404, "no route");
        if (message.equals("mark_as_read") && r.method.equals("PATCH")) {
            readIds.addAll(strings(body(r), "message_ids"));
            return Reply.json(obj("unread_count", unread(readIds).size()));
        }
        if (!r.method.equals("GET")) return Reply.error(404, "no route");
        if (message.equals("in_app_message")) {
            List<Map<String, Object>> unread = unread(readIds);
            return Reply.json(obj("unread_count", unread.size(), "message", unread.isEmpty() ? null : unread.get(0)));
        }
        for (Map<String, Object> msg : messages(readIds)) if (message.equals(str(msg, "id"))) return Reply.json(obj("message", msg));
        return Reply.error(404, "no message " + message);
    }

    /** messages.json, newest first, each with is_read set for the device and image paths ("/images/..") on this server. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> messages(Set<String> readIds) throws java.io.IOException {
        Object o = server.readJson("messages.json");
        List<Map<String, Object>> list = o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
        for (Map<String, Object> msg : list) {
            msg.put("is_read", Boolean.TRUE.equals(msg.get("is_read")) || readIds.contains(str(msg, "id")));
            String image = str(msg, "card_image_url");
            if (image != null && image.startsWith("/")) msg.put("card_image_url", server.getUrl() + image);
        }
        list.sort((a, b) -> String.valueOf(str(b, "created_at")).compareTo(String.valueOf(str(a, "created_at"))));
        return list;
    }

    private List<Map<String, Object>> unread(Set<String> readIds) throws java.io.IOException {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> msg : messages(readIds)) if (!Boolean.TRUE.equals(msg.get("is_read"))) out.add(msg);
        return out;
    }

    /** GET /audience/EVENT, GET /comscore/EVENT, GET /heartbeat/EVENT, GET /adtrack/EVENT (ad tracking), POST /kochava/track: counts the ping. */
    private Reply ping(Request r) {
        Object action = r.path.startsWith("/kochava") ? body(r).get("action") : null;
        String key = r.path.startsWith("/kochava") ? "kochava/" + action : r.path.substring(1);
        int count = pings.merge(key, 1, Integer::sum);
        return Reply.json(obj("ping", key, "count", count));
    }

    /** GET /images/NAME.png (or NAME.WxH.png, the size an app asks for): a 16x16 placeholder of one colour taken from the name. */
    private Reply image(Request r) throws Exception {
        if (!r.rest.matches("[A-Za-z0-9_-]+(\\.\\d+x\\d+)?\\.png")) return Reply.error(404, "no image " + r.rest);
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = r.rest.hashCode() & 0xffffff;
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /** GET /K1/scripts/satellite-K2.js: the tag configuration of "K1/K2" in tags.json, as a script. */
    @SuppressWarnings("unchecked")
    private Reply tagScript(Request r) throws Exception {
        Matcher m = TAG_SCRIPT.matcher(r.rest);
        Object o = m.matches() ? server.readJson("tags.json") : null;
        for (Map<String, Object> tag : o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o) {
            if (!(m.group(1) + "/" + m.group(2)).equals(str(tag, "key"))) continue;
            Map<String, Object> settings = new LinkedHashMap<>(tag);
            settings.remove("key");
            return new Reply(200, "application/javascript; charset=utf-8",
                    "window._satellite = window._satellite || {};\n_satellite.settings = " + Json.write(settings) + ";\n");
        }
        return Reply.error(404, "no route for GET " + r.path);
    }
}
