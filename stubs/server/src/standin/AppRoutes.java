// Stand-in back end: the app's routes (quotes, feeds, market feeds, config, videos, sign-in and account pages, chart, watchlists).
package standin;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's routes. Data folder: quotes.json, news.json, videos.json, episodes.json,
 * accounts.json (lists of objects) and config/KEY.json. Sessions, registered accounts and
 * watchlists live in memory (an account's watchlists start from its "watchlists" in accounts.json).
 */
final class AppRoutes {

    private final StandInServer server;
    private final SecureRandom random = new SecureRandom();
    /** session token -> account */
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private final List<Map<String, Object>> registered = new ArrayList<>();
    /** user id -> watchlists */
    private final Map<String, List<Map<String, Object>>> watchlists = new ConcurrentHashMap<>();
    private int nextListId = 1;
    /** registered push device tokens */
    private final java.util.Set<String> devices = ConcurrentHashMap.newKeySet();

    private AppRoutes(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer s) {
        AppRoutes r = new AppRoutes(s);
        s.route("GET", "/quotes", r::quotes);
        s.route("GET", "/lookup", r::lookup);
        s.route("GET", "/ranges", r::ranges);
        s.route("GET", "/highlow", r::highLow);
        s.route("GET", "/profile", r::profile);
        s.route("GET", "/quote-html-webservice/fvquote.htm", r::fairValue);
        s.route("GET", "/config", r::config);
        s.route("GET", "/feeds", r::feed);
        s.route("GET", "/markets", r::marketFeed);
        s.route("GET", "/id", r::article);
        s.route("GET", "/specialreports", r::feed);
        s.route("GET", "/videoservice/rssvideosearch.do", r::videoRss);
        s.route("GET", "/videos", r::videos);
        s.route("GET", "/episodes", r::episodes);
        s.route("GET", "/homepage", r::homepage);
        s.route("POST", "/auth/payload", r::payload);
        s.route("POST", "/auth/signin", r::signIn);
        s.route("POST", "/auth", r::signIn);
        s.route("POST", "/register", r::register);
        s.route("GET", "/account", r::accountPage);
        s.route("POST", "/account/forgot", r::accountPage);
        s.route("POST", "/chart/series", r::chartSeries);
        s.route("GET", "/mvpds", r::mvpds);
        s.route("POST", "/push/register", r::pushRegister);
        s.route("POST", "/push/unregister", r::pushRegister);
        s.route("GET", "/watchlist", r::watchlistGet);
        s.route("POST", "/watchlist", r::watchlistPost);
    }

    // ---- data helpers

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String file) throws java.io.IOException {
        Object o = server.readJson(file);
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? null : String.valueOf(v);
    }

    private static double num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? 0 : Double.parseDouble(String.valueOf(v).replace(",", ""));
    }

    private static List<String> split(String value, String separator) {
        List<String> out = new ArrayList<>();
        if (value == null) return out;
        for (String s : value.split(separator)) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<String> strings(Map<String, Object> m, String key) {
        List<String> out = new ArrayList<>();
        Object v = m.get(key);
        if (v instanceof List) for (Object o : (List<Object>) v) out.add(String.valueOf(o));
        return out;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Map<String, Object> findQuote(String symbol, String issueId) throws java.io.IOException {
        for (Map<String, Object> q : list("quotes.json")) {
            if (symbol != null && symbol.equalsIgnoreCase(str(q, "symbol"))) return q;
            if (issueId != null && issueId.equals(str(q, "issue_id"))) return q;
        }
        return null;
    }

    // ---- quotes

    /** ?symbols=A|B or ?issueIds=1|2: one id gives {"ITVQuoteResult":{"ITVQuote":{..}}}, several an array. */
    private Reply quotes(Request r) throws Exception {
        boolean byIssue = r.param("issueIds") != null;
        List<String> ids = split(byIssue ? r.param("issueIds") : r.param("symbols"), "[|,]");
        List<Object> found = new ArrayList<>();
        for (String id : ids) {
            Map<String, Object> q = byIssue ? findQuote(null, id) : findQuote(id, null);
            if (q != null) found.add(withRatios(q));
        }
        if (found.isEmpty()) return Reply.error(404, "no quote for " + ids);
        Object quote = ids.size() == 1 ? found.get(0) : found;
        return Reply.json(obj("ITVQuoteResult", obj("ITVQuote", quote, "xmlns", "http://quote.standin/")));
    }

    /**
     * The quote with what its own fields give: P/E (last / eps), market cap (last * sharesout),
     * dividend yield (dividend / last), net margin (eps * sharesout / revenuettm); sharesout,
     * revenuettm and TTMEBITD shown in millions, billions or trillions, and the volume so as volume_alt
     * (the watchlist's Volume column). What the quote lacks stays out.
     */
    private static Map<String, Object> withRatios(Map<String, Object> q) {
        double last = num(q, "last"), eps = num(q, "eps"), shares = num(q, "sharesout"), revenue = num(q, "revenuettm");
        if (eps != 0) q.put("pe", fmt(last / eps));
        if (shares != 0) q.put("mktcapView", big(last * shares));
        if (q.get("dividend") != null) q.put("dividendyield", fmt(num(q, "dividend") / last * 100) + "%");
        if (eps != 0 && shares != 0 && revenue != 0) q.put("NETPROFTTM", fmt(eps * shares / revenue * 100) + "%");
        for (String key : new String[] {"sharesout", "revenuettm", "TTMEBITD"}) if (q.get(key) != null) q.put(key, big(num(q, key)));
        if (q.get("volume") != null) q.put("volume_alt", big(num(q, "volume")));
        return q;
    }

    private static String big(double d) {
        double a = Math.abs(d);
        return a >= 1e12 ? fmt(d / 1e12) + "T" : a >= 1e9 ? fmt(d / 1e9) + "B" : fmt(d / 1e6) + "M";
    }

    /** ?prefix=AA: the symbols whose symbol or name starts with the prefix. */
    private Reply lookup(Request r) throws Exception {
        String prefix = r.param("prefix") == null ? "" : r.param("prefix").toUpperCase(Locale.US);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> q : list("quotes.json")) {
            String sym = str(q, "symbol"), name = str(q, "name");
            if (prefix.isEmpty()) continue;
            if (sym.toUpperCase(Locale.US).startsWith(prefix) || (name != null && name.toUpperCase(Locale.US).startsWith(prefix))) {
                out.add(obj("symbolName", sym, "companyName", name, "issueId", str(q, "issue_id"),
                        "issuerId", str(q, "issuer_id"), "issueType", str(q, "type"), "exchangeName", str(q, "exchange"), "countryCode", str(q, "country")));
            }
        }
        return Reply.json(out);
    }

    private static final String[] RANGES = {"OneYearRange", "yr", "FiveYearRange", "fiveyr", "TenYearRange", "tenyr"};
    private static final String[] RETURNS = {"FiveDayReturn", "OneMonthReturn", "ThreeMonthReturn", "YTDReturn", "OneYearReturn", "ThreeYearReturn"};

    /**
     * ?issueId=: the 52-week, 5-year and 10-year ranges (in that order) from the quote's
     * yr/fiveyr/tenyr hi/lo price (as written there) and date; the returns over 5 days to 3 years
     * (in that order), the last price against the quote's "returns" close at each period's start,
     * with that period's industry and sector return ranges and the quote's perf_date. What the
     * quote lacks stays null.
     */
    @SuppressWarnings("unchecked")
    private Reply ranges(Request r) throws Exception {
        Map<String, Object> q = findQuote(null, r.param("issueId"));
        if (q == null) return Reply.error(404, "unknown issue");
        List<Object> ranges = new ArrayList<>();
        for (int i = 0; i < RANGES.length; i += 2) {
            String hi = str(q, RANGES[i + 1] + "hiprice"), lo = str(q, RANGES[i + 1] + "loprice");
            ranges.add(obj("Name", RANGES[i], "HighValue", hi, "HighValueRaw", hi, "HighDate", str(q, RANGES[i + 1] + "hidate"),
                    "LowValue", lo, "LowValueRaw", lo, "LowDate", str(q, RANGES[i + 1] + "lodate")));
        }
        Map<String, Object> returns = q.get("returns") instanceof Map ? (Map<String, Object>) q.get("returns") : new LinkedHashMap<>();
        List<Object> values = new ArrayList<>();
        for (String name : RETURNS) {
            Map<String, Object> p = returns.get(name) instanceof Map ? (Map<String, Object>) returns.get(name) : new LinkedHashMap<>();
            String ret = p.get("close") == null ? null : fmt((num(q, "last") / num(p, "close") - 1) * 100);
            values.add(obj("Name", name, "Value", ret == null ? null : ret + "%", "RawValue", ret,
                    "IndustryLow", str(p, "industry_low"), "IndustryHigh", str(p, "industry_high"), "IndustryAvg", str(p, "industry_avg"),
                    "SectorLow", str(p, "sector_low"), "SectorHigh", str(p, "sector_high"), "PerfDate", str(q, "perf_date")));
        }
        return Reply.json(obj("Ranges", ranges, "Values", values, "WsodIssue", str(q, "issue_id"), "Industry", str(q, "industry"), "Sector", str(q, "sector")));
    }

    private static String fmt(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    /** ?symbol=&type=: the 52-week high and low of the quote. */
    private Reply highLow(Request r) throws Exception {
        Map<String, Object> q = findQuote(r.param("symbol"), null);
        if (q == null) return Reply.error(404, "unknown symbol");
        return Reply.json(obj("Symbol", str(q, "symbol"), "Name", str(q, "name"), "Last", str(q, "last"),
                "Change", str(q, "change"), "ChangePercent", str(q, "change_pct"), "Currency", str(q, "currencyCode"),
                "Fund52WkHigh", str(q, "yrhiprice"), "Fund52WkLow", str(q, "yrloprice"), "LastTime", str(q, "last_timedate")));
    }

    /** ?symbol=: the profile fields of the quote's "profile" object. */
    @SuppressWarnings("unchecked")
    private Reply profile(Request r) throws Exception {
        Map<String, Object> q = findQuote(r.param("symbol"), null);
        if (q == null) return Reply.error(404, "unknown symbol");
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("Symbol", str(q, "symbol"));
        if (q.get("profile") instanceof Map) p.putAll((Map<String, Object>) q.get("profile"));
        return Reply.json(p);
    }

    /**
     * ?symbols=A|B: fair-value XML of the futures whose fv_symbol is A or B (altsymbol = their feed
     * symbol). The implied open is the futures' last less their fair_value spread; its change and
     * percent are taken against the close (last) of their underlying index.
     */
    private Reply fairValue(Request r) throws Exception {
        StringBuilder sb = new StringBuilder("<FairValueQuoteResult>");
        List<String> symbols = split(r.param("symbols"), "\\|");
        for (Map<String, Object> q : list("quotes.json")) {
            if (!symbols.contains(str(q, "fv_symbol"))) continue;
            Map<String, Object> index = findQuote(str(q, "underlying"), null);
            if (index == null) continue;
            double close = num(index, "last"), fvChange = num(q, "last") - num(q, "fair_value") - close;
            sb.append("<FairValueQuote><symbol>").append(esc(str(q, "fv_symbol"))).append("</symbol><altsymbol>").append(esc(str(q, "symbol")))
                    .append("</altsymbol><name>").append(esc(str(q, "name"))).append("</name><issueid>").append(esc(str(q, "issue_id")))
                    .append("</issueid><last>").append(esc(str(q, "last"))).append("</last><change>").append(esc(str(q, "change")))
                    .append("</change><change_pct>").append(esc(str(q, "change_pct"))).append("</change_pct><last_timedate>")
                    .append(esc(str(q, "last_timedate"))).append("</last_timedate><index_close>").append(fmt(close))
                    .append("</index_close><fv_spread>").append(fmt(num(q, "fair_value"))).append("</fv_spread><fv_change>")
                    .append(fmt(fvChange)).append("</fv_change><fv_change_pct>").append(fmt(fvChange / close * 100))
                    .append("%</fv_change_pct></FairValueQuote>");
        }
        return Reply.xml(sb.append("</FairValueQuoteResult>").toString());
    }

    // ---- config and feeds

    /** /config/KEY: data file config/KEY.json. */
    private Reply config(Request r) throws Exception {
        if (!r.rest.matches("[A-Za-z0-9_]+")) return Reply.error(400, "bad config key");
        String text = server.readData("config/" + r.rest + ".json");
        return text == null ? Reply.error(404, "no config " + r.rest) : new Reply(200, "application/json; charset=utf-8", text);
    }

    /**
     * /feeds/TAG (or /specialreports/TAG): RSS of the news items tagged TAG or naming the symbol TAG
     * (a quote page's news), newest first; /feeds/symbols?symbols=A,B: the items naming any of the symbols;
     * /feeds/TAG/videos: RSS of the videos of videos.json naming the symbol TAG.
     */
    private Reply feed(Request r) throws Exception {
        if (r.rest.endsWith("/videos")) return tagVideos(r.rest.substring(0, r.rest.length() - "/videos".length()));
        List<String> symbols = split(r.param("symbols"), ",");
        StringBuilder items = new StringBuilder();
        int n = 0;
        for (Map<String, Object> item : list("news.json")) {
            boolean match = "symbols".equals(r.rest)
                    ? strings(item, "symbols").stream().anyMatch(symbols::contains)
                    : strings(item, "tags").contains(r.rest) || strings(item, "symbols").contains(r.rest);
            if (!match) continue;
            n++;
            items.append("<item><title>").append(esc(str(item, "title"))).append("</title>")
                    .append("<description>").append(esc(str(item, "description"))).append("</description>")
                    .append("<link>").append(esc(str(item, "link"))).append("</link>")
                    .append("<guid>").append(esc(str(item, "id"))).append("</guid>")
                    .append("<pubDate>").append(esc(str(item, "pubDate"))).append("</pubDate>")
                    .append("<metadata:id>").append(esc(str(item, "id"))).append("</metadata:id>")
                    .append("<metadata:contentType>").append(esc(str(item, "contentType"))).append("</metadata:contentType>");
            if (item.get("image") != null) items.append("<image><metadata:url>").append(esc(server.getUrl() + str(item, "image"))).append("</metadata:url></image>");
            if (item.get("thumbnail") != null) items.append("<thumbnailIpadBig>").append(esc(str(item, "thumbnail"))).append("</thumbnailIpadBig>");
            if (item.get("entitlement") != null) items.append("<entitlement>").append(esc(str(item, "entitlement"))).append("</entitlement>");
            for (String s : strings(item, "symbols")) items.append("<metadata:tickersymbol>").append(esc(s)).append("</metadata:tickersymbol>");
            items.append("</item>");
        }
        if (n == 0) return Reply.error(404, "no items for " + r.rest);
        return Reply.xml(rss(r.rest, items.toString()));
    }

    private Reply tagVideos(String tag) throws Exception {
        StringBuilder items = new StringBuilder();
        for (Map<String, Object> v : list("videos.json")) {
            if (!strings(v, "symbols").contains(tag)) continue;
            items.append("<item><title>").append(esc(str(v, "title"))).append("</title><description>").append(esc(str(v, "description")))
                    .append("</description><guid>").append(esc(str(v, "id"))).append("</guid><pubDate>").append(esc(str(v, "pubDate")))
                    .append("</pubDate><metadata:id>").append(esc(str(v, "id"))).append("</metadata:id><metadata:contentType>Video</metadata:contentType>")
                    .append("<metadata:thumbnail>").append(esc(server.getUrl() + "/images/" + str(v, "id") + ".png")).append("</metadata:thumbnail>")
                    .append("<duration>").append(esc(str(v, "duration"))).append("</duration><entitlement>")
                    .append(esc(v.get("entitlement") == null ? "Free" : str(v, "entitlement"))).append("</entitlement></item>");
        }
        return items.length() == 0 ? Reply.error(404, "no videos for " + tag) : Reply.xml(rss(tag, items.toString()));
    }

    /** /markets/TAG: RSS of the securities whose "markets" list holds TAG, in data order (guid = issue id). */
    private Reply marketFeed(Request r) throws Exception {
        StringBuilder items = new StringBuilder();
        int n = 0;
        for (Map<String, Object> q : list("quotes.json")) {
            if (!strings(q, "markets").contains(r.rest)) continue;
            items.append("<item><title>").append(esc(str(q, "symbol"))).append("</title><description>")
                    .append(esc(str(q, q.get("shortName") != null ? "shortName" : "name"))).append("</description><guid>")
                    .append(esc(str(q, "issue_id"))).append("</guid><order>").append(++n).append("</order></item>");
        }
        return n == 0 ? Reply.error(404, "no market feed " + r.rest) : Reply.xml(rss(r.rest, items.toString()));
    }

    /** /id/ID: the article page of a news item, its headline and text. */
    private Reply article(Request r) throws Exception {
        for (Map<String, Object> item : list("news.json")) {
            if (!r.rest.equals(str(item, "id"))) continue;
            String title = esc(str(item, "title"));
            return new Reply(200, "text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body><h1>"
                    + title + "</h1><p>" + esc(str(item, "description")) + "</p></body></html>");
        }
        return Reply.error(404, "no article " + r.rest);
    }

    private static String rss(String title, String items) {
        return "<rss version=\"2.0\" xmlns:metadata=\"http://standin/metadata\" xmlns:atom=\"http://www.w3.org/2005/Atom\">"
                + "<channel><title>" + esc(title) + "</title>" + items + "</channel></rss>";
    }

    /** ?ids=ID: RSS with the video of that id, its HLS link the video API's playlist on this server. */
    private Reply videoRss(Request r) throws Exception {
        for (Map<String, Object> v : list("videos.json")) {
            if (!split(r.param("ids"), ",").contains(str(v, "id"))) continue;
            return Reply.xml(rss("videos", "<item><id>" + esc(str(v, "id")) + "</id><title>" + esc(str(v, "title"))
                    + "</title><description>" + esc(str(v, "description")) + "</description><duration>" + esc(str(v, "duration"))
                    + "</duration><link>" + esc(str(v, "url")) + "</link><formatLink>" + esc(str(v, "url")) + "</formatLink><formatLinkHLS>"
                    + esc(server.getUrl() + "/hls/" + str(v, "id") + "/master.m3u8") + "</formatLinkHLS><show>" + esc(str(v, "show"))
                    + "</show><entitlement>" + esc(v.get("entitlement") == null ? "Free" : str(v, "entitlement")) + "</entitlement></item>"));
        }
        return Reply.error(404, "no video");
    }

    /** /videos/ID: one video; /videos?playlist=P: the videos of a playlist. */
    private Reply videos(Request r) throws Exception {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : list("videos.json")) {
            Map<String, Object> json = obj("metadata:id", str(v, "id"), "title", str(v, "title"), "description", str(v, "description"),
                    "pubDate", str(v, "pubDate"), "metadata:duration", str(v, "duration"), "metadata:formatLink", java.util.Collections.singletonList(str(v, "url")),
                    "metadata:show", str(v, "show"), "metadata:contentType", "Video",
                    "entitlement", v.get("entitlement") == null ? "Free" : str(v, "entitlement"),
                    "metadata:image", obj("metadata:url", server.getUrl() + "/images/" + str(v, "id") + ".png"));
            if (!r.rest.isEmpty() && r.rest.equals(str(v, "id"))) return Reply.json(json);
            if (r.rest.isEmpty() && strings(v, "playlists").contains(r.param("playlist"))) out.add(json);
        }
        return r.rest.isEmpty() ? Reply.json(out) : Reply.error(404, "no video " + r.rest);
    }

    /** /episodes?series=T: a show's episodes; /episodes/latest: all, newest (largest pubDate) first; thumbnails on this server. */
    private Reply episodes(Request r) throws Exception {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : list("episodes.json")) {
            if (e.get("defaultThumbnailUrl") != null) e.put("defaultThumbnailUrl", server.getUrl() + str(e, "defaultThumbnailUrl"));
            if ("latest".equals(r.rest) || (r.param("series") != null && r.param("series").equals(str(e, "series")))) out.add(e);
        }
        out.sort((a, b) -> Double.compare(num(b, "pubDate"), num(a, "pubDate")));
        return Reply.json(out);
    }

    /** ?edition=us|international: the home page's ad unit. */
    private Reply homepage(Request r) {
        String edition = "international".equals(r.param("edition")) ? "world" : "us";
        return Reply.json(obj("riverAdUnit", "/mobile/android/" + edition + "/home"));
    }

    // ---- sign-in

    private Map<String, Object> account(String email) throws java.io.IOException {
        for (Map<String, Object> a : list("accounts.json")) if (email.equalsIgnoreCase(str(a, "email"))) return a;
        synchronized (registered) {
            for (Map<String, Object> a : registered) if (email.equalsIgnoreCase(str(a, "email"))) return a;
        }
        return null;
    }

    private Reply session(Map<String, Object> account) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        sessions.put(token.toString(), account);
        List<String> access = strings(account, "access");
        if (server.paid && !access.contains("PRO")) access.add("PRO"); // Pro is a purchase: paid only when a test sets it
        return Reply.json(obj("session_token", token.toString(), "_id", str(account, "id"),
                "app_access", access, "_provider", new LinkedHashMap<>()));
    }

    /**
     * POST /auth/{login|signin/PRODUCT}/ACCOUNT, body "authkey=K&password=P": a session for a
     * matching account; 401 otherwise, 400 without an auth key.
     */
    private Reply signIn(Request r) throws Exception {
        String[] parts = r.rest.split("/");
        String email = parts[parts.length - 1];
        Map<String, String> form = r.form();
        if (form.get("authkey") == null || form.get("authkey").isEmpty()) return Reply.error(400, "auth key missing");
        Map<String, Object> a = account(email);
        if (a == null) return authError(401, "ACCOUNT_NOT_FOUND", "No account was found for this email.");
        if (!String.valueOf(a.get("password")).equals(form.get("password"))) return authError(401, "INVALID_CREDENTIALS", "The email or password is incorrect.");
        return session(a);
    }

    /** A refused sign-in or sign-up: the code the app looks up (error_code) and the text it shows. */
    private static Reply authError(int status, String code, String message) {
        return new Reply(status, "application/json; charset=utf-8",
                Json.write(obj("error", message, "error_code", code, "user_error_message", message)));
    }

    /** POST /register?authkey=K, JSON body with email and password: a new account and its session. */
    @SuppressWarnings("unchecked")
    private Reply register(Request r) throws Exception {
        if (r.param("authkey") == null || r.param("authkey").isEmpty()) return Reply.error(400, "auth key missing");
        Map<String, Object> body = (Map<String, Object>) Json.parse(r.body);
        String email = str(body, "email"), password = str(body, "password");
        if (email == null || password == null || password.length() < 4) return authError(400, "UNKNOWN", "Email and password are required.");
        if (account(email) != null) return authError(409, "ACCOUNT_EXISTS", "An account already exists for this email.");
        Map<String, Object> a = obj("email", email, "password", password, "id", "u" + (1000 + registered.size()), "access", new ArrayList<>());
        synchronized (registered) {
            registered.add(a);
        }
        return session(a);
    }

    /** GET /account/: the account page; GET /account/forgot: the password reset form, whose POST (email=E) looks the account up. */
    private Reply accountPage(Request r) throws Exception {
        String email = r.form().get("email"), body = !r.path.equals("/account/forgot") ? "<h1>Your account</h1><p>Sign in with the app to manage it.</p>"
                : email == null ? "<form method=\"post\"><input name=\"email\" type=\"email\"><button>Reset password</button></form>"
                : account(email) == null ? "No account was found for this email." : "A reset link goes to " + esc(email) + ".";
        return new Reply(200, "text/html; charset=utf-8", "<html><body>" + body + "</body></html>");
    }

    /** POST /auth/payload, form type/token/user/content: entitled when the token's account has PRO access or a test set paid. */
    private Reply payload(Request r) {
        Map<String, Object> a = sessions.get(r.form().getOrDefault("token", ""));
        boolean pro = a != null && (server.paid || strings(a, "access").stream().anyMatch(s -> s.equalsIgnoreCase("PRO")));
        return Reply.json(obj("entitled", pro, "content", r.form().get("content")));
    }

    /** GET /mvpds: the TV providers of mvpds.json, sorted by display name. */
    private Reply mvpds(Request r) throws Exception {
        List<Map<String, Object>> list = list("mvpds.json");
        list.sort((a, b) -> String.valueOf(a.get("displayName")).compareToIgnoreCase(String.valueOf(b.get("displayName"))));
        return Reply.json(obj("mvpds", list));
    }

    /** POST /push/register or /push/unregister, form deviceToken=T. */
    private Reply pushRegister(Request r) {
        String token = r.form().get("deviceToken");
        if (token == null || token.isEmpty()) return Reply.error(400, "deviceToken missing");
        boolean register = r.path.endsWith("/register");
        if (register) devices.add(token); else devices.remove(token);
        return Reply.json(obj("registered", register, "devices", devices.size()));
    }

    // ---- chart

    /** The example quotes trade on US exchanges: one session a weekday, 9:30 to 16:00 New York time. */
    private static final java.time.ZoneId EXCHANGE_ZONE = java.time.ZoneId.of("America/New_York");
    private static final int OPEN_MINUTES = 570, SESSION_MINUTES = 390;

    /**
     * POST /chart/series, the chart request JSON (days, dataPeriod, dataInterval, elements with
     * Type, Symbol and Params): for each element the series its Type names, computed by ChartRoutes
     * from the quote's stored bars in series.json, one point per interval of the sessions of the last
     * `days` trading days for a Minute period, else one per trading day (per month for a Month
     * period) of the last `days` days, a Price element on the answer's shared Dates without Dates of its own; and the time service: those trading days and the next one,
     * with the exchanges' weekday sessions.
     */
    @SuppressWarnings("unchecked")
    private Reply chartSeries(Request r) throws Exception {
        Map<String, Object> req = (Map<String, Object>) Json.parse(r.body);
        int days = (int) Math.max(1, Math.min(3650, num(req, "days")));
        boolean minutes = "Minute".equals(str(req, "dataPeriod"));
        long step = (long) Math.max(1, num(req, "dataInterval")) * 60000L, now = System.currentTimeMillis();
        int offset = EXCHANGE_ZONE.getRules().getOffset(java.time.Instant.ofEpochMilli(now)).getTotalSeconds() / 60;
        // the exchange's date and minute of day; its last trading day is the last weekday whose session has opened
        long localNow = now + offset * 60000L, today = Math.floorDiv(localNow, 86400000L);
        long last = localNow % 86400000L >= OPEN_MINUTES * 60000L ? today : today - 1;
        while (!weekday(last)) last--;
        List<Long> tradeDays = new ArrayList<>();
        for (long d = last; minutes ? tradeDays.size() < days : d > today - days; d--) if (weekday(d)) tradeDays.add(0, d);
        List<Object> tradingDays = new ArrayList<>();
        for (long d : tradeDays) tradingDays.add(d * 86400000L);
        long next = last + 1;
        while (!weekday(next)) next++;
        tradingDays.add(next * 86400000L);
        String zoneLabel = EXCHANGE_ZONE.getRules().isDaylightSavings(java.time.Instant.ofEpochMilli(now)) ? "EDT" : "EST";
        Map<String, Object> stored = (Map<String, Object>) server.readJson("series.json");
        List<Object> elements = new ArrayList<>(), sessions = new ArrayList<>(), dates = null;
        for (Object o : (List<Object>) req.getOrDefault("elements", new ArrayList<>())) {
            Map<String, Object> e = (Map<String, Object>) o;
            Map<String, Object> q = findQuote(str(e, "Symbol"), str(e, "Symbol"));
            if (q == null || stored == null || stored.get(str(q, "symbol")) == null) {
                elements.add(obj("Label", str(e, "Label"), "Symbol", str(e, "Symbol"), "Error", obj("Message", "unknown symbol")));
                continue;
            }
            String exchange = q.get("exchange") == null ? "US" : str(q, "exchange");
            Map<String, Object> session = obj("Open", OPEN_MINUTES, "Close", OPEN_MINUTES + SESSION_MINUTES, "Duration", SESSION_MINUTES,
                    "ExchangeID", exchange, "Offset", 0);
            if (!sessions.contains(session)) sessions.add(session);
            ChartRoutes bars = new ChartRoutes((Map<String, Object>) stored.get(str(q, "symbol")), str(req, "dataPeriod"), last,
                    minutes ? tradeDays.get(0) : today - days + 1, (OPEN_MINUTES - offset) * 60000L, step, SESSION_MINUTES * 60000L, now);
            if (dates == null) dates = bars.dates();
            Map<String, Object> element = obj("Label", str(e, "Label"), "Type", str(e, "Type"), "Symbol", str(e, "Symbol"),
                    "ExchangeId", exchange, "TimeZoneLabel", zoneLabel, "UtcOffsetMinutes", offset);
            element.putAll(bars.element(e));
            // a Price element on the answer's dates has none of its own: the chart takes its common dates from such an element
            if ("Price".equalsIgnoreCase(str(e, "Type")) && dates.equals(element.get("Dates"))) element.remove("Dates");
            elements.add(element);
        }
        Map<String, Object> week = obj("Monday", sessions, "Tuesday", sessions, "Wednesday", sessions, "Thursday", sessions, "Friday", sessions);
        return Reply.json(obj("Status", 1, "StatusString", "Success", "Dates", dates == null ? new ArrayList<>() : dates,
                "TimeService", obj("TradingDays", tradingDays, "TypicalSessions", week, "FullClosures", new ArrayList<>()),
                "Elements", elements, "UtcOffsetMinutes", offset));
    }

    private static boolean weekday(long epochDay) {
        return java.time.LocalDate.ofEpochDay(epochDay).getDayOfWeek().getValue() <= 5;
    }

    // ---- watchlists

    /** The signed-in account's lists: at first use its saved "watchlists" of accounts.json, then kept in memory. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> lists(Request r) {
        return watchlists.computeIfAbsent(r.param("user") == null ? "" : r.param("user"), k -> {
            Object saved = sessions.get(r.param("session")).get("watchlists");
            return saved == null ? new ArrayList<>() : (List<Map<String, Object>>) saved;
        });
    }

    private boolean signedIn(Request r) {
        Map<String, Object> a = sessions.get(r.param("session") == null ? "" : r.param("session"));
        return a != null && String.valueOf(a.get("id")).equals(r.param("user"));
    }

    /** GET /watchlist/lists, /watchlist/lists?id=ID, /watchlist/sync?since=T. */
    private Reply watchlistGet(Request r) {
        if (!signedIn(r)) return Reply.error(401, "session not valid for user");
        List<Map<String, Object>> lists = lists(r);
        synchronized (lists) {
            if (r.rest.equals("lists") && r.param("id") == null) return Reply.json(obj("watchlists", lists));
            if (r.rest.equals("lists")) {
                for (Map<String, Object> l : lists) if (str(l, "id").equals(r.param("id"))) return Reply.json(obj("watchlists", Arrays.asList(l)));
                return Reply.error(404, "no watchlist");
            }
            if (r.rest.equals("sync")) {
                long since = Long.parseLong(r.param("since") == null ? "0" : r.param("since"));
                long latest = 0;
                for (Map<String, Object> l : lists) latest = Math.max(latest, (long) num(l, "timestamp"));
                return Reply.json(obj("lastModified", latest, "changed", latest > since));
            }
        }
        return Reply.error(404, "no route");
    }

    /**
     * POST /watchlist/lists/create (JSON list), lists/update (JSON array of lists, or
     * {"watchlists": [...]}), lists/delete ({"ids": [...]}), lists/items/update?id=ID ({"items": [...]},
     * an item without "id" is new) and lists/items/delete?id=ID ({"ids": [...]}).
     */
    @SuppressWarnings("unchecked")
    private Reply watchlistPost(Request r) throws Exception {
        if (!signedIn(r)) return Reply.error(401, "session not valid for user");
        List<Map<String, Object>> lists = lists(r);
        long now = System.currentTimeMillis();
        Object body = r.body.trim().isEmpty() ? null : Json.parse(r.body);
        synchronized (lists) {
            if (r.rest.equals("lists/create")) {
                Map<String, Object> l = new LinkedHashMap<>((Map<String, Object>) body);
                l.put("id", String.valueOf(nextListId++));
                l.put("timestamp", now);
                l.putIfAbsent("items", new ArrayList<>());
                lists.add(l);
                return Reply.json(obj("watchlists", Arrays.asList(l)));
            }
            if (r.rest.equals("lists/update")) {
                List<Object> updates = body instanceof Map ? (List<Object>) ((Map<String, Object>) body).get("watchlists") : (List<Object>) body;
                for (Object o : updates) {
                    Map<String, Object> u = (Map<String, Object>) o;
                    Map<String, Object> target = null;
                    for (Map<String, Object> l : lists) if (u.get("id") != null && str(l, "id").equals(str(u, "id"))) target = l;
                    if (target == null) {
                        target = new LinkedHashMap<>();
                        target.put("id", String.valueOf(nextListId++));
                        target.put("items", new ArrayList<>());
                        lists.add(target);
                    }
                    for (Map.Entry<String, Object> e : u.entrySet()) if (!e.getKey().equals("id")) target.put(e.getKey(), e.getValue());
                    target.put("timestamp", now);
                }
                return Reply.json(obj("watchlists", lists));
            }
            if (r.rest.equals("lists/delete")) {
                List<String> ids = strings((Map<String, Object>) body, "ids");
                lists.removeIf(l -> ids.contains(str(l, "id")));
                return Reply.json(obj("watchlists", lists));
            }
            String[] p = r.rest.split("/");
            if (p.length == 3 && p[0].equals("lists") && p[1].equals("items")) {
                for (Map<String, Object> l : lists) {
                    if (!str(l, "id").equals(r.param("id"))) continue;
                    List<Object> items = (List<Object>) l.get("items");
                    if (p[2].equals("delete")) {
                        List<String> ids = strings((Map<String, Object>) body, "ids");
                        items.removeIf(i -> ids.contains(str((Map<String, Object>) i, "id")));
                    } else {
                        for (Object o : (List<Object>) ((Map<String, Object>) body).get("items")) {
                            Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) o);
                            items.removeIf(i -> item.get("id") != null ? str(item, "id").equals(str((Map<String, Object>) i, "id"))
                                    : str(item, "symbol").equals(str((Map<String, Object>) i, "symbol")));
                            if (item.get("id") == null) item.put("id", String.valueOf(nextListId++));
                            items.add(item);
                        }
                    }
                    l.put("timestamp", now);
                    return Reply.json(obj("watchlists", Arrays.asList(l)));
                }
                return Reply.error(404, "no watchlist " + r.param("id"));
            }
        }
        return Reply.error(404, "no route");
    }
}
