// Stand-in back end: the player layer's config, TV-provider sign-in (provider page and clientless), geo check, temp pass, episode trial and concurrency.
package standin;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import static standin.AppRoutes.obj;
import static standin.AppRoutes.str;
import static standin.AppRoutes.strings;

/**
 * The player layer's back end. Data folder: cpc/KEY.json, the player config of app key KEY, where
 * "{base}" stands for this server's URL; mvpds.json, the TV providers; videoapi.json, the live
 * channels with their callsign, the providers that carry them ("carriers") and their events.
 * Registration codes, signed-in devices and concurrency sessions live in memory. The provider's
 * authorisation, the media token, the temp pass and the episode trial are purchase checks: they
 * answer unpaid or expired unless a test sets {@link StandInServer#paid}.
 */
final class CpcRoutes {

    private static final long DAY = 86400000L;

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    /** registration code -> device id */
    private final Map<String, String> regCodes = new ConcurrentHashMap<>();
    /** signed-in device id -> provider id, and its user's home ZIP where the login page was given one */
    private final Map<String, String> signedIn = new ConcurrentHashMap<>();
    private final Map<String, String> zips = new ConcurrentHashMap<>();
    /** concurrency session id -> provider id */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    private CpcRoutes(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer s) {
        CpcRoutes r = new CpcRoutes(s);
        s.route("GET", "/cpc/config", r::config);
        s.route("GET", "/cpc/mvpds", r::mvpds);
        s.route("POST", "/cpc/activate", r::activate);
        s.route("GET", "/cpc/geo", r::geo);
        s.route("POST", "/cpc/temppass", r::tempPass);
        s.route("GET", "/cpc/trial", r::trial);
        s.route("POST", "/cpc/concurrency/sessions", r::concurrency);
        s.route("DELETE", "/cpc/concurrency/sessions", r::concurrency);
        s.route("POST", "/clientless/reggie/v1/regcode", r::regCode);
        s.route("GET", "/clientless/api/v1", r::clientless);
        s.route("GET", "/clientless/api/v1/authenticate", r::providerLogin);
        s.route("POST", "/clientless/api/v1/authenticate", r::providerLogin);
        s.route("DELETE", "/clientless/api/v1", r::clientless);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String file) throws java.io.IOException {
        Object o = server.readJson(file);
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Object m, String key) {
        Object v = m instanceof Map ? ((Map<String, Object>) m).get(key) : null;
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    private static Reply json(String text) {
        return new Reply(200, "application/json; charset=utf-8", text);
    }

    /** GET /cpc/config/KEY?env=E: data file cpc/KEY.json with "{base}" put as this server's URL. */
    private Reply config(Request r) throws Exception {
        if (!r.rest.matches("[A-Za-z0-9_-]+")) return Reply.error(400, "bad app key");
        String text = server.readData("cpc/" + r.rest + ".json");
        return text == null ? Reply.error(404, "no player config " + r.rest) : json(text.replace("{base}", server.getUrl()));
    }

    /** GET /cpc/mvpds: the providers of mvpds.json as the player lists them. */
    private Reply mvpds(Request r) throws Exception {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> m : list("mvpds.json")) {
            out.add(obj("id", str(m, "mvpd"), "name", str(m, "displayName"), "apppickerImage", str(m, "pickerImage")));
        }
        return Reply.json(obj("mvpds", out));
    }

    /** POST /cpc/activate?code=C&mvpd=P[&zip=Z]: the provider's login page; the code's device signs in with P. */
    private Reply activate(Request r) throws Exception {
        String mvpd = r.param("mvpd");
        if (list("mvpds.json").stream().noneMatch(m -> str(m, "mvpd").equals(mvpd))) return Reply.error(400, "unknown provider " + mvpd);
        String device = r.param("code") == null ? null : regCodes.remove(r.param("code"));
        if (device == null) return Reply.error(404, "unknown registration code");
        signedIn.put(device, mvpd);
        if (r.param("zip") != null) zips.put(device, r.param("zip"));
        return Reply.json(obj("mvpd", mvpd));
    }

