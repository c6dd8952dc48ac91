/*
 * Stand-in for the app's recipe server (used by the tests and by the README's start command);
 * it is NOT the real server. It answers the app's form POSTs to
 * http://www.recipe-host.example/api/<area>/<name> with XML computed from one in-memory store
 * (Store, seeded from stubs/data/seed.txt) and serves pictures under
 * http://www.recipe-host.example/img/NAME. The app reaches it through an HTTP proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=port()), so request lines come in absolute form;
 * origin form works too. JDK only (com.sun.net.httpserver).
 *
 * Every API reply is HTTP 200, text/xml UTF-8, <Response> with Status and Message at depth 2.
 * A bad request (unknown path, missing or invalid parameter, unknown id, no login where one is
 * needed) answers Status 0 with a Message. The endpoints live in AccountApi, DishApi, PlanApi
 * and FeedApi. Chinese texts are written as unicode escapes so that the sources compile under any
 * locale.
 */
package com.bellevex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class RecipeServer {
    public static final String HOST = "www.recipe-host.example";
    /** Base of every picture URL the server names. */
    public static final String IMG = "http://" + HOST + "/img/";

    /** "Success". */
    static final String MSG_OK = "\u6210\u529f";
    /** "Please log in first", the answer to a request that needs a user and has none. */
    static final String MSG_LOGIN = "\u8bf7\u5148\u767b\u5f55";

    /** One API endpoint: reads the request, changes the store, fills the reply. */
    interface Endpoint {
        void handle(Req r, Xml x);
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dataDir;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private volatile Store store;
    /** While set, picture replies wait for it, as on a slow network. */
    private volatile CountDownLatch pictureGate;

    private RecipeServer(int port) throws IOException {
        dataDir = findDataDir();
        store = Store.load(dataDir.resolve("seed.txt"));
        AccountApi.register(endpoints);
        DishApi.register(endpoints);
        PlanApi.register(endpoints);
        FeedApi.register(endpoints);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "recipe-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts on 127.0.0.1 at the given port (0 = a free one). */
    public static RecipeServer start(int port) {
        // Small replies otherwise wait on Nagle's algorithm (about 40 ms each); the JDK server
        // reads this once, when its first instance is made.
        if (System.getProperty("sun.net.httpserver.nodelay") == null) {
            System.setProperty("sun.net.httpserver.nodelay", "true");
        }
        try {
            return new RecipeServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("recipe server could not start: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** From now on picture replies wait until releasePictures, as on a slow network. */
    public void holdPictures() {
        pictureGate = new CountDownLatch(1);
    }

    /** Lets the held picture replies and all later ones go. */
    public void releasePictures() {
        CountDownLatch gate = pictureGate;
        pictureGate = null;
        if (gate != null) gate.countDown();
    }

    /** Drops every change and session and reloads the seed. */
    public void reset() {
        releasePictures();
        try {
            Store fresh = Store.load(dataDir.resolve("seed.txt"));
            synchronized (this) {
                store = fresh;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The current store, for tests to inspect what the server recorded. */
    public Store store() {
        return store;
    }

    public static void main(String[] args) throws InterruptedException {
        RecipeServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("RecipeServer listening on port " + s.port());
        System.out.flush();
        Thread.currentThread().join();
    }

    /** stubs/data, from the project's root, where the tests and the start command run. */
    private static Path findDataDir() {
        Path dir = Paths.get("stubs", "data").toAbsolutePath();
        if (!Files.isRegularFile(dir.resolve("seed.txt"))) {
            throw new IllegalStateException(dir + "/seed.txt not found: run from the project's root");
        }
        return dir;
    }

    // ------------------------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/img/")) {
                String img;
                try {
                    img = URLDecoder.decode(path.substring(5), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException e) {
                    img = "";
                }
                image(ex, img);
                return;
            }
            String name = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
            while (name.endsWith("/")) name = name.substring(0, name.length() - 1);
            Endpoint ep = endpoints.get(name);
            Xml x = new Xml();
            synchronized (this) {
                try {
                    if (ep == null) throw new Bad("\u672a\u77e5\u7684\u63a5\u53e3: " + path);
                    Map<String, String> params = new LinkedHashMap<>();
                    parseForm(uri.getRawQuery(), params);
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                    ep.handle(new Req(store, params), x);
                } catch (Bad b) {
                    x = new Xml();
                    x.fail(b.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    x = new Xml();
                    x.fail("\u670d\u52a1\u5668\u5185\u90e8\u9519\u8bef: " + e);
                }
            }
            String reply = x.toString();
            send(ex, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void image(HttpExchange ex, String name) throws IOException {
        CountDownLatch gate = pictureGate;
        if (gate != null) {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        byte[] data;
        synchronized (this) {
            data = store.uploads.get(name);
        }
        if (data == null && name.matches("[A-Za-z0-9_][A-Za-z0-9_-]*\\.(png|jpg|gif)")) {
            Path f = dataDir.resolve("img").resolve(name);
            if (Files.isRegularFile(f)) data = Files.readAllBytes(f);
        }
        if (data == null) {
            send(ex, 404, "text/plain; charset=utf-8", ("no image " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, imageType(data), data);
        }
    }

    static String imageType(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P') return "image/png";
        if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "image/jpeg";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    /**
     * Form fields (UTF-8, URL-encoded). A name sent twice keeps its last non-empty value, since
     * the app may send an empty oauth_token before the real one.
     */
    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = dec(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : dec(pair.substring(eq + 1));
            if (!v.isEmpty() || !into.containsKey(k)) into.put(k, v);
        }
    }

    private static String dec(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Bad("\u8868\u5355\u7f16\u7801\u9519\u8bef");
        }
    }

    // ------------------------------------------------------------------------------- helpers

    /** A refused request: answered as Status 0 with this message. */
    static final class Bad extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Bad(String message) {
            super(message, null, false, false);
        }
    }

    /** The request's parameters and the user its token names. */
    static final class Req {
        final Store s;
        final Map<String, String> params;

        Req(Store s, Map<String, String> params) {
            this.s = s;
            this.params = params;
        }

        /** The value, or "" when absent. */
        String opt(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** A required non-blank value. */
        String need(String name) {
            String v = opt(name);
            if (v.isBlank()) throw new Bad("\u7f3a\u5c11\u53c2\u6570 " + name);
            return v;
        }

        int num(String name) {
            String v = need(name).trim();
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Bad("\u53c2\u6570 " + name + " \u65e0\u6548: " + v);
            }
        }

        /** A positive integer that may be absent (then def). */
        int pageParam(String name, int def) {
            if (opt(name).isBlank()) return def;
            int v = num(name);
            if (v < 1) throw new Bad("\u53c2\u6570 " + name + " \u65e0\u6548: " + v);
            return v;
        }

        /** The logged-in user, or null. */
        Store.User viewer() {
            String token = opt("oauth_token").trim();
            if (token.isEmpty()) return null;
            Store.Session sess = s.sessions.get(token);
            if (sess == null) return null;
            String secret = opt("oauth_token_secret").trim();
            if (!secret.isEmpty() && !secret.equals(sess.secret)) return null;
            return s.users.get(sess.uid);
        }

        /** The logged-in user; without one the request is refused (MSG_LOGIN). */
        Store.User user() {
            Store.User u = viewer();
            if (u == null) throw new Bad(MSG_LOGIN);
            return u;
        }

        Store.Dish dish(String name) {
            Store.Dish d = s.dishes.get(num(name));
            if (d == null) throw new Bad("\u83dc\u8c31\u4e0d\u5b58\u5728");
            return d;
        }

        Store.User userParam(String name) {
            Store.User u = s.users.get(num(name));
            if (u == null) throw new Bad("\u7528\u6237\u4e0d\u5b58\u5728");
            return u;
        }

        Store.Weibo weibo(String name) {
            Store.Weibo w = s.weibos.get(num(name));
            if (w == null) throw new Bad("\u5fae\u535a\u4e0d\u5b58\u5728");
            return w;
        }

        Store.Plan plan(String name) {
            Store.Plan p = s.plans.get(num(name));
            if (p == null) throw new Bad("\u98df\u8c31\u4e0d\u5b58\u5728");
            return p;
        }

        /**
         * Decodes Filedata (Base64 with line breaks; a '+' turned into ' ' by a raw form is
         * mended), stores it and returns its picture name; null when the field is empty.
         */
        String upload() {
            String data = opt("Filedata");
            if (data.isBlank()) return null;
            String ft = opt("flieType").trim();
            if (!ft.isEmpty() && !ft.equals("2")) throw new Bad("\u4e0d\u652f\u6301\u7684\u6587\u4ef6\u7c7b\u578b " + ft);
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(data.replace(' ', '+'));
            } catch (IllegalArgumentException e) {
                throw new Bad("\u56fe\u7247\u6570\u636e\u65e0\u6548");
            }
            if (bytes.length == 0) throw new Bad("\u56fe\u7247\u6570\u636e\u65e0\u6548");
            String type = imageType(bytes);
            String ext = type.endsWith("png") ? ".png" : type.endsWith("gif") ? ".gif" : ".jpg";
            String name = "up" + (s.uploads.size() + 1) + ext;
            s.uploads.put(name, bytes);
            return name;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    /** A picture reference of the store as an absolute URL ("" stays ""). */
    static String url(String ref) {
        if (ref == null || ref.isEmpty()) return "";
        return ref.startsWith("http://") ? ref : IMG + ref;
    }

    static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Writes one page of a list: Count, NowPage, TotalPages = ceil(Count/num), and the page's
     * rows in Data (omitted when there are none). Page p beyond the last gives no rows.
     */
    static <T> void page(Req r, Xml x, List<T> all, int defNum, Function<T, Map<String, Object>> row) {
        int num = r.pageParam("num", defNum);
        int p = r.pageParam("p", 1);
        int count = all.size();
        x.leaf("Count", count);
        x.leaf("NowPage", p);
        x.leaf("TotalPages", (count + num - 1) / num);
        List<Map<String, Object>> rows = new ArrayList<>();
        long from = (long) (p - 1) * num;
        for (long i = from; i < Math.min(count, from + num); i++) rows.add(row.apply(all.get((int) i)));
        x.list("Data", rows);
    }

    /**
     * The XML reply. Status and Message come first; leaves and containers follow at depth 2,
     * each name once (the app's parser gets confused by repeats).
     */
    static final class Xml {
        private String status = "1", message = MSG_OK;
        private final StringBuilder body = new StringBuilder();
        private final Set<String> names = new HashSet<>();

        Xml ok(String msg) {
            status = "1";
            message = msg;
            return this;
        }

        Xml status(String st, String msg) {
            status = st;
            message = msg;
            return this;
        }

        void fail(String msg) {
            status("0", msg);
        }

        private void name(String n) {
            if (n.equals("Status") || n.equals("Message") || !names.add(n)) {
                throw new IllegalStateException("depth-2 name used twice: " + n);
            }
        }

        Xml leaf(String name, Object value) {
            name(name);
            el(body, name, value);
            return this;
        }

        /** A container of entries; nothing at all when rows is empty. */
        Xml list(String name, List<Map<String, Object>> rows) {
            if (rows.isEmpty()) return this;
            name(name);
            body.append('<').append(name).append('>');
            entries(body, rows);
            body.append("</").append(name).append('>');
            return this;
        }

        /** Verbatim XML at depth 2 (already escaped), for the nutrient reply's nesting. */
        Xml raw(String name, String xml) {
            name(name);
            body.append(xml);
            return this;
        }

        static void entries(StringBuilder sb, List<Map<String, Object>> rows) {
            for (Map<String, Object> r : rows) {
                sb.append("<Item>");
                for (Map.Entry<String, Object> e : r.entrySet()) el(sb, e.getKey(), e.getValue());
                sb.append("</Item>");
            }
        }

        static void el(StringBuilder sb, String name, Object value) {
            String v = value == null ? "" : value.toString();
            if (v.isEmpty()) {
                sb.append('<').append(name).append("/>");
            } else {
                sb.append('<').append(name).append('>').append(esc(v)).append("</").append(name).append('>');
            }
        }

        static String esc(String s) {
            StringBuilder sb = new StringBuilder(s.length() + 16);
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '&': sb.append("&amp;"); break;
                    case '<': sb.append("&lt;"); break;
                    case '>': sb.append("&gt;"); break;
                    case '"': sb.append("&quot;"); break;
                    case '\'': sb.append("&apos;"); break;
                    default:
                        boolean legal = c == '\t' || c == '\n' || c == '\r' || (c >= 0x20 && c <= 0xfffd);
                        if (legal) sb.append(c);
                }
            }
            return sb.toString();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><Response>");
            el(sb, "Status", status);
            el(sb, "Message", message);
            return sb.append(body).append("</Response>").toString();
        }
    }
}
