// Stand-in back end: the video SDK's API (server time, video and channel look-up, HLS playlists, event metadata, TV-provider check, stream key).
package standin;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static standin.AppRoutes.esc;
import static standin.AppRoutes.obj;
import static standin.AppRoutes.str;
import static standin.AppRoutes.strings;

/**
 * The video API, all under /api/v2 with ?anvack=APP_KEY. Data folder: videoapi.json, the videos
 * and live channels the API knows (id, video_type 2 = live, owner_id, bandwidths, captions,
 * events); a video's title and duration come from videos.json under the same id.
 */
final class VideoRoutes {

    private static final String M3U8 = "application/vnd.apple.mpegurl";
    private static final int SEGMENT_SECONDS = 10;
    /** A pay-TV entitlement is a purchase check: the stand-in answers not authorised, with this code. */
    private static final int NOT_AUTHORISED = 340;

    private final StandInServer server;

    private VideoRoutes(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer s) {
        VideoRoutes r = new VideoRoutes(s);
        s.route("GET", "/api/v2/time", r::time);
        s.route("POST", "/api/v2/video", r::video);
        s.route("POST", "/api/v2/event", r::event);
        s.route("POST", "/api/v2/tve", r::tve);
        s.route("POST", "/api/v2/seckey", r::secKey);
        s.route("GET", "/hls", r::playlist);
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String file) throws java.io.IOException {
        Object o = server.readJson(file);
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> maps(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : Collections.emptyList();
    }

    /** The videoapi.json entry of the id, with title and duration from videos.json where it lists the id. */
    private Map<String, Object> find(String id) throws java.io.IOException {
        for (Map<String, Object> v : list("videoapi.json")) {
            if (!id.equals(str(v, "id"))) continue;
            for (Map<String, Object> feed : list("videos.json")) {
                if (!id.equals(str(feed, "id"))) continue;
                v.putIfAbsent("title", str(feed, "title"));
                v.putIfAbsent("duration", str(feed, "duration"));
            }
            return v;
        }
        return null;
    }

    private static Reply exception(int code, String message) {
        return Reply.json(obj("exception", obj("code", code, "user_msg", message)));
    }

    private static boolean noKey(Request r) {
        return r.param("anvack") == null || r.param("anvack").isEmpty();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Map<String, Object> m, String key) {
        Object v = m == null ? null : m.get(key);
        return v instanceof Map ? (Map<String, Object>) v : null;
    }

    /** The TV provider the request's user.adobepass names, or "" when none is signed in. */
    @SuppressWarnings("unchecked")
    private static String mvpd(Request r) {
        Object body = r.body.trim().isEmpty() ? null : Json.parse(r.body);
        Map<String, Object> adobe = section(section(body instanceof Map ? (Map<String, Object>) body : null, "user"), "adobepass");
        String mvpd = adobe == null ? null : str(adobe, "mvpd");
        return mvpd == null ? "" : mvpd;
    }

    /** GET /api/v2/time: {"server_time": unix seconds}. */
    private Reply time(Request r) {
        if (noKey(r)) return Reply.error(400, "anvack missing");
        return Reply.json(obj("server_time", String.valueOf(System.currentTimeMillis() / 1000)));
    }

    /**
     * POST /api/v2/video/ID?rtyp=fp: the video or channel with its master playlist on this server;
     * /api/v2/video/xurl?rtyp=plan: the address in the body's content (xurl, video_format,
     * video_type) played as given, with the id, title and duration of the video whose playlist
     * on this server it is.
     */
    @SuppressWarnings("unchecked")
    private Reply video(Request r) throws Exception {
        if (noKey(r)) return Reply.error(400, "anvack missing");
        if ("plan".equals(r.param("rtyp"))) {
            Map<String, Object> content = section((Map<String, Object>) Json.parse(r.body), "content");
            String xurl = content == null ? null : str(content, "xurl");
            if (xurl == null) return exception(404, "No video address in the request.");
            String format = "mp4".equalsIgnoreCase(str(content, "video_format")) ? "mp4" : "m3u8-variant";
            // an address of this server's playlists names its video: its id, title and duration
            String own = server.getUrl() + "/hls/";
            Map<String, Object> v = xurl.startsWith(own) ? find(xurl.substring(own.length()).split("/")[0]) : null;
            String title = v != null ? str(v, "title") : str(content, "title");
            Map<String, Object> reply = obj("upload_id", v != null ? str(v, "id") : r.rest, "xurl", xurl, "def_title", title == null ? xurl : title,
                    "video_type", str(content, "video_type"),
                    "published_urls", Collections.singletonList(obj("format", format, "embed_url", xurl)));
            if (v != null && v.get("duration") != null) reply.put("duration", str(v, "duration"));
            return Reply.json(reply);
        }
        Map<String, Object> v = find(r.rest);
        if (v == null) return exception(404, "Video " + r.rest + " not found.");
        Map<String, Object> reply = obj("upload_id", str(v, "id"), "def_title", str(v, "title"),
                "video_type", v.get("video_type") == null ? "0" : str(v, "video_type"), "owner_id", str(v, "owner_id"),
                "published_urls", Collections.singletonList(obj("format", "m3u8-variant",
                        "embed_url", server.getUrl() + "/hls/" + str(v, "id") + "/master.m3u8")));
        if (v.get("duration") != null) reply.put("duration", str(v, "duration"));
        if (v.get("captions") != null) reply.put("captions", v.get("captions"));
        return Reply.json(reply);
    }

    /**
     * GET /hls/ID/master.m3u8: one variant per bandwidth of the entry; /hls/ID/BANDWIDTH.m3u8:
     * its media playlist of 10-second segments, the whole duration for a video, a window of three
     * that moves with the clock for a live channel; /hls/ID/LANG.ttml: the caption of a language in
     * its "captions" list, the title over the whole duration.
     */
    private Reply playlist(Request r) throws Exception {
        String[] p = r.rest.split("/");
        Map<String, Object> v = p.length == 2 ? find(p[0]) : null;
        if (v == null) return Reply.error(404, "no stream " + r.rest);
        for (Map<String, Object> c : maps(v, "captions")) {
            if (!p[1].equals(str(c, "language") + ".ttml")) continue;
            return new Reply(200, "application/ttml+xml; charset=utf-8", "<tt xmlns=\"http://www.w3.org/ns/ttml\" xml:lang=\"" + str(c, "language")
                    + "\"><body><div><p begin=\"0s\" end=\"" + str(v, "duration") + "s\">" + esc(str(v, "title")) + "</p></div></body></tt>");
        }
        List<String> bandwidths = strings(v, "bandwidths");
        StringBuilder sb = new StringBuilder("#EXTM3U\n");
        if (p[1].equals("master.m3u8")) {
            for (String bw : bandwidths) sb.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(bw).append('\n').append(bw).append(".m3u8\n");
            return new Reply(200, M3U8, sb.toString());
        }
        String bw = p[1].replaceFirst("\\.m3u8$", "");
        if (!bandwidths.contains(bw)) return Reply.error(404, "no variant " + r.rest);
        boolean live = "2".equals(str(v, "video_type"));
        double duration = v.get("duration") == null ? SEGMENT_SECONDS : Double.parseDouble(str(v, "duration"));
        long first = live ? System.currentTimeMillis() / 1000 / SEGMENT_SECONDS : 0;
        int count = live ? 3 : (int) Math.max(1, Math.ceil(duration / SEGMENT_SECONDS));
        sb.append("#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS)
                .append("\n#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n');
        for (int i = 0; i < count; i++) {
            double length = live ? SEGMENT_SECONDS : Math.min(SEGMENT_SECONDS, duration - i * SEGMENT_SECONDS);
            sb.append("#EXTINF:").append(length).append(",\n").append(bw).append('_').append(first + i).append(".ts\n");
        }
        if (!live) sb.append("#EXT-X-ENDLIST\n");
        return new Reply(200, M3U8, sb.toString());
    }

    /**
     * POST /api/v2/event/mcp/EVENT_ID or /api/v2/event/upid/UPID: the event's metadata from its
     * channel's "events"; authenticated when the body names a signed-in TV provider, never
     * TV-authorised.
     */
    private Reply event(Request r) throws Exception {
        if (noKey(r)) return Reply.error(400, "anvack missing");
        String[] p = r.rest.split("/", 2);
        String key = p[0].equals("mcp") ? "id" : p[0].equals("upid") ? "upid" : null;
        for (Map<String, Object> channel : list("videoapi.json")) {
            for (Map<String, Object> e : maps(channel, "events")) {
                if (key == null || p.length < 2 || !p[1].equals(str(e, key))) continue;
                return Reply.json(obj("event", obj("def_title", str(e, "title"), "upload_id", str(channel, "id"),
                        "custom_metadata_map", obj("rovi_tv_rating", str(e, "rating"),
                                "authenticated", mvpd(r).isEmpty() ? "no" : "yes", "tveauthorized", "no"))));
            }
        }
        return exception(404, "Event " + r.rest + " not found.");
    }

    /** POST /api/v2/tve: the TV-provider authorisation, a purchase check: always not authorised. */
    private Reply tve(Request r) {
        if (noKey(r)) return Reply.error(400, "anvack missing");
        String mvpd = mvpd(r);
        return Reply.json(obj("user", obj("tve-authorized", false, "not_authorized_code", NOT_AUTHORISED,
                "not_authorized_reason", mvpd.isEmpty() ? "No TV provider is signed in." : "The TV provider " + mvpd + " does not authorise this channel.")));
    }

    /** POST /api/v2/seckey?keyref=K: a 16-byte stream key in hex, derived from the app key and the key reference. */
    private Reply secKey(Request r) throws Exception {
        if (noKey(r)) return Reply.error(400, "anvack missing");
        String ref = r.param("keyref") == null ? "" : r.param("keyref");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((r.param("anvack") + "|" + ref).getBytes("UTF-8"));
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) key.append(String.format("%02x", digest[i]));
        return Reply.text(key.toString());
    }
}