    /**
     * /clientless/api/v1/authenticate?deviceId=D&mvpd=P&redirect_url=U: GET is provider P's
     * sign-in page; its form, posted back (with the user's home ZIP, if given), signs device D in
     * with P and sends the browser on to U.
     */
    private Reply providerLogin(Request r) throws Exception {
        String mvpd = r.param("mvpd");
        String device = r.param("deviceId");
        Map<String, Object> provider = list("mvpds.json").stream().filter(m -> str(m, "mvpd").equals(mvpd)).findFirst().orElse(null);
        if (provider == null) return Reply.error(400, "unknown provider " + mvpd);
        if (device == null || device.isEmpty() || r.param("redirect_url") == null) return Reply.error(400, "deviceId or redirect_url missing");
        if (r.method.equals("GET")) {
            return new Reply(200, "text/html; charset=utf-8", "<html><body><h1>" + str(provider, "displayName")
                    + "</h1><form method=\"post\">ZIP <input name=\"zip\"><button>Sign in</button></form></body></html>");
        }
        signedIn.put(device, mvpd);
        String zip = r.form().get("zip");
        if (zip != null && !zip.isEmpty()) zips.put(device, zip);
        Reply reply = new Reply(302, "text/plain; charset=utf-8", "");
        reply.headers.put("Location", r.param("redirect_url"));
        return reply;
    }

    /** POST /clientless/reggie/v1/regcode?requestor=R&deviceId=D: a new code for the device. */
    private Reply regCode(Request r) {
        String device = r.param("deviceId");
        if (device == null || device.isEmpty()) return Reply.error(400, "deviceId missing");
        String code = String.format("%06X", random.nextInt(0x1000000));
        regCodes.put(code, device);
        long now = System.currentTimeMillis();
        return Reply.json(obj("id", code, "code", code, "requestor", r.param("requestor"), "generated", String.valueOf(now),
                "expires", String.valueOf(now + 1800000L), "info", obj("registrationURL", server.getUrl() + "/cpc/activate")));
    }

    /**
     * /clientless/api/v1/{checkauthn, tokens/usermetadata, logout, authorize, tokens/media} of the
     * request's deviceId; a device that is not signed in gets status 401.
     */
    private Reply clientless(Request r) {
        String device = r.param("deviceId") == null ? "" : r.param("deviceId");
        String mvpd = signedIn.get(device);
        if (mvpd == null) {
            return Reply.json(obj("status", 401, "message", "User Not Authenticated Error", "details", "User Not Authenticated Error"));
        }
        switch (r.method + " " + r.rest) {
            case "GET checkauthn":
                return Reply.json(obj("mvpd", mvpd, "userId", "u-" + device, "expires", String.valueOf(System.currentTimeMillis() + DAY)));
            case "GET tokens/usermetadata":
                Map<String, Object> data = obj("upstreamUserID", "up-" + mvpd);
                if (zips.containsKey(device)) data.put("zip", zips.get(device));
                return Reply.json(obj("data", data));
            case "DELETE logout":
                signedIn.remove(device);
                zips.remove(device);
                return Reply.json(obj());
            case "GET authorize":
                return Reply.json(server.paid ? obj("status", 0, "resource", r.param("resource"))
                        : obj("status", 403, "details", "User not entitled to " + mvpd + " package"));
            case "GET tokens/media":
                if (!server.paid) return new Reply(403, "application/json; charset=utf-8", Json.write(obj("serializedToken", "")));
                String token = Json.write(obj("resource", r.param("resource"), "expires", System.currentTimeMillis() + 600000L));
                return Reply.json(obj("serializedToken", Base64.getEncoder().encodeToString(token.getBytes(StandardCharsets.UTF_8))));
            default:
                return Reply.error(404, "no route " + r.path);
        }
    }

    /**
     * GET /cpc/geo/{live|vod}/CHANNEL or /cpc/geo/CHANNEL/EVENT, ?mvpd=P: the channel's station,
     * whether P carries it, and its current (or the named) event.
     */
    private Reply geo(Request r) throws Exception {
        String[] p = r.rest.split("/");
        boolean byType = p[0].equals("live") || p[0].equals("vod");
        String channelId = byType && p.length > 1 ? p[1] : p[0];
        String eventId = byType || p.length < 2 ? null : p[1];
        for (Map<String, Object> channel : list("videoapi.json")) {
            if (!channelId.equals(str(channel, "id"))) continue;
            boolean carried = strings(channel, "carriers").contains(r.param("mvpd"));
            Map<String, Object> entitlement = obj("tve-authorized", carried, "ip", "127.0.0.1",
                    "geo-station", obj("callsign", str(channel, "callsign")));
            if (!carried) entitlement.put("not_authorized_reasons", java.util.Collections.singletonList(
                    obj("not_authorized_code", "NE1", "Message", "Provider does not carry this channel")));
            Map<String, Object> reply = obj("entitlement", entitlement);
            for (Object o : (List<?>) channel.getOrDefault("events", new ArrayList<>())) {
                @SuppressWarnings("unchecked") Map<String, Object> e = (Map<String, Object>) o;
                if (eventId != null && !eventId.equals(str(e, "id"))) continue;
                reply.put("current_event", obj("id", str(e, "id"), "eventData", obj("title", str(e, "title"), "tvRating", str(e, "rating"))));
                break;
            }
            return Reply.json(reply);
        }
        return Reply.error(404, "no channel " + channelId);
    }

