// Stand-in back end: the app's servers, answered on 127.0.0.1 from the data files in one folder.
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server with a route table: each route is a method and a path prefix (the longest
 * matching prefix wins) with a handler that computes the reply from the request and the files in
 * the data folder. Other parts add their routes with route(...). Run: java standin.StandInServer
 * PORT DATA_FOLDER.
 */
public class StandInServer {

    /** A handler: the reply for one request. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        /** The path below the route's prefix, without leading "/" (e.g. "AAPL" for /feeds/AAPL). */
        public final String rest;
        public final String path;
        public final Map<String, String> query;
        public final String body;
        private final Headers headers;

        Request(String method, String path, String rest, Map<String, String> query, String body, Headers headers) {
            this.method = method;
            this.path = path;
            this.rest = rest;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        public String param(String name) {
            return query.get(name);
        }

        /** The first value of a request header (any case), or null. */
        public String header(String name) {
            return headers.getFirst(name);
        }

        /** The body read as form pairs (a=1&b=2). */
        public Map<String, String> form() {
            return parsePairs(body);
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final String body;
        final byte[] bytes;
        /** Extra reply headers (a Location). */
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.bytes = body.getBytes(StandardCharsets.UTF_8);
        }

        /** A binary reply (an image). */
        public Reply(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.body = null;
            this.bytes = bytes;
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text);
        }

        public static Reply json(Object value) {
            return new Reply(200, "application/json; charset=utf-8", Json.write(value));
        }

        public static Reply xml(String xml) {
            return new Reply(200, "application/xml; charset=utf-8", xml);
        }

        public static Reply error(int status, String message) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("error", message);
            return new Reply(status, "application/json; charset=utf-8", Json.write(m));
        }
    }

    private final HttpServer server;
    private final File dataDir;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    /** "METHOD /path" of each request served, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** The purchase checks (Pro access at sign-in and its content, TV-provider authorisation, temp pass, episode trial) answer paid: set by tests only. */
    public volatile boolean paid;

    public StandInServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        AppRoutes.register(this);
        VideoRoutes.register(this);
        PushRoutes.register(this);
        CpcRoutes.register(this);
    }

    public File getDataDir() {
        return dataDir;
    }

    /** Adds a route; method is GET, POST ... and prefix a path such as "/quotes". */
    public void route(String method, String prefix, Route handler) {
        routes.put(method + " " + prefix, handler);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The text of a data file with "{base}" put as this server's URL, or null when it is missing. */
    public String readData(String relativePath) throws IOException {
        File f = new File(dataDir, relativePath);
        if (!f.getCanonicalPath().startsWith(dataDir.getCanonicalPath()) || !f.isFile()) return null;
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("{base}", getUrl());
    }

    /** A data file read as JSON, or null when it is missing. */
    public Object readJson(String relativePath) throws IOException {
        String text = readData(relativePath);
        return text == null ? null : Json.parse(text);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getRawPath();
            requests.add(method + " " + path);
            String best = null;
            for (String key : routes.keySet()) {
                String[] mp = key.split(" ", 2);
                if (!mp[0].equals(method)) continue;
                if ((path.equals(mp[1]) || path.startsWith(mp[1].endsWith("/") ? mp[1] : mp[1] + "/"))
                        && (best == null || mp[1].length() > best.split(" ", 2)[1].length())) {
                    best = key;
                }
            }
            if (best == null) {
                reply = Reply.error(404, "no route for " + method + " " + path);
            } else {
                String prefix = best.split(" ", 2)[1];
                String rest = URLDecoder.decode(path.substring(Math.min(path.length(), prefix.length())).replaceFirst("^/", ""), "UTF-8");
                String body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                reply = routes.get(best).handle(new Request(method, path, rest, parsePairs(exchange.getRequestURI().getRawQuery()), body,
                        exchange.getRequestHeaders()));
            }
        } catch (Exception e) {
            reply = Reply.error(500, e.toString());
        }
        byte[] bytes = reply.bytes;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        reply.headers.forEach(exchange.getResponseHeaders()::set);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parsePairs(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                m.put(k, v);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java standin.StandInServer PORT DATA_FOLDER");
            System.exit(2);
        }
        StandInServer s = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
        s.start();
        System.out.println("stand-in server on " + s.getUrl() + " with data " + new File(args[1]).getAbsolutePath());
    }
}
