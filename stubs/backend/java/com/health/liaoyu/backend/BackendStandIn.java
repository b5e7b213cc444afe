/*
 * Requests pass through handle: stored files and uploads, cover images, self-test pages and the
 * published package are answered there, and the rest go to dispatch under the instance lock.
 * Dispatch gathers query, form and JSON fields into a Req, maps LX-AUTH to a user and runs the
 * first route that matches method and path. A thrown Fail sends its own status, any other runtime
 * exception 500, each with a status and msg body. The public state methods take the same lock.
 * Seeded users number from 1000 (service account, then consultants 1001 to 1003); orders,
 * questions, answers, ratings, calls and the rest share one counter from 2000.
 */
package com.health.liaoyu.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.netease.nimlib.sdk.NimServer;
import com.sun.net.httpserver.HttpServer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend server (the real one cannot be had here). A small HTTP server on
 * 127.0.0.1 that answers the endpoints of {@code new_liaoyu/net/ApiService.kt} in the JSON shapes
 * the app's beans parse, from in-memory state that the requests change. Only plain seed data
 * (a service account, a few consultants, live rooms, topics, gifts, prices, rating tags, the words
 * a live-room message may not carry) is built at start.
 *
 * <ul>
 *   <li>A sent verification code is kept ({@link #lastCode}) and checked at {@code ease_login},
 *       which returns the token later calls carry in {@code LX-AUTH}.</li>
 *   <li>A request without a valid token gets HTTP 406 with a JSON message: the answer that
 *       {@code BaseObserver} and {@code CoroutineHelper} treat as an ended session.</li>
 *   <li>Orders (recharges, gifts, paid questions) stay unpaid; only a test's own
 *       {@link #markPaid} marks one paid and changes the balance. Voice calls are charged from the
 *       balance by the minute when they end, after the free minutes an anchor gave the caller.</li>
 *   <li>Consultants answer questions on a web page the app does not hold; {@link #addAnswer}
 *       stands for that page.</li>
 * </ul>
 * IM tokens issued at {@code message/token} are registered with the IM stand-in ({@code NimServer}).
 * Started by the start command and by the tests ({@code core.AppUnderTest} and the other test bases).
 */
public final class BackendStandIn {
    /** HTTP status the app treats as a logged-out session. */
    public static final int LOGGED_OUT = 406;

    private static final String[] TOPICS = {"情感", "婚姻", "职场", "心理"};
    /** The question prices offered at ask/price/list and charged at ask/order (whole yuan, as the app shows them): price, answers. */
    private static final int[][] ASK_PRICES = {{1000, 1}, {2000, 3}};
    /** Words a live-room message may not carry (ways to deal off the platform); live/filter_message masks them. */
    private static final String[] FILTERED_WORDS = {"微信", "QQ", "支付宝", "转账", "私下交易"};
    /**
     * The rating tags offered at ask/mark/keywords (id = index + 1) and their kind, as the rating screen
     * reads it: 1 for four or five stars, 2 for one or two, 3 for three.
     */
    private static final String[] MARK_WORDS = {"专业", "耐心", "温暖", "有帮助", "回复慢", "答非所问", "还可以"};
    private static final int[] MARK_EFFECTS = {1, 1, 1, 1, 2, 2, 3};
    /** A 1x1 PNG served for every live cover URL. */
    private static final byte[] COVER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /** The gifts' pictures (16x16 PNGs of one colour each: red, pink, amber), served at {@code files/gift/<id>.png}. */
    private static final String[] GIFT_PNGS = {
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mN4amlKEmIY1TCqYfhqAADpeVMQ4QLvMwAAAABJRU5ErkJggg==",
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mN441BFEmIY1TCqYfhqAADK6qYQRd1KvgAAAABJRU5ErkJggg==",
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mP4v5mBJMQwqmFUw/DVAAC5B7IQHt8+6gAAAABJRU5ErkJggg=="};
    private static final Set<String> OPEN_PATHS = Set.of("account/send_verify_code", "account/ease_login",
            "app/start", "version/latest", "device/report");

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private int nextId = 2000;

    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tickets = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Set<String> follows = new HashSet<>();
    private final Set<String> blacks = new HashSet<>();
    /** Free link seconds an anchor gave a viewer ("viewer:anchor"), used before the link is charged. */
    private final Map<String, Integer> freeSeconds = new HashMap<>();
    private final Map<String, String> remarks = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<String, Question> questions = new LinkedHashMap<>();
    /** Coupons an operator gave (id: owner, price); each pays for one question at its price. */
    private final Map<Integer, int[]> coupons = new HashMap<>();
    private final Map<String, Answer> answers = new LinkedHashMap<>();
    private final List<Mark> marks = new ArrayList<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Map<String, Call> calls = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> bankCards = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> phrases = new LinkedHashMap<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();
    private final List<Map<String, Object>> devices = new ArrayList<>();
    private final List<Map<String, Object>> gifts = new ArrayList<>();
    private final List<Map<String, Object>> giftsReceived = new ArrayList<>();
    private final Map<String, List<Object>> banners = new HashMap<>();
    private Map<String, Object> version = m("id", 0, "version_code", 0, "version_name", "", "changes", "",
            "url", "", "popup_frequency", 0, "force_update", 0);
    /** The published version's package, served at its download path. */
    private String versionPath;
    private byte[] versionFile;
    private Map<String, Object> startAlert;

    private BackendStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        seed();
        routes();
    }

    /** Starts a fresh server on 127.0.0.1 with an ephemeral port. */
    public static BackendStandIn start() {
        try {
            BackendStandIn b = new BackendStandIn();
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base URL for Retrofit, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The last verification code sent to this phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Id of the newest order, or 0. */
    public synchronized int lastOrderId() {
        int id = 0;
        for (int k : orders.keySet()) id = k;
        return id;
    }

    /** Balance of a user in hundredths of a coin, as {@code wallet/balance} reports it. */
    public synchronized int balance(int uid) {
        User u = users.get(uid);
        return u == null ? 0 : u.balance;
    }

    /**
     * Publishes a new app version, as the operator console would; served at {@code version/latest},
     * its package {@code apk} downloadable at {@code path} on this server.
     */
    public synchronized void publishVersion(int versionCode, String versionName, String changes, boolean force,
                                            String path, byte[] apk) {
        versionPath = "/" + path;
        versionFile = apk;
        version = m("id", versionCode, "version_code", versionCode, "version_name", versionName, "changes", changes,
                "url", url() + path, "popup_frequency", 0, "force_update", force ? 1 : 0);
    }

    /** Publishes the alert that {@code app/start} hands the app (actions: cancel, then ok), as the operator console would. */
    public synchronized void setStartAlert(String title, String body, String cancelLabel, String cancelUri,
                                           String okLabel, String okUri) {
        startAlert = m("title", title, "body", body, "actions",
                List.of(m("label", cancelLabel, "uri", cancelUri), m("label", okLabel, "uri", okUri)));
    }

    /** Adds a banner at a position of {@code banner/lists} ("screen" is the main-frame popup). */
    public synchronized void addBanner(String position, String image, String uri) {
        banners.computeIfAbsent(position, k -> new ArrayList<>()).add(m("image", image, "uri", uri, "title", ""));
    }

    /** Gives a user a coupon for one question at a price of {@code ask/price/list}, as the operator console would; answers its id. */
    public synchronized int giveCoupon(int uid, int price) {
        coupons.put(nextId, new int[]{uid, price});
        return nextId++;
    }

    /** Marks an order paid, as the payment provider's callback would. */
    public synchronized void markPaid(int orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.paid) return;
        o.paid = true;
        User buyer = users.get(o.uid);
        switch (o.kind) {
            case "recharge" -> {
                buyer.balance += o.amount;
                buyer.transactions.add(0, m("amount", o.amount, "subject", "充值", "time", now()));
            }
            case "gift" -> giftsReceived.add(0, m("to", o.toUid, "from", o.uid, "gift_id", o.giftId,
                    "gift_count", o.count, "created_at", now()));
            case "ask" -> questions.get(o.askId).paid = true;
            default -> { }
        }
    }

    /** A consultant's answer to a question, as the answer page would post it. */
    public synchronized String addAnswer(String askId, int consultantUid, int audioMins) {
        Question q = questions.get(askId);
        Answer a = new Answer();
        a.id = String.valueOf(nextId++);
        a.askId = askId;
        a.uid = consultantUid;
        a.audioMins = audioMins;
        a.created = now();
        answers.put(a.id, a);
        files.put("audio/" + a.id + ".mp3", SILENT_MP3); // the recording the answer page uploads
        q.answered = true;
        return a.id;
    }

    // ---------------------------------------------------------------- state

    private static final class User {
        int id, gender = -1, birthY, birthM, birthD, price, balance, freeGive = 30;
        String phone, nickname, avatar = "", introduce = "", accid, imToken;
        boolean consultant, voiceOn, signed, yzhSigned, askAuthorized;
        List<String> labels = new ArrayList<>();
        List<String> typeIds = new ArrayList<>();
        Map<String, Object> personalInfo = new LinkedHashMap<>();
        List<Map<String, Object>> transactions = new ArrayList<>();
        List<Map<String, Object>> history = new ArrayList<>();
    }

    private static final class Order {
        int id, uid, amount, toUid, giftId, count;
        String kind, askId;
        boolean paid;
    }

    private static final class Question {
        String id, content, created;
        int uid, price, answerNumber, showHistory, grabbedBy;
        boolean paid, answered;
    }

    private static final class Answer {
        String id, askId, created;
        int uid, audioMins, views;
        boolean marked;
    }

    private static final class Mark {
        int id, from, to, star;
        String content, created;
        List<String> tags = new ArrayList<>();
    }

    private static final class Room {
        String channel, name, cover;
        int anchor, type, status;
        List<String> tags = new ArrayList<>();
        Set<Integer> viewers = new HashSet<>();
    }

    private static final class Call {
        String channel;
        int caller, callee;
        long startedAt;
        boolean ended;
    }

    private void seed() {
        User service = newUser("10000000000");
        service.nickname = "客服";
        int[] prices = {100, 200, 300};
        for (int i = 0; i < 3; i++) {
            User c = newUser("1390000000" + i);
            c.nickname = "咨询师" + (char) ('A' + i);
            c.consultant = true;
            c.voiceOn = true;
            c.signed = true;
            c.price = prices[i];
            c.introduce = "擅长" + TOPICS[i] + "问题";
            c.labels.add(TOPICS[i]);
            c.typeIds.add(String.valueOf(i + 1));
        }
        int anchor = 1001;
        for (int i = 0; i < 2; i++, anchor++) {
            Room r = new Room();
            r.channel = "live_" + anchor;
            r.name = TOPICS[i] + "直播间";
            r.cover = "";
            r.anchor = anchor;
            r.tags.add(TOPICS[i]);
            rooms.put(r.channel, r);
        }
        String[] giftNames = {"玫瑰", "爱心", "蛋糕"};
        for (int i = 0; i < giftNames.length; i++) {
            files.put("gift/" + (i + 1) + ".png", java.util.Base64.getDecoder().decode(GIFT_PNGS[i]));
            gifts.add(m("id", i + 1, "name", giftNames[i], "img", url() + "files/gift/" + (i + 1) + ".png", "cost", (i + 1) * 100,
                    "count", 1, "cartoon_url", ""));
        }
        for (User u : users.values()) NimServer.setUserInfo(u.accid, u.nickname, u.avatar, null);
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = users.isEmpty() ? 1000 : users.keySet().stream().mapToInt(Integer::intValue).max().getAsInt() + 1;
        u.phone = phone;
        u.nickname = "用户" + phone.substring(phone.length() - 4);
        u.accid = "ly" + u.id;
        users.put(u.id, u);
        NimServer.setUserInfo(u.accid, u.nickname, u.avatar, null);
        return u;
    }

    // ---------------------------------------------------------------- HTTP

    private interface Handler {
        Object handle(Req r);
    }

    private record Route(String method, Pattern path, Handler handler) { }

    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final class Req {
        String method, path;
        Matcher match;
        Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        JsonObject json = new JsonObject();
        User user;

        String s(String k) {
            String v = form.get(k);
            if (v == null) v = query.get(k);
            if (v == null && json.has(k) && !json.get(k).isJsonNull()) v = json.get(k).getAsString();
            return v;
        }

        int i(String k, int def) {
            String v = s(k);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String p(String k) {
            return match.group(k);
        }

        User target(String k) {
            User u = users.get(k.equals("path") ? Integer.parseInt(p("id")) : i(k, user.id));
            if (u == null) throw new Fail(404, "用户不存在");
            return u;
        }
    }

    private void on(String method, String path, Handler h) {
        String regex = path.replaceAll("\\{(\\w+)}", "(?<$1>[^/]+)");
        routes.add(new Route(method, Pattern.compile(regex), h));
    }

    private void handle(HttpExchange ex) throws IOException {
        if (storage(ex)) return;
        if (ex.getRequestURI().getPath().startsWith("/cover/")) { // live cover images offered at live/tag_and_type
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, COVER_PNG.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(COVER_PNG);
            }
            return;
        }
        Matcher assess = Pattern.compile("/assess/([1-" + TOPICS.length + "])").matcher(ex.getRequestURI().getPath());
        if (assess.matches()) { // the self-test pages of ask/topicList
            String title = TOPICS[Integer.parseInt(assess.group(1)) - 1] + "测试";
            byte[] page = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, page.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(page);
            }
            return;
        }
        if (ex.getRequestURI().getPath().equals(versionPath)) { // the published package, resumed from a Range
            byte[] apk;
            synchronized (this) {
                apk = versionFile;
            }
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Math.min(apk.length, Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1")));
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            ex.sendResponseHeaders(from == 0 ? 200 : 206, apk.length - from);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(apk, from, apk.length - from);
            }
            return;
        }
        int code = 200;
        Object out;
        try {
            synchronized (this) {
                out = dispatch(ex);
            }
        } catch (Fail f) {
            code = f.code;
            out = m("status", f.code, "msg", f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = m("status", 500, "msg", String.valueOf(e));
        }
        byte[] body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private Object dispatch(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceFirst("^/", "");
        parse(ex.getRequestURI().getRawQuery(), r.query);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && !body.isEmpty()) {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) r.json = e.getAsJsonObject();
        } else {
            parse(body, r.form);
        }
        Integer uid = tokens.get(String.valueOf(ex.getRequestHeaders().getFirst("LX-AUTH")));
        r.user = uid == null ? null : users.get(uid);
        for (Route route : routes) {
            Matcher mt = route.path.matcher(r.path);
            if (route.method.equals(r.method) && mt.matches()) {
                if (r.user == null && !OPEN_PATHS.contains(r.path)) throw new Fail(LOGGED_OUT, "登录已失效，请重新登录");
                r.match = mt;
                return route.handler.handle(r);
            }
        }
        throw new Fail(404, "not found: " + r.method + " " + r.path);
    }

    private static void parse(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(String msg) {
        return m("status", 0, "msg", msg);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date());
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int limit = r.i("limit", 20), from = r.i("page", 0) * limit;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    private static String uri(String host, String key, Object value) {
        String v = value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
        return "liaoyu://" + host + "?intent={\"" + key + "\":" + v + "}";
    }

    private String code() {
        // Six digits without a leading zero: the bank-card form sends the code as a number.
        return String.valueOf(100_000 + random.nextInt(900_000));
    }

    private void checkCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) throw new Fail(400, "验证码错误");
        codes.remove(phone);
    }

    private boolean follows(int a, int b) {
        return follows.contains(a + ":" + b);
    }

    private Order order(User u, String kind, int amount) {
        Order o = new Order();
        o.id = nextId++;
        o.uid = u.id;
        o.kind = kind;
        o.amount = amount;
        orders.put(o.id, o);
        return o;
    }

    // ---------------------------------------------------------------- storage

    /** One silent MPEG audio frame (mono, 128 kbit/s, 44.1 kHz): an answer's recording. */
    private static final byte[] SILENT_MP3 = java.util.Arrays.copyOf(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4}, 417);
    /** Uploaded files (and the gifts' pictures) by key, served at {@code files/<key>}; and the upload tokens this server issued. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> uploadTokens = new HashSet<>();

    /** An upload token in the cloud storage's form: access key, signature, URL-safe Base64 of the put policy. */
    private String uploadToken(String scope) {
        String policy = gson.toJson(m("scope", scope, "deadline", System.currentTimeMillis() / 1000 + 3600));
        String token = "standin:" + UUID.randomUUID() + ":"
                + java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.add(token);
        return token;
    }

    /**
     * The storage side: the upload SDK's form post to the {@code action} of {@code tools/upload/token}
     * (multipart fields token, key and file; the file is kept under its key and the answer carries
     * its URL), and {@code GET files/<key>} for what was stored.
     */
    private boolean storage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        byte[] body;
        String type = "application/json";
        synchronized (this) {
            if (path.startsWith("/files/")) {
                body = files.get(path.substring("/files/".length()));
                if (body == null) code = 404;
                type = "application/octet-stream";
            } else if (path.equals("/upload") && ex.getRequestMethod().equals("POST")) {
                Map<String, byte[]> form = multipart(ex.getRequestBody().readAllBytes(),
                        String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
                String token = new String(form.getOrDefault("token", new byte[0]), StandardCharsets.UTF_8);
                String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : UUID.randomUUID().toString();
                Object out;
                if (!uploadTokens.contains(token)) {
                    code = 401;
                    out = m("error", "bad token");
                } else if (form.get("file") == null) {
                    code = 400;
                    out = m("error", "file is empty");
                } else {
                    files.put(key, form.get("file"));
                    out = m("key", key, "url", url() + "files/" + key);
                }
                body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
            } else {
                return false;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString());
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (body != null) os.write(body);
        }
        return true;
    }

    /** The parts of a multipart/form-data body by field name (bytes kept as sent). */
    private static Map<String, byte[]> multipart(byte[] body, String type) {
        Map<String, byte[]> parts = new HashMap<>();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : raw.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head || !part.endsWith("\r\n")) continue;
            parts.put(name.group(1), part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    // ---------------------------------------------------------------- JSON shapes

    private Map<String, Object> brief(User u) {
        return m("avatar", u.avatar, "nickname", u.nickname, "uid", u.id, "user_id", u.id, "id", u.id);
    }

    private Map<String, Object> me(User u) {
        return m("avatar", u.avatar, "birth_d", u.birthD, "birth_m", u.birthM, "birth_y", u.birthY,
                "gender", u.gender, "nickname", u.nickname, "phone", u.phone, "uid", u.id);
    }

    private List<Object> rechargeConfig() {
        List<Object> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            list.add(m("default", i == 1 ? 1 : 0, "num", i * 10, "tip", "", "diamonds", i * 10f,
                    "diamonds_price", i * 1000, "display", i * 1000));
        }
        return list;
    }

    private Map<String, Object> talent(User c) {
        return m("audio", intro(c), "avatar", c.avatar,
                "button", m("name", "聊一聊", "uri", uri("imchat", "accid", c.accid)),
                "introduce", c.introduce, "labels", c.labels, "nickname", c.nickname, "price", c.price,
                "good_cnt", (int) marks.stream().filter(k -> k.to == c.id && k.star >= 4).count(),
                "uid", c.id, "uri", uri("talentdetail", "uid", c.id));
    }

    private Map<String, Object> roomItem(Room r) {
        User a = users.get(r.anchor);
        return m("channel", r.channel, "cover", r.cover, "is_chatting", 0, "keyword", r.name, "tag", r.tags,
                "type", r.type, "uri", uri("liveroom", "channel", r.channel), "user", brief(a),
                "watch_number", r.viewers.size());
    }

    private Map<String, Object> questionItem(Question q, User viewer) {
        User owner = users.get(q.uid);
        long count = answers.values().stream().filter(a -> a.askId.equals(q.id)).count();
        // 2: not answered, as it is unpaid; 1: as many answers as were paid for (解答完成), when its owner may ask
        // again; 0: still answering.
        int status = !q.paid ? 2 : count >= q.answerNumber ? 1 : 0;
        return m("ask_id", q.id, "title", q.content.length() > 20 ? q.content.substring(0, 20) : q.content,
                "content", q.content, "icon", owner.avatar, "uri", uri("answerdetails", "ask_id", q.id),
                "price", q.price, "comment_times", (int) count, "created_at_hm", q.created, "is_hide", 0,
                "owner", m("tags", owner.labels), "show_history", q.showHistory, "uid", q.uid,
                "is_ask_owner", viewer.id == q.uid ? 1 : 0, "ask_status", status, "is_show_new_ask", status == 1 && viewer.id == q.uid ? 1 : 0,
                "not_view_number", viewer.id == q.uid ? (int) answers.values().stream()
                        .filter(x -> x.askId.equals(q.id) && x.views == 0).count() : 0,
                "can_delete", viewer.id == q.uid ? 1 : 0, "user", brief(owner));
    }

    private Map<String, Object> profile(User viewer, User u) {
        List<Object> photos = new ArrayList<>();
        Object p = u.personalInfo.get("photos");
        if (p instanceof List<?> l) for (Object o : l) photos.add(m("url", o));
        Map<String, Object> chat = u.consultant ? m("audio", intro(u),
                "gift_cnt", (int) giftsReceived.stream().filter(g -> g.get("to").equals(u.id)).count(),
                "introduce", u.introduce, "photos", photos, "labels", u.labels, "data", new ArrayList<>(),
                "auth_labels", new ArrayList<>()) : null;
        // Chat, then the call button.
        List<Object> buttons = new ArrayList<>();
        if (viewer.id != u.id) buttons.add(m("name", "聊一聊", "uri", uri("imchat", "accid", u.accid)));
        Map<String, Object> call = callButton(viewer, u);
        if (call != null) buttons.add(call);
        boolean inCall = calls.values().stream().anyMatch(c -> (c.callee == u.id || c.caller == u.id) && c.startedAt != 0 && !c.ended);
        return m("button", buttons, "chat", chat,
                "follower_cnt", (int) users.keySet().stream().filter(k -> follows(k, u.id)).count(),
                "identities", u.consultant ? List.of("consultant") : List.of(), "is_follow", follows(viewer.id, u.id) ? 1 : 0,
                "profile_edit_uri", "liaoyu://usercontentsetting", "user", m("avatar", u.avatar, "nickname", u.nickname,
                        "user_id", u.id, "is_vip", 0), "live_uri", liveUri(u),
                "chat_uri", inCall ? uri("imchat", "accid", u.accid) : null,
                "bubble", m("id", "", "times", 0, "can_close", 1, "auto_close_time", 0, "content", null));
    }

    /** The call button of u for another user: the room u is live in, or else a call at u's price while u takes calls. */
    private Map<String, Object> callButton(User viewer, User u) {
        String live = liveUri(u);
        if (viewer.id == u.id) return null;
        if (live != null) return m("name", "直播中", "icon", "live", "uri", live);
        return u.consultant && u.voiceOn
                ? m("name", u.price / 100.0 + "币/分钟", "icon", "audio", "uri", uri("voiceaccompany", "accid", u.accid)) : null;
    }

    /** The link to the room u is live in, or null while u is not live. */
    private String liveUri(User u) {
        return rooms.values().stream().filter(k -> k.anchor == u.id).findFirst().map(k -> uri("liveroom", "channel", k.channel)).orElse(null);
    }

    /**
     * The consultant's saved voice intro (the audio_url of chat/personal_info), or null without one; its length
     * in seconds is that of the recording stored here (0 for a file held elsewhere).
     */
    private Map<String, Object> intro(User u) {
        Object url = u.personalInfo.get("audio_url");
        if (url == null || "".equals(url)) return null;
        String stored = url() + "files/";
        byte[] file = url.toString().startsWith(stored) ? files.get(url.toString().substring(stored.length())) : null;
        return m("audio_mins", file == null ? 0 : aacSeconds(file), "audio_url", url);
    }

    /** The length in whole seconds of AAC in ADTS frames (the app's recorder writes AAC_ADTS): samples over the sample rate. */
    private static int aacSeconds(byte[] b) {
        int[] rates = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        long samples = 0;
        int rate = 0;
        for (int i = 0, length; i + 7 <= b.length && (b[i] & 0xFF) == 0xFF && (b[i + 1] & 0xF6) == 0xF0; i += length) {
            int index = (b[i + 2] >> 2) & 0xF;
            length = ((b[i + 3] & 3) << 11) | ((b[i + 4] & 0xFF) << 3) | ((b[i + 5] & 0xFF) >> 5);
            if (index >= rates.length || length < 7) break;
            rate = rates[index];
            samples += 1024L * ((b[i + 6] & 3) + 1);
        }
        return rate == 0 ? 0 : (int) Math.round((double) samples / rate);
    }

    private List<Object> users(List<Integer> ids, User viewer) {
        List<Object> list = new ArrayList<>();
        for (int id : ids) {
            User u = users.get(id);
            list.add(m("avatar", u.avatar, "button", null, "id", u.id, "is_follow", follows(viewer.id, u.id) ? 1 : 0,
                    "nickname", u.nickname, "uri", uri("talentdetail", "uid", u.id), "accid", u.accid));
        }
        return list;
    }

    private List<Object> topics() {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < TOPICS.length; i++) {
            String id = String.valueOf(i + 1);
            // One list serves both beans that parse ask/topicList (topics and self-tests).
            list.add(m("id", id, "name", TOPICS[i], "icon", "", "uri", null,
                    "assess_id", id, "title", TOPICS[i] + "测试", "vice_title", TOPICS[i], "img", new ArrayList<>()));
        }
        return list;
    }

    private List<Object> consultants(Integer typeId, String order) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.consultant && (typeId == null || u.typeIds.contains(String.valueOf(typeId)))) list.add(u);
        }
        if ("price".equals(order)) list.sort((a, b) -> a.price - b.price);
        List<Object> out = new ArrayList<>();
        for (User u : list) out.add(talent(u));
        return out;
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        // system
        on("GET", "version/latest", r -> version);
        on("POST", "device/report", r -> {
            devices.add(m("uid", r.user == null ? 0 : r.user.id, "data", r.json.get("data")));
            return ok("");
        });
        on("POST", "app/start", r -> m("audit", m("status", 0, "use_iap", 0), "last_update_nickname_time", 0,
                "latest_version", m("status", 0, "use_voip", 1, "live_status", 1), "official_account", List.of(1000),
                "service_accid", users.get(1000).accid, "uri", null, "alert", startAlert,
                "service", m("avatar", "", "message", "有问题请联系客服", "name", "客服", "uri", uri("imchat", "accid", users.get(1000).accid))));
        on("GET", "banner/lists", r -> m("items", banners.getOrDefault(r.s("position"), new ArrayList<>())));
        on("GET", "recommend/entrance", r -> m("items", new ArrayList<>()));
        on("GET", "app/setting/list", r -> m("items", List.of(
                m("title", "个人资料", "uri", "liaoyu://usercontentsetting", "sub_title", ""),
                m("title", "账号与安全", "uri", "liaoyu://accountsetting", "sub_title", r.user.phone),
                m("title", "黑名单", "uri", "liaoyu://blacklist", "sub_title", ""),
                m("title", "清除聊天记录", "uri", "liaoyu://cleardata", "sub_title", ""),
                m("title", r.user.consultant ? "咨询师资料" : "申请成为咨询师", "uri", "liaoyu://consultantsavedata", "sub_title", ""))));
        // 提交评价 shows the note, thanking for the user's latest rating, and opens the app's store page.
        on("GET", "app/mark/page", r -> {
            Mark last = marks.stream().filter(k -> k.from == r.user.id).findFirst().orElse(null);
            String note = (last == null ? "" : "感谢你的" + last.star + "星评价！") + "去应用商店给我们评个分吧";
            return m("button", m("label", "提交评价", "mark_content", note, "uri", "market://details?id=com.health.liaoyu"),
                    "check_box_title", "匿名评价", "content", "", "title", "评价咨询师");
        });
        on("GET", "tools/upload/token", r -> m("upload_token", uploadToken(r.s("scope")),
                "action", url() + "upload", "expires", 3600));

        // account
        on("POST", "account/send_verify_code", r -> {
            String phone = r.s("phone");
            if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
            codes.put(phone, code());
            String ticket = UUID.randomUUID().toString();
            tickets.put(ticket, phone);
            return m("ticket", ticket);
        });
        on("POST", "account/ease_login", r -> {
            String phone = r.s("phone");
            if (phone == null || !phone.equals(tickets.get(r.s("ticket")))) throw new Fail(400, "请先获取验证码");
            checkCode(phone, r.s("code"));
            User u = users.values().stream().filter(x -> phone.equals(x.phone)).findFirst().orElse(null);
            boolean register = u == null;
            if (register) u = newUser(phone);
            String token = UUID.randomUUID().toString();
            tokens.put(token, u.id);
            Map<String, Object> out = me(u);
            out.putAll(m("appid", 1, "chnid", 0, "is_register", register ? 1 : 0, "token", token));
            return out;
        });
        on("GET", "account/me", r -> me(r.user));
        on("PUT", "account/me/update", r -> {
            User u = r.user;
            u.gender = r.i("gender", u.gender);
            u.avatar = r.s("avatar") == null ? u.avatar : r.s("avatar");
            u.birthY = r.i("birth_y", u.birthY);
            u.birthM = r.i("birth_m", u.birthM);
            u.birthD = r.i("birth_d", u.birthD);
            String nick = r.s("nickname");
            if (nick != null && nick.trim().isEmpty()) throw new Fail(400, "昵称不能为空");
            if (nick != null) u.nickname = nick;
            NimServer.setUserInfo(u.accid, u.nickname, u.avatar, null);
            Map<String, Object> out = ok("保存成功");
            out.put("me", me(u));
            return out;
        });
        on("GET", "account/unreadCnt", r -> {
            List<Object> unpaid = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.uid == r.user.id && o.kind.equals("ask") && !o.paid && questions.containsKey(o.askId)) {
                    unpaid.add(m("img", "", "uri", uri("answerdetails", "ask_id", o.askId)));
                }
            }
            return m("top_button_info", unpaid.isEmpty() ? unpaid : unpaid.subList(0, 1));
        });
        on("POST", "account/removeData", r -> {
            r.user.history.clear();
            return ok("清除成功");
        });
        on("POST", "account/check_change_phone", r -> m("phone", r.user.phone, "status", 0, "msg", ""));
        on("POST", "account/change_phone", r -> {
            String phone = r.s("phone");
            if (!phone.equals(tickets.get(r.s("ticket")))) throw new Fail(400, "请先获取验证码");
            checkCode(phone, r.s("code"));
            if (users.values().stream().anyMatch(x -> phone.equals(x.phone))) throw new Fail(400, "该手机号已绑定其他账号");
            r.user.phone = phone;
            return m("phone", phone, "status", 0, "msg", "更换成功");
        });

        // users, follows, blacklist, remarks, reports
        on("GET", "user/profile", r -> profile(r.user, r.target("user_id")));
        on("GET", "user/info", r -> m("chat", m("status", r.user.voiceOn ? 1 : 0),
                "follow_cnt", (int) users.keySet().stream().filter(k -> follows(r.user.id, k)).count(),
                "identities", r.user.consultant ? List.of("consultant") : List.of(),
                "profile_edit_uri", "liaoyu://usercontentsetting", "user", brief(r.user)));
        on("GET", "user/by_accid/{accid}", r -> {
            User u = users.values().stream().filter(x -> x.accid.equals(r.p("accid"))).findFirst()
                    .orElseThrow(() -> new Fail(404, "用户不存在"));
            Map<String, Object> chat = u.consultant ? m("ask_authorization_status", u.askAuthorized ? 1 : 0,
                    "introduce", u.introduce, "labels", u.labels, "price", u.price, "data", new ArrayList<>(),
                    "live_uri", liveUri(u)) : null;
            return m("areas", new ArrayList<>(), "chat", chat, "user", m("avatar", u.avatar, "id", u.id,
                    "nickname", u.nickname, "is_vip", 0), "tips", new ArrayList<>(), "fast_button", new ArrayList<>(),
                    "is_black", blacks.contains(r.user.id + ":" + u.id) ? 1 : 0, "is_follow", follows(r.user.id, u.id) ? 1 : 0);
        });
        Handler followHandler = r -> {
            User u = r.target("path");
            if (u.id == r.user.id) return m("status", 1, "msg", "不能关注自己");
            boolean on = r.method.equals("POST") && r.i("follow", 1) == 1;
            if (on) follows.add(r.user.id + ":" + u.id); else follows.remove(r.user.id + ":" + u.id);
            return ok(on ? "关注成功" : "已取消关注");
        };
        on("POST", "user/following/{id}", followHandler);
        on("DELETE", "user/following/{id}", followHandler);
        on("GET", "user/following", r -> {
            int uid = r.target("uid").id;
            List<Integer> ids = users.keySet().stream().filter(k -> follows(uid, k)).toList();
            return m("items", page(users(ids, r.user), r));
        });
        on("GET", "user/follower", r -> {
            int uid = r.target("uid").id;
            List<Integer> ids = users.keySet().stream().filter(k -> follows(k, uid)).toList();
            return m("items", page(users(ids, r.user), r));
        });
        on("GET", "chat/blacklist", r -> {
            List<Object> list = new ArrayList<>();
            for (User u : users.values()) {
                if (blacks.contains(r.user.id + ":" + u.id)) {
                    list.add(m("uid", u.id, "nickname", u.nickname, "avatar", u.avatar, "uri", uri("talentdetail", "uid", u.id)));
                }
            }
            return m("items", page(list, r));
        });
        // The IM server keeps the pair too, so the blocked user's messages stop reaching the user.
        on("POST", "chat/black/{id}", r -> {
            User u = r.target("path");
            blacks.add(r.user.id + ":" + u.id);
            NimServer.setBlacklisted(r.user.accid, u.accid, true);
            return ok("已加入黑名单");
        });
        on("DELETE", "chat/black/{id}", r -> {
            User u = r.target("path");
            blacks.remove(r.user.id + ":" + u.id);
            NimServer.setBlacklisted(r.user.accid, u.accid, false);
            return ok("已移出黑名单");
        });
        on("POST", "user/nickname/edit/{id}", r -> {
            String remark = r.s("remark") != null ? r.s("remark") : r.s("nickname");
            remarks.put(r.user.id + ":" + r.target("path").id, remark);
            return ok("修改成功");
        });
        on("GET", "user/remark_nickname/list", r -> {
            List<Object> list = new ArrayList<>();
            remarks.forEach((k, v) -> {
                String[] ab = k.split(":");
                if (ab[0].equals(String.valueOf(r.user.id))) {
                    User u = users.get(Integer.parseInt(ab[1]));
                    list.add(m("user_id", u.id, "nickname", v, "accid", u.accid));
                }
            });
            return m("items", page(list, r), "last_update_nickname_time", 0);
        });
        on("GET", "user/expert_remark/{id}", r -> m("remark", remarks.get(r.user.id + ":" + r.target("path").id)));
        on("POST", "user/abuse/{id}", r -> {
            reports.add(m("from", r.user.id, "to", r.target("path").id, "content", r.s("content"), "source", r.s("source")));
            return ok("举报成功，我们会尽快处理");
        });
        on("GET", "user/mark/marking", r -> {
            int uid = r.target("user_id").id;
            List<Object> list = new ArrayList<>();
            for (Mark k : marks) {
                if (k.to == uid) list.add(m("created_at", k.created, "id", k.id, "star", k.star, "user", brief(users.get(k.from))));
            }
            return m("items", page(list, r));
        });
        on("GET", "user/mark/impression", r -> {
            int uid = r.target("user_id").id;
            List<Object> list = new ArrayList<>();
            for (Mark k : marks) {
                String tags = k.tags.isEmpty() ? "" : "#" + String.join("#", k.tags);
                String text = k.content == null || k.content.isEmpty() ? tags : tags.isEmpty() ? k.content : tags + " " + k.content;
                if (k.to == uid && !text.isEmpty()) {
                    list.add(m("content", text, "created_at", k.created, "id", k.id, "user", brief(users.get(k.from)),
                            "reply_content", null));
                }
            }
            return m("items", page(list, r));
        });

        // home: consultants and filters
        on("GET", "chat/filters", r -> m("items", topics(), "order_items", List.of(
                m("name", "综合", "show", 1, "alias", "default"), m("name", "价格", "show", 1, "alias", "price"))));
        on("GET", "chat/recommendV2_filters", r -> {
            List<Object> types = new ArrayList<>();
            for (int i = 0; i < TOPICS.length; i++) types.add(m("key", String.valueOf(i + 1), "name", TOPICS[i], "isSelect", false));
            return m("filter_items", List.of(m("filter_array", types, "filter_name", "擅长", "filter_name_key", "type")),
                    "order_items", List.of(m("key", "recommend", "name", "综合", "isSelect", false),
                            m("key", "price", "name", "价格", "isSelect", false)));
        });
        on("POST", "chat/recommendV2", r -> {
            Integer type = null;
            if (r.json.has("filter_items") && r.json.get("filter_items").isJsonArray()) {
                for (JsonElement f : r.json.getAsJsonArray("filter_items")) {
                    JsonObject o = f.getAsJsonObject();
                    if (o.has("filter_array") && o.getAsJsonArray("filter_array").size() > 0) {
                        type = o.getAsJsonArray("filter_array").get(0).getAsInt();
                    }
                }
            }
            List<Object> all = consultants(type, r.s("order_item"));
            return m("items", page(all, r), "type_name", "推荐");
        });
        on("GET", "chat/user/filters", r -> {
            int type = r.i("type_id", 0);
            return m("items", page(consultants(type == 0 ? null : type, null), r),
                    "type_name", type > 0 && type <= TOPICS.length ? TOPICS[type - 1] : "推荐");
        });
        // No offer; the chat's call entry reads the consultant's per-minute price (hundredths) in welfare.im.
        on("GET", "chat/reward", r -> m("welfare", r.s("user_id") == null ? null : m("im", m("price", r.target("user_id").price))));
        on("GET", "chat/recommend", r -> m("items", page(consultants(null, r.s("order")), r), "type_name", "推荐"));
        on("PUT", "chat/set", r -> {
            if (!r.user.consultant) return m("status", 1, "msg", "仅咨询师可以接单");
            r.user.voiceOn = r.i("status", 0) == 1;
            return ok(r.user.voiceOn ? "已开启接单" : "已关闭接单");
        });

        // consultant data, signing, bank cards, income
        on("GET", "chat/personal_info", r -> m("item", r.user.personalInfo));
        on("POST", "chat/personal_info", r -> {
            User u = r.user;
            u.personalInfo = gson.fromJson(r.json, LinkedHashMap.class);
            if (r.json.has("nickname") && !r.json.get("nickname").isJsonNull()) u.nickname = r.json.get("nickname").getAsString();
            if (r.json.has("instruction") && !r.json.get("instruction").isJsonNull()) u.introduce = r.json.get("instruction").getAsString();
            u.typeIds.clear();
            u.labels.clear();
            if (r.json.has("type_ids") && r.json.get("type_ids").isJsonArray()) {
                for (JsonElement e : r.json.getAsJsonArray("type_ids")) {
                    u.typeIds.add(e.getAsString());
                    int t = e.getAsInt();
                    if (t >= 1 && t <= TOPICS.length) u.labels.add(TOPICS[t - 1]);
                }
            }
            u.consultant = u.signed;
            if (u.price == 0) u.price = 100;
            return ok("提交成功");
        });
        on("POST", "chat/sign", r -> {
            r.user.signed = true;
            return m("status", 0, "yzh_sign", r.user.yzhSigned ? 1 : 0, "msg", "入驻成功");
        });
        on("GET", "chat/sign/status", r -> m("status", r.user.signed ? 1 : 0, "yzh_sign", r.user.yzhSigned ? 1 : 0));
        on("POST", "settlement/yzh_sign", r -> {
            r.user.yzhSigned = true;
            return m("status", 0, "yzh_sign", 1, "msg", "", "url", url() + "settlement/yzh_sign/page");
        });
        on("GET", "settlement/bank_card/list", r -> m("item", bankCards.get(r.user.id),
                "bank_list", List.of("中国银行", "中国工商银行", "中国建设银行", "招商银行")));
        on("POST", "settlement/edit_bank_card", r -> {
            checkCode(r.user.phone, r.s("code"));
            Map<String, Object> card = bankCards.computeIfAbsent(r.user.id, k -> m("id", nextId++));
            for (String k : new String[]{"bank_name", "bank_card", "name", "id_number", "phone"}) {
                if (r.s(k) != null) card.put(k, r.s(k));
            }
            return ok("保存成功");
        });
        on("DELETE", "settlement/bank_card/{id}", r -> {
            Map<String, Object> card = bankCards.get(r.user.id);
            if (card == null || !String.valueOf(card.get("id")).equals(r.p("id"))) throw new Fail(404, "银行卡不存在");
            bankCards.remove(r.user.id);
            return ok("删除成功");
        });
        on("GET", "settlement/payoff", r -> {
            // The range: from the start date (a missing day or month counts from its first) to
            // end_time, or else to the end of the given day, month or year.
            String y = r.s("start_y"), mo = r.s("start_m"), d = r.s("start_d"), end = r.s("end_time");
            String from = y == null ? "" : String.format(Locale.ROOT, "%s-%02d-%02d", y,
                    mo == null ? 1 : Integer.parseInt(mo), d == null ? 1 : Integer.parseInt(d));
            String to = end != null && !end.isEmpty() ? end : y == null ? "9999" : d != null ? from
                    : String.format(Locale.ROOT, "%s-%02d-31", y, mo == null ? 12 : Integer.parseInt(mo));
            int total = 0, num = 0;
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> h : r.user.history) {
                String day = ((String) h.get("finished_at")).substring(0, 10);
                if (Boolean.TRUE.equals(h.get("income")) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                    total += (Integer) h.get("charge");
                    num++;
                    rows.add(m("amount", h.get("charge"), "time", h.get("finished_at"), "list", new ArrayList<>()));
                }
            }
            return m("item", m("data", page(rows, r), "total_amount", total, "total_num", num, "total_pay_num", num));
        });

        // voice calls
        on("GET", "chat/known", r -> {
            User c = r.target("user_id");
            return m("button", m("name", "知道了"), "known", "通话按分钟计费，" + c.price / 100.0 + "币/分钟",
                    "user", m("avatar", c.avatar, "nickname", c.nickname, "price", c.price));
        });
        on("POST", "chat/login", r -> m("appid", "standin", "retry_count", 3, "retry_time_in_s", 5,
                "token", UUID.randomUUID().toString(), "uid", r.user.id));
        on("POST", "chat/connect", r -> {
            User c = users.get(r.i("user_id", 0));
            if (c == null || !c.consultant || !c.voiceOn) return m("status", 1, "msg", "对方暂未开启接单");
            if (r.user.balance < c.price) return m("status", 3, "msg", "余额不足，请充值", "recharge_config", rechargeConfig());
            return callStart(r.user, c);
        });
        on("POST", "live/{ch}/connect", r -> {
            Room room = room(r);
            User anchor = users.get(room.anchor);
            Map<String, Object> call = callStart(r.user, anchor);
            // Below a minute (balance and free minutes) the answer is chat/connect's low-balance one; the room
            // links for the seconds left, then ends the link and offers the top-up.
            int time = secondsLeft(r.user, anchor);
            return m("status", time < 60 ? 3 : 0, "msg", time < 60 ? "余额不足，请充值" : "", "channel", call.get("channel"),
                    "time", time, "recharge_config", rechargeConfig());
        });
        on("POST", "chat/{ch}/connected", r -> {
            Call c = call(r);
            if (c.startedAt == 0) c.startedAt = Schedulers.computation().now(TimeUnit.MILLISECONDS);
            return m("status", 0, "msg", "", "channel", c.channel, "time", secondsLeft(users.get(c.caller), users.get(c.callee)),
                    "recharge_config", rechargeConfig());
        });
        on("GET", "chat/{ch}/balance/status", r -> {
            Call c = call(r);
            // A running call has used the seconds talked so far of what the balance buys.
            return m("time", secondsLeft(users.get(c.caller), users.get(c.callee)) - (c.ended ? 0 : talked(c)),
                    "recharge_config", rechargeConfig());
        });
        on("POST", "chat/{ch}/disconnect", r -> callEnd(call(r), true));
        on("POST", "chat/{ch}/unconnected", r -> callEnd(call(r), false));
        on("POST", "chat/{ch}/mark", r -> {
            Call c = call(r);
            Mark k = addMark(r, c.caller == r.user.id ? c.callee : c.caller);
            for (Map<String, Object> h : r.user.history) if (c.channel.equals(h.get("channel"))) h.put("is_mark", 1);
            // A good rating of a call that was connected invites the user to review the app (EvaluationActivity).
            return m("status", 0, "msg", "评价成功", "show_popup", k.star >= 4 && c.startedAt != 0 ? 1 : 0);
        });
        on("GET", "chat/chatme_history_list", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> h : r.user.history) {
                Map<String, Object> row = new LinkedHashMap<>(h);
                row.remove("income");
                row.remove("charge");
                // Call again: the button the other side's profile gives now.
                row.put("button", callButton(r.user, users.get((Integer) ((Map<?, ?>) h.get("user")).get("uid"))));
                list.add(row);
            }
            return m("items", page(list, r));
        });
        on("POST", "chat/del_record", r -> {
            r.user.history.clear();
            return ok("已清空");
        });

        // live rooms
        on("GET", "live/list", r -> {
            List<Object> items = new ArrayList<>();
            for (Room room : rooms.values()) items.add(roomItem(room));
            return m("button", null, "items", items, "period", 0, "show", items.isEmpty() ? 0 : 1);
        });
        on("GET", "live/tag_and_type", r -> {
            List<Object> tags = topics();
            for (Object t : tags) {
                Map<String, Object> tag = (Map<String, Object>) t;
                tag.put("img", List.of(url() + "cover/" + tag.get("id") + ".png", url() + "cover/" + tag.get("id") + "b.png"));
            }
            return m("can_video", 0, "tags", tags);
        });
        on("POST", "live/start", r -> {
            if (!r.user.consultant) return m("status", 1, "msg", "仅咨询师可以开播");
            Room room = new Room();
            room.channel = "live_" + r.user.id;
            room.anchor = r.user.id;
            room.name = r.s("keyword") == null ? r.user.nickname + "的直播间" : r.s("keyword");
            room.cover = r.s("cover") == null ? "" : r.s("cover");
            room.type = r.i("type", 0);
            if (r.json.has("tag") && r.json.get("tag").isJsonArray()) {
                for (JsonElement e : r.json.getAsJsonArray("tag")) {
                    int t = e.getAsInt();
                    if (t >= 1 && t <= TOPICS.length) room.tags.add(TOPICS[t - 1]);
                }
            }
            rooms.put(room.channel, room);
            return m("item", m("bgms", new ArrayList<>(), "channel", room.channel, "live_notice", "", "notice", "",
                    "tips", "", "token", UUID.randomUUID().toString(), "video_config", m("bitrate", 0), "video_profile", 0),
                    "msg", "开播成功", "status", 0);
        });
        on("POST", "live/{ch}/end", r -> {
            Room room = room(r);
            if (room.anchor != r.user.id) throw new Fail(403, "不是你的直播间");
            rooms.remove(room.channel);
            return ok("直播已结束");
        });
        on("POST", "live/{ch}/status", r -> {
            room(r).status = r.i("code", 0);
            return ok("");
        });
        on("POST", "live/{ch}/live_in", r -> {
            Room room = rooms.get(r.p("ch"));
            if (room == null) return m("status", 1, "msg", "直播已结束");
            room.viewers.add(r.user.id);
            User a = users.get(room.anchor);
            return m("item", m("accid", a.accid, "channel", room.channel, "count", room.viewers.size(), "live_notice", "",
                    "notice", "", "price", a.price, "recharge_config", rechargeConfig(), "tips", "",
                    "token", UUID.randomUUID().toString(), "video_profile", 0, "watch_number", room.viewers.size(),
                    "is_ban", 0, "live_mode", room.type), "msg", "", "status", 0);
        });
        on("POST", "live/{ch}/live_out", r -> {
            room(r).viewers.remove(r.user.id);
            return ok("");
        });
        on("GET", "live/user/profile", r -> {
            User u = r.target("uid");
            Room room = rooms.get(r.s("channel"));
            int give = room == null ? 0 : users.get(room.anchor).freeGive;
            return m("chat", u.consultant ? m("introduce", u.introduce, "types", u.labels) : null,
                    "user", m("avatar", u.avatar, "is_black", blacks.contains(r.user.id + ":" + u.id) ? 1 : 0,
                            "is_follow", follows(r.user.id, u.id) ? 1 : 0, "nickname", u.nickname,
                            "surplus_give_time", give, "tags", u.labels, "uid", u.id));
        });
        on("POST", "live/filter_message", r -> {
            String content = r.s("content");
            if (content == null || content.trim().isEmpty()) throw new Fail(400, "请输入内容");
            for (String w : FILTERED_WORDS) content = content.replace(w, "*".repeat(w.length()));
            return m("filter_content", content);
        });
        on("GET", "live/can_give_time/user_list", r -> {
            Room room = rooms.get(r.s("live_channel"));
            if (room == null) throw new Fail(404, "直播已结束");
            String name = r.s("nickname") == null ? "" : r.s("nickname");
            List<Object> list = new ArrayList<>();
            for (int v : room.viewers) {
                User u = users.get(v);
                if (u.nickname.contains(name)) list.add(m("avatar", u.avatar, "nickname", u.nickname, "user_id", u.id));
            }
            return m("items", page(list, r), "surplus_give_time", users.get(room.anchor).freeGive);
        });
        on("POST", "live/give_time", r -> {
            Room room = rooms.get(r.s("live_channel"));
            if (room == null || room.anchor != r.user.id) throw new Fail(403, "只有主播可以赠送时长");
            int time = r.i("time", 0);
            if (time <= 0 || time > r.user.freeGive) return m("status", 1, "msg", "免费时长不足", "show_popup", 0);
            r.user.freeGive -= time;
            freeSeconds.merge(r.target("uid").id + ":" + r.user.id, time * 60, Integer::sum);
            return m("status", 0, "msg", "赠送成功", "show_popup", 0);
        });
        on("GET", "live/gift/lists", r -> m("items", gifts));
        on("POST", "live/gift/order", r -> {
            int giftId = r.i("gift_id", 0), count = Math.max(1, r.i("gift_count", 1));
            Map<String, Object> gift = gifts.stream().filter(g -> g.get("id").equals(giftId)).findFirst()
                    .orElseThrow(() -> new Fail(404, "礼物不存在"));
            Order o = order(r.user, "gift", (Integer) gift.get("cost") * count);
            o.toUid = r.target("to_user_id").id;
            o.giftId = giftId;
            o.count = count;
            return m("item", m("count", count, "gift_id", giftId, "order_id", o.id, "sku_id", "gift_" + giftId,
                    "total_price", o.amount), "msg", "", "status", 0);
        });
        on("GET", "live/gift/receive_lists", r -> {
            int uid = r.target("user_id").id;
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> g : giftsReceived) {
                if (g.get("to").equals(uid)) {
                    Map<String, Object> gift = gifts.get((Integer) g.get("gift_id") - 1);
                    User from = users.get((Integer) g.get("from"));
                    list.add(m("created_at", g.get("created_at"), "gift_count", g.get("gift_count"), "gift_id", g.get("gift_id"),
                            "img", gift.get("img"), "user", m("avatar", from.avatar, "nickname", from.nickname)));
                }
            }
            return m("items", page(list, r));
        });

        // wallet and payment
        on("GET", "wallet/balance", r -> m("balance", r.user.balance));
        on("GET", "wallet/recharge/config", r -> {
            List<Object> skus = new ArrayList<>();
            int[] prices = {600, 3000, 9800};
            for (int p : prices) {
                skus.add(m("diamonds", p / 100f, "display", p, "price", p, "iap_sku", "coin_" + p, "tip", ""));
            }
            return m("default_diamond", 6f, "notes", List.of("充值后不可退款"), "skus", skus, "top_notice", "");
        });
        on("GET", "pay/config", r -> m("types", List.of(m("icon", "", "name", "微信支付", "pay_type", "wechat_app"),
                m("icon", "", "name", "支付宝", "pay_type", "alipay_app"))));
        on("POST", "wallet/recharge", r -> {
            int amount = r.i("amount", 0);
            if (amount <= 0) throw new Fail(400, "金额不正确");
            return m("order_id", order(r.user, "recharge", amount).id);
        });
        on("POST", "order/pay", r -> {
            Order o = orders.get(r.i("order_id", 0));
            if (o == null || o.uid != r.user.id) throw new Fail(404, "订单不存在");
            if (o.paid) return m("status", 1, "msg", "订单已支付");
            String type = r.s("pay_type");
            Object params = "alipay_app".equals(type)
                    ? "out_trade_no=" + o.id + "&total_amount=" + o.amount / 100.0
                    : m("appId", "standin", "nonceStr", UUID.randomUUID().toString(), "packageValue", "Sign=WXPay",
                    "partnerId", "standin", "prepayId", "prepay_" + o.id, "sign", "unsigned", "timeStamp",
                    (int) (System.currentTimeMillis() / 1000));
            return m("order_id", o.id, "params", params, "pay_type", type);
        });
        on("GET", "wallet/transactions", r -> m("transactions", page(r.user.transactions, r)));
        on("GET", "order/status", r -> {
            Order o = orders.get(r.i("order_id", 0));
            if (o == null || o.uid != r.user.id) throw new Fail(404, "订单不存在");
            return o.paid ? m("status", 0, "msg", "支付成功", "show_popup", 0) : m("status", 1, "msg", "订单未支付", "show_popup", 0);
        });

        // questions and answers
        on("GET", "ask/top_notice", r -> m("notice", "请详细描述你的问题，咨询师会尽快解答"));
        on("GET", "ask/view/info", r -> m("checked_example", "", "example", "",
                "first_ask", questions.values().stream().anyMatch(q -> q.uid == r.user.id) ? 2 : 1, "tags", List.of(TOPICS)));
        on("GET", "ask/price/list", r -> {
            List<Object> list = new ArrayList<>();
            int[][] prices = ASK_PRICES;
            for (int i = 0; i < prices.length; i++) {
                int price = prices[i][0], coupon = coupons.entrySet().stream().filter(e -> e.getValue()[0] == r.user.id
                        && e.getValue()[1] == price).mapToInt(Map.Entry::getKey).findFirst().orElse(0);
                list.add(m("explain", prices[i][1] + "位咨询师回答", "select_explain", "", "is_default", i == 0 ? 1 : 0,
                        "price", prices[i][0], "answer_number", prices[i][1], "badge", null, "original_price", prices[i][0],
                        "tooltip", coupon == 0 ? "" : "可用优惠券免费提问", "coupon_id", coupon));
            }
            return m("prices", list);
        });
        on("POST", "ask/order", r -> {
            // The price must be one of the list's: its order stays unpaid until paid, unless a coupon the user holds
            // for that price pays for the question (once; any other coupon is refused).
            int[] price = Arrays.stream(ASK_PRICES).filter(p -> p[0] == r.i("price", -1)).findFirst()
                    .orElseThrow(() -> new Fail(400, "价格已变动，请重新选择"));
            int[] coupon = coupons.get(r.i("coupon_id", 0));
            if (r.i("coupon_id", 0) > 0 && (coupon == null || coupon[0] != r.user.id || coupon[1] != price[0])) {
                return m("status", 1, "msg", "优惠券不可用", "ask_id", null, "order_id", null);
            }
            Question q = new Question();
            Question parent = questions.get(r.s("parent_ask_id"));
            q.content = parent != null ? parent.content : r.s("content");
            if (q.content == null || q.content.trim().isEmpty()) throw new Fail(400, "请输入问题内容");
            q.id = String.valueOf(nextId++);
            q.uid = r.user.id;
            q.price = price[0];
            q.answerNumber = price[1];
            q.showHistory = r.i("show_history", 0);
            q.created = now();
            questions.put(q.id, q);
            if (coupons.remove(r.i("coupon_id", 0)) != null) {
                q.paid = true;
                return m("ask_id", q.id, "msg", "", "order_id", null, "status", 0);
            }
            Order o = order(r.user, "ask", q.price);
            o.askId = q.id;
            return m("ask_id", q.id, "msg", "", "order_id", o.id, "status", 0);
        });
        on("POST", "ask/authorization", r -> {
            r.user.askAuthorized = r.i("status", 0) == 1;
            return ok(r.user.askAuthorized ? "已授权查看提问记录" : "已关闭授权");
        });
        on("GET", "ask/latestList", r -> feed(r, r.s("min_ask_id"), true));
        on("GET", "ask/newestList", r -> feed(r, r.s("max_ask_id"), false));
        on("GET", "ask/topicList", r -> {
            List<Object> items = topics();
            for (Object t : items) ((Map<String, Object>) t).put("uri", url() + "assess/" + ((Map<?, ?>) t).get("assess_id"));
            return m("items", items, "title", "测一测", "is_show", 1);
        });
        on("GET", "ask/askInfo/{id}", r -> m("item", questionItem(question(r.p("id")), r.user)));
        on("POST", "ask/askInfo/delete", r -> {
            int n = 0;
            if (r.json.has("ask_ids")) {
                for (JsonElement e : r.json.getAsJsonArray("ask_ids")) {
                    Question q = questions.get(e.getAsString());
                    if (q != null && q.uid == r.user.id) {
                        questions.remove(q.id);
                        n++;
                    }
                }
            }
            return n == 0 ? m("status", 1, "msg", "没有可删除的提问") : ok("删除成功");
        });
        on("GET", "ask/userQuestionList", r -> {
            User owner = r.target("user_id");
            if (owner.id != r.user.id && !owner.askAuthorized) throw new Fail(403, "需要对方授权查看提问记录");
            List<Object> list = new ArrayList<>();
            List<Question> all = new ArrayList<>(questions.values());
            for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).uid == owner.id) list.add(questionItem(all.get(i), r.user));
            return m("items", page(list, r), "period", 0);
        });
        on("GET", "ask/comment/list", r -> {
            Question q = question(r.s("ask_id"));
            List<Object> list = new ArrayList<>();
            for (Answer a : answers.values()) {
                if (!a.askId.equals(q.id)) continue;
                User c = users.get(a.uid);
                Mark mk = marks.stream().filter(k -> k.to == c.id && k.from == q.uid).findFirst().orElse(null);
                list.add(m("actions", new ArrayList<>(), "audio", m("audio_mins", a.audioMins, "cnt_view", a.views,
                                "comment_id", a.id, "created_at", a.created), "created_at_hm", a.created, "is_marked", a.marked ? 1 : 0,
                        "owner", m("avatar", c.avatar, "intro", c.introduce, "nickname", c.nickname, "id", c.id),
                        "price", q.price, "marking", mk == null ? null : m("star", mk.star, "marks", tagList(mk)),
                        "is_follow", follows(r.user.id, c.id) ? 1 : 0));
            }
            return m("items", list);
        });
        on("GET", "ask/comment/{id}/audio", r -> {
            Answer a = answers.get(r.p("id"));
            if (a == null) throw new Fail(404, "回答不存在");
            a.views++;
            return m("status", 0, "msg", "", "data", m("audio_mins", a.audioMins, "audio_url", url() + "files/audio/" + a.id + ".mp3"));
        });
        on("POST", "ask/{id}/mark", r -> {
            Answer a = answers.get(r.p("id"));
            if (a == null) throw new Fail(404, "回答不存在");
            a.marked = true;
            // A good rating of an answer that was heard invites the user to review the app (EvaluationActivity).
            return m("status", 0, "msg", "评价成功", "show_popup", addMark(r, a.uid).star >= 4 && a.views > 0 ? 1 : 0);
        });
        on("GET", "ask/mark/keywords", r -> {
            String[] words = MARK_WORDS;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < words.length; i++) items.add(m("effect", MARK_EFFECTS[i], "id", i + 1, "keyword", words[i]));
            return m("items", items, "impression", "");
        });
        on("POST", "ask/rush", r -> {
            if (!r.user.consultant) return m("status", 1, "msg", "仅咨询师可以抢题");
            for (Question q : questions.values()) {
                if (q.paid && !q.answered && q.grabbedBy == 0 && q.uid != r.user.id) {
                    q.grabbedBy = r.user.id;
                    return m("status", 0, "msg", "抢题成功", "ask_id", q.id, "uri", uri("answerdetails", "ask_id", q.id));
                }
            }
            return m("status", 1, "msg", "暂无可抢的问题", "ask_id", null, "uri", null);
        });

        // IM support
        on("GET", "message/token", r -> imToken(r.user, false));
        on("POST", "message/token/update", r -> imToken(r.user, true));
        on("GET", "message/chat/number", r -> {
            User u = r.target("user_id");
            boolean follow = follows(r.user.id, u.id);
            boolean free = u.consultant || r.user.consultant || (follow && follows(u.id, r.user.id));
            return m("is_follow", follow ? 1 : 0, "number", free ? -1 : follow ? 10 : 3, "follow_number", 10,
                    "no_follow_number", 3);
        });
        on("GET", "message/phrase/lists", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : phrases.values()) {
                if (p.get("uid").equals(r.user.id)) list.add(m("id", p.get("id"), "content", p.get("content")));
            }
            return m("items", page(list, r));
        });
        on("POST", "message/phrase", r -> {
            String content = r.s("content");
            if (content == null || content.trim().isEmpty()) throw new Fail(400, "请输入内容");
            Map<String, Object> p = phrases.get(r.i("id", -1));
            if (p == null || !p.get("uid").equals(r.user.id)) {
                p = m("id", nextId++, "uid", r.user.id);
                phrases.put((Integer) p.get("id"), p);
            }
            p.put("content", content);
            return ok("保存成功");
        });
        on("DELETE", "message/phrase/{id}", r -> {
            Map<String, Object> p = phrases.get(Integer.parseInt(r.p("id")));
            if (p == null || !p.get("uid").equals(r.user.id)) throw new Fail(404, "常用语不存在");
            phrases.remove(p.get("id"));
            return ok("删除成功");
        });
    }

    // ---------------------------------------------------------------- helpers of the endpoints

    private Question question(String id) {
        Question q = id == null ? null : questions.get(id);
        if (q == null) throw new Fail(404, "问题不存在");
        return q;
    }

    private Room room(Req r) {
        Room room = rooms.get(r.p("ch"));
        if (room == null) throw new Fail(404, "直播已结束");
        return room;
    }

    private Call call(Req r) {
        Call c = calls.get(r.p("ch"));
        if (c == null || (c.caller != r.user.id && c.callee != r.user.id)) throw new Fail(404, "通话不存在");
        return c;
    }

    private Map<String, Object> feed(Req r, String bound, boolean older) {
        long b = bound == null || bound.isEmpty() ? 0 : Long.parseLong(bound);
        List<Question> all = new ArrayList<>(questions.values());
        List<Object> list = new ArrayList<>();
        int limit = r.i("limit", 20);
        for (int i = all.size() - 1; i >= 0 && list.size() < limit; i--) {
            Question q = all.get(i);
            long id = Long.parseLong(q.id);
            if (q.paid && (b == 0 ? older : older ? id < b : id > b)) list.add(questionItem(q, r.user));
        }
        return m("items", list, "period", 30);
    }

    private int secondsLeft(User caller, User callee) {
        return freeSeconds.getOrDefault(caller.id + ":" + callee.id, 0) + (callee.price == 0 ? 0 : caller.balance * 60 / callee.price);
    }

    /** Seconds since a call started, on the clock of the app's call timers (RxJava's computation scheduler: the wall clock, unless a test moves it). */
    private static int talked(Call c) {
        return c.startedAt == 0 ? 0 : (int) ((Schedulers.computation().now(TimeUnit.MILLISECONDS) - c.startedAt) / 1000);
    }

    private Map<String, Object> callStart(User caller, User callee) {
        Call c = new Call();
        c.channel = "call_" + nextId++;
        c.caller = caller.id;
        c.callee = callee.id;
        calls.put(c.channel, c);
        return m("accid", caller.accid, "channel", c.channel, "msg", "", "recharge_config", rechargeConfig(), "status", 0,
                "tips_arr", new ArrayList<>(), "to_tips_arr", new ArrayList<>(), "to_token", UUID.randomUUID().toString(),
                "token", UUID.randomUUID().toString(), "query_online", m("peer_time", 30, "times", 3));
    }

    private Map<String, Object> callEnd(Call c, boolean charge) {
        if (c.ended) return m("status", 0, "msg", "", "channel", c.channel, "time", 0);
        c.ended = true;
        User caller = users.get(c.caller), callee = users.get(c.callee);
        int seconds = talked(c);
        // Free minutes the callee gave go first and earn nothing; the rest is charged by the started minute.
        int given = freeSeconds.getOrDefault(c.caller + ":" + c.callee, 0), free = Math.min(seconds, given);
        freeSeconds.put(c.caller + ":" + c.callee, given - free);
        int minutes = !charge || c.startedAt == 0 ? 0 : given > 0 ? (seconds - free + 59) / 60 : Math.max(1, (seconds + 59) / 60);
        int cost = Math.min(caller.balance, minutes * callee.price);
        caller.balance -= cost;
        callee.balance += cost;
        if (cost > 0) caller.transactions.add(0, m("amount", -cost, "subject", "语音通话 " + callee.nickname, "time", now()));
        caller.history.add(0, history(c, callee, seconds, minutes, false, 0));
        callee.history.add(0, history(c, caller, seconds, minutes, true, cost));
        return m("status", 0, "msg", "", "channel", c.channel, "time", 0);
    }

    private Map<String, Object> history(Call c, User other, int seconds, int minutes, boolean income, int charge) {
        return m("button", null, "channel", c.channel, "charge_time_length", minutes * 60, "finished_at", now(),
                "is_mark", 0, "time_length", seconds, "uri", uri("imchat", "accid", other.accid),
                "user", m("avatar", other.avatar, "nickname", other.nickname, "uid", other.id),
                "income", income, "charge", charge);
    }

    /** A rating with the tags picked from ask/mark/keywords (ids, as a JSON list or a comma-separated field). */
    private Mark addMark(Req r, int to) {
        Mark k = addMark(r.user.id, to, r.i("star", 5), r.s("content"));
        List<String> ids = new ArrayList<>();
        if (r.json.has("keywords") && r.json.get("keywords").isJsonArray()) {
            for (JsonElement e : r.json.getAsJsonArray("keywords")) ids.add(e.getAsString());
        } else if (r.s("keywords") != null && !r.s("keywords").isEmpty()) {
            ids.addAll(Arrays.asList(r.s("keywords").split(",")));
        }
        for (String id : ids) {
            int i = Integer.parseInt(id.trim());
            if (i >= 1 && i <= MARK_WORDS.length) k.tags.add(MARK_WORDS[i - 1]);
        }
        return k;
    }

    private Mark addMark(int from, int to, int star, String content) {
        Mark k = new Mark();
        k.id = nextId++;
        k.from = from;
        k.to = to;
        k.star = star;
        k.content = content;
        k.created = now();
        marks.add(0, k);
        return k;
    }

    private static List<Object> tagList(Mark k) {
        List<Object> list = new ArrayList<>();
        for (String t : k.tags) list.add(m("id", Arrays.asList(MARK_WORDS).indexOf(t) + 1, "mark", t));
        return list;
    }

    private Map<String, Object> imToken(User u, boolean renew) {
        if (u.imToken == null || renew) {
            u.imToken = UUID.randomUUID().toString();
            NimServer.registerAccount(u.accid, u.imToken);
        }
        return m("accid", u.accid, "token", u.imToken);
    }
}