    /** POST /cpc/temppass/KEY?action=start|stop: the pass of app key KEY, used up unless a test pays. */
    private Reply tempPass(Request r) throws Exception {
        String message = server.paid ? "Enjoy" : "Temp pass expired";
        return encrypted(r.rest, "liveTempPass", obj("Authorized", server.paid, "Message", message, "liveTempPassQuota", server.paid ? 600000 : 0));
    }

    /** GET /cpc/trial/KEY/EVENT: the episode trial of app key KEY, expired unless a test pays. */
    private Reply trial(Request r) throws Exception {
        return encrypted(r.rest.split("/")[0], "episodeTrial", obj("Authorized", server.paid, "Message", server.paid ? "Enjoy" : "Episode trial expired"));
    }

    /**
     * {"authorized": AES/GCM of the answer under a PBKDF2 key of the secret that cpc/KEY.json
     * gives the pass, "iv": hex}.
     */
    private Reply encrypted(String key, String pass, Map<String, Object> answer) throws Exception {
        String text = key.matches("[A-Za-z0-9_-]+") ? server.readData("cpc/" + key + ".json") : null;
        Map<String, Object> settings = text == null ? null : section(section(Json.parse(text), "globalConfig"), "settings");
        Map<String, Object> config = section(settings, pass);
        if (config == null) return Reply.error(404, "no " + pass + " for " + key);
        byte[] secret = SecretKeyFactory.getInstance(str(config, "algorithm")).generateSecret(new PBEKeySpec(
                str(config, "secretKey").toCharArray(), "salt".getBytes(StandardCharsets.UTF_8), 100, 192)).getEncoded();
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, iv));
        StringBuilder hex = new StringBuilder();
        for (byte b : iv) hex.append(String.format("%02x", b));
        byte[] sealed = cipher.doFinal(Json.write(answer).getBytes(StandardCharsets.UTF_8));
        return Reply.json(obj("authorized", Base64.getEncoder().encodeToString(sealed), "iv", hex.toString()));
    }

    /**
     * POST /cpc/concurrency/sessions {"applicationId", "guid", "mvpd"}: opens a session, its URL in
     * the Location header; POST .../sessions/ID/heartbeat keeps it (410 once closed); DELETE
     * .../sessions/ID closes it.
     */
    @SuppressWarnings("unchecked")
    private Reply concurrency(Request r) {
        String[] p = r.rest.split("/");
        if (r.method.equals("POST") && r.rest.isEmpty()) {
            Map<String, Object> body = (Map<String, Object>) Json.parse(r.body);
            String mvpd = str(body, "mvpd");
            if (mvpd == null || mvpd.isEmpty()) return Reply.error(400, "mvpd missing");
            String id = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            sessions.put(id, mvpd);
            Reply reply = new Reply(201, "application/json; charset=utf-8", Json.write(obj("id", id, "mvpd", mvpd)));
            reply.headers.put("Location", server.getUrl() + "/cpc/concurrency/sessions/" + id);
            return reply;
        }
        boolean open = sessions.containsKey(p[0]);
        if (r.method.equals("POST") && p.length == 2 && p[1].equals("heartbeat")) {
            return open ? Reply.json(obj("id", p[0])) : Reply.error(410, "session " + p[0] + " is closed");
        }
        if (r.method.equals("DELETE") && p.length == 1) {
            return sessions.remove(p[0]) != null ? Reply.json(obj("id", p[0])) : Reply.error(404, "no session " + p[0]);
        }
        return Reply.error(404, "no route " + r.path);
    }
}
