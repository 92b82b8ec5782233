// Stand-in for the shop's backend, which can't be had: a small working replacement answering the
// paths of network/api/GatewayApi that the app's jobs call, with its state in memory.
package com.restaurant.diandian.merchant.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop's backend stand-in: a JDK HTTP server on 127.0.0.1:18080 (the app's base URL), state in
 * memory ({@link #data}), starting state from shop-data.json (classpath "/shop-data.json", else the
 * file stubs/server/shop-data.json).
 *
 * <p>For tests: {@link #start()} (idempotent, one per JVM), {@link #reset()} (reload the starting
 * state, forget tokens and images; call it in {@code @Before}), {@link #get()} (the instance, whose
 * {@link #data} tests may read), {@link #stop()}. {@code main} starts it for running by hand.
 *
 * <p>Starting data: shop code "10001", shop key 1, shop type 1 (table service); manager account
 * "admin", password "123456" (kept as the app sends it, CryptoUtils.encrypt(pwd,16) =
 * "49ba59abbe56e057"), holding post "店长" with every power. Success replies carry code 100 (the
 * string "100" for the calls the app reads through a String code or a raw Map), errors another code
 * and a msg: 101 for an unknown token, 102 for a refused request or a missing record.
 *
 * <p>Customer-side entry, for what customers create in the real world:
 * <ul>
 * <li>{@link #placeDineInOrder(int, Map, boolean)}: a customer at a table (from its QR code) orders
 * dishes (itemkey to count); opens the table if free, adds an order to its current meal, optionally
 * paid online (WeChat). Returns {cfmealkey, cfmainkey, orderNo}. Over HTTP:
 * {@code POST /customer/dineIn?tableposkey=3&items=101:2,102:1&paid=1}.</li>
 * <li>{@link #placeTakeoutOrder(Map, String, String, String, String)}: a paid takeout order waiting
 * to be accepted (status "1"). Returns {bid, orderno}. Over HTTP:
 * {@code POST /customer/takeout?items=101:2&linkman=..&linktel=..&address=..&comm=..}.</li>
 * </ul>
 * Uploaded images are kept in memory and served at {@code GET /upload/<img>}.
 */
public class ShopServer {
    public static final int PORT = 18080;
    /** Path of the app's update package (the app's R.string.update_url). */
    public static final String UPDATE_PACKAGE = "app/merchant.apk";
    private static final String PROPERTY = "shop.server.http";
    static final Gson GSON = new Gson();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static ShopServer instance;

    /** The state; replaced by {@link #reset()}. */
    public ShopData data;
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Random random = new Random();

    private final Map<String, Handler> routes = new HashMap<>();
    /** Routes called without token. */
    final Set<String> open = new HashSet<>();
    private final Set<String> stringCode = new HashSet<>();
    private HttpServer http;
    private ExecutorService executor;

    interface Handler {
        JsonObject handle(Call c);
    }

    /** One request: its merged parameters, uploaded files and the logged-in member. */
    static class Call {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        ShopData.Member member;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A refused request: answered as {code, msg}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static Fail fail(String msg) {
        return new Fail(102, msg);
    }

    private ShopServer() {
        onOpen("member/shopLogin.do", this::login);
        onOpen("customer/dineIn", c -> ok(placeDineInOrder(c.i("tableposkey"), parseItems(c.s("items")),
                "1".equals(c.s("paid")))));
        onOpen("customer/takeout", c -> ok(placeTakeoutOrder(parseItems(c.s("items")), c.s("linkman"),
                c.s("linktel"), c.s("address"), c.s("comm"))));
        AdminHandlers.register(this);
        TableHandlers.register(this);
        MenuHandlers.register(this);
        OrderHandlers.register(this);
    }

    void on(String route, Handler h) {
        routes.put(route, h);
    }

    /** A call without token (the app sends none). */
    void onOpen(String route, Handler h) {
        on(route, h);
        open.add(route);
    }

    /** A call whose reply code the app reads as a String or through a raw Map: code goes as "100". */
    void onStringCode(String route, Handler h) {
        on(route, h);
        stringCode.add(route);
    }

    public static synchronized ShopServer start() {
        if (instance == null) {
            ShopServer s = new ShopServer();
            s.reset();
            s.listen();
            instance = s;
        } else if (System.getProperties().get(PROPERTY) != instance.http) {
            // a server of another sandbox took the port over since: take it back
            instance.listen();
        }
        return instance;
    }

    public static ShopServer get() {
        return instance;
    }

    public synchronized void reset() {
        data = load();
        tokens.clear();
        images.clear();
    }

    public synchronized void stop() {
        if (http != null) {
            System.getProperties().remove(PROPERTY, http);
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
        synchronized (ShopServer.class) {
            if (instance == this) instance = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Shop server stand-in listening on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    private static ShopData load() {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shop-data.json")) {
            if (in != null) {
                return GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), ShopData.class);
            }
            try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/shop-data.json"), StandardCharsets.UTF_8)) {
                return GSON.fromJson(r, ShopData.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException("shop-data.json not found", e);
        }
    }

    private void listen() {
        // Robolectric loads this class once per sandbox: a server started from another sandbox of
        // this JVM hands the port over (HttpServer is a JDK class, shared by all of them).
        Object previous = System.getProperties().get(PROPERTY);
        if (previous instanceof HttpServer) ((HttpServer) previous).stop(0);
        // Another test JVM on this machine may still hold the port: wait for it, up to thirty seconds.
        for (int tries = 0; ; tries++) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                break;
            } catch (BindException e) {
                if (tries == 0) System.err.println("ShopServer: port " + PORT + " is busy (another test run?), waiting");
                if (tries >= 60) throw new IllegalStateException("port " + PORT + " stays busy", e);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new IllegalStateException(ie);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        http.start();
        System.getProperties().put(PROPERTY, http);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("upload/")) {
                byte[] img;
                synchronized (this) {
                    img = images.get(path.substring("upload/".length()));
                }
                send(ex, img == null ? 404 : 200, "image/jpeg", img == null ? new byte[0] : img);
                return;
            }
            if (path.equals(UPDATE_PACKAGE)) {
                // The new app package UpdateChecker downloads (R.string.update_url): 256 KB of bytes.
                byte[] apk = new byte[256 * 1024];
                new Random(7).nextBytes(apk);
                send(ex, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            Call c = new Call();
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), c.p);
            String m = c.p.get("m");
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), c);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), c.p);
            }
            String route = m == null ? path : path + "?m=" + m;
            JsonObject reply = handle(route, c);
            send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized JsonObject handle(String route, Call c) {
        Handler h = routes.get(route);
        JsonObject reply;
        try {
            if (h == null) throw new Fail(404, "未知接口: " + route);
            if (!open.contains(route)) {
                Integer key = tokens.get(c.s("token"));
                c.member = key == null ? null : member(key);
                if (c.member == null || c.member.enable != 1) throw new Fail(101, "登录已失效，请重新登录");
            }
            reply = h.handle(c);
        } catch (Fail f) {
            reply = new JsonObject();
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
        }
        if (stringCode.contains(route)) reply.addProperty("code", reply.get("code").getAsString());
        return reply;
    }

    // ---- login ----

    private JsonObject login(Call c) {
        if (!data.shop.shopcode.equals(c.s("shopCode"))) throw fail("商家编码不存在");
        ShopData.Member m = null;
        for (ShopData.Member x : data.members) if (x.code.equals(c.s("loginName"))) m = x;
        if (m == null || !m.pwd.equals(c.s("pwd"))) throw fail("账号或密码错误");
        if (m.enable != 1) throw fail("该账号已停用");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, m.memberkey);
        JsonObject member = obj("memberkey", m.memberkey, "name", m.name, "code", m.code,
                "postName", post(m.postkey) == null ? "" : post(m.postkey).postName, "postkey", m.postkey,
                "shopType", data.shop.shopTypeKey, "shopKey", data.shop.shopkey, "shopName", data.shop.name,
                "listPostPower", powersOf(m));
        return ok("token", token, "member", member);
    }

    private JsonElement powersOf(ShopData.Member m) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        ShopData.Post p = post(m.postkey);
        if (p != null && p.enable == 1) for (String code : p.powerCodes) list.add(obj("powerCode", code));
        return GSON.toJsonTree(list);
    }

    // ---- customer-side entry ----

    /**
     * A customer at table {@code tableposkey} orders {@code items} (itemkey to count), as from the
     * table's QR code. Opens the table if free and adds the order to its meal; {@code paidOnline}
     * pays it at once through WeChat. Returns {cfmealkey, cfmainkey, orderNo}.
     */
    public synchronized JsonObject placeDineInOrder(int tableposkey, Map<Integer, Integer> items, boolean paidOnline) {
        ShopData.Table t = table(tableposkey);
        if (t == null || t.enable != 1) throw fail("餐桌不存在");
        java.util.List<JsonObject> lines = new java.util.ArrayList<>();
        for (Map.Entry<Integer, Integer> e : items.entrySet()) {
            lines.add(obj("itemkey", String.valueOf(e.getKey()), "num", String.valueOf(e.getValue()), "guigeid", "0"));
        }
        ShopData.Order o = TableHandlers.placeOrder(this, t, "", "即时", "", "", GSON.toJson(lines), "");
        ShopData.Meal meal = meal(t.cfmainkey);
        if (paidOnline) TableHandlers.pay(this, meal, java.util.Collections.singletonList(o), o.goods(), o.goods(), true);
        return obj("cfmealkey", meal.cfmealkey, "cfmainkey", o.cfmainkey, "orderNo", o.orderNo);
    }

    /**
     * A customer places a takeout order of {@code items} (itemkey to count), paid online; it waits
     * for the shop to accept it (status "1"). Returns {bid, orderno}.
     */
    public synchronized JsonObject placeTakeoutOrder(Map<Integer, Integer> items, String linkman, String linktel,
                                                     String address, String comm) {
        ShopData.Book b = new ShopData.Book();
        for (Map.Entry<Integer, Integer> e : items.entrySet()) {
            ShopData.Item it = item(e.getKey());
            if (it == null || it.state != 1) throw fail(it == null ? "菜品不存在" : it.name + "已沽清");
            ShopData.BookItem bi = new ShopData.BookItem();
            bi.itemkey = String.valueOf(it.itemkey);
            bi.name = it.name;
            bi.num = String.valueOf(e.getValue());
            bi.price = ShopData.num(it.price());
            b.items.add(bi);
            b.amount = ShopData.round(b.amount + it.price() * e.getValue());
            it.soldnum += e.getValue();
        }
        if (b.items.isEmpty()) throw fail("请选择菜品");
        b.bid = String.valueOf(data.newKey());
        b.orderno = orderNo();
        b.addtime = now();
        b.jctime = LocalDateTime.now().plusMinutes(30).format(TIME);
        b.linkman = linkman;
        b.linktel = linktel;
        b.address = address;
        b.comm = comm;
        b.sex = "先生";
        data.books.add(0, b);
        return obj("bid", b.bid, "orderno", b.orderno);
    }

    /** "101:2,102:1" to itemkey to count. */
    private static Map<Integer, Integer> parseItems(String s) {
        Map<Integer, Integer> items = new LinkedHashMap<>();
        for (String part : s.split(",")) {
            String[] kv = part.trim().split(":");
            if (kv.length == 2) items.put(Integer.parseInt(kv[0]), Integer.parseInt(kv[1]));
        }
        return items;
    }

    // ---- lookups ----

    ShopData.Member member(int key) {
        for (ShopData.Member m : data.members) if (m.memberkey == key) return m;
        return null;
    }

    ShopData.Post post(int key) {
        for (ShopData.Post p : data.posts) if (p.postkey == key) return p;
        return null;
    }

    ShopData.Floor floor(String id) {
        for (ShopData.Floor f : data.floors) if (f.floorid.equals(id)) return f;
        return null;
    }

    ShopData.Table table(int key) {
        for (ShopData.Table t : data.tables) if (t.tableposkey == key) return t;
        return null;
    }

    ShopData.Category category(int key) {
        for (ShopData.Category c : data.categories) if (c.itemcategorykey == key) return c;
        return null;
    }

    ShopData.Item item(int key) {
        for (ShopData.Item i : data.items) if (i.itemkey == key) return i;
        return null;
    }

    ShopData.Meal meal(String key) {
        for (ShopData.Meal m : data.meals) if (m.cfmealkey.equals(key)) return m;
        return null;
    }

    /** The meal holding the order {@code cfmainkey}, or null. */
    ShopData.Meal mealOf(String cfmainkey) {
        for (ShopData.Meal m : data.meals) for (ShopData.Order o : m.orders) if (o.cfmainkey.equals(cfmainkey)) return m;
        return null;
    }

    ShopData.Order order(String cfmainkey) {
        ShopData.Meal m = mealOf(cfmainkey);
        if (m != null) for (ShopData.Order o : m.orders) if (o.cfmainkey.equals(cfmainkey)) return o;
        return null;
    }

    ShopData.Book book(String bid, String orderno) {
        for (ShopData.Book b : data.books) if (b.bid.equals(bid) || b.orderno.equals(orderno)) return b;
        return null;
    }

    /** Table state as the app reads it: 1 free, 2 seated and not (fully) paid, 3 paid. */
    int tableState(ShopData.Table t) {
        if (!t.open) return 1;
        ShopData.Meal m = meal(t.cfmainkey);
        return m == null || m.orders.isEmpty() || m.weifu() > 0 ? 2 : 3;
    }

    // ---- replies and helpers ----

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    String orderNo() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + data.newKey();
    }

    /** {code:100, msg:"操作成功", k1:v1, ...}; values go through Gson. */
    static JsonObject ok(Object... kv) {
        JsonObject o = obj("code", 100, "msg", "操作成功");
        JsonObject rest = obj(kv);
        for (Map.Entry<String, JsonElement> e : rest.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    static JsonObject ok(JsonObject fields) {
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String boundary, Call c) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary.replace("\"", "");
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int start = pos + delim.length() + 2;
            int next = s.indexOf(delim, start);
            int headerEnd = s.indexOf("\r\n\r\n", start);
            if (next < 0 || headerEnd < 0) break;
            String headers = s.substring(start, headerEnd);
            byte[] value = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            Matcher name = NAME.matcher(headers);
            Matcher file = FILENAME.matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    c.files.put(name.group(1), value);
                    c.fileNames.put(name.group(1), file.group(1));
                } else {
                    c.p.put(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }
}
