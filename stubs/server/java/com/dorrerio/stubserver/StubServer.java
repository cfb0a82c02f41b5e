/*
 * StubServer: a small replacement for the app's backend (the gas REST API, the garbage-fee .ashx service and the
 * update package host). It is NOT the real server: it is ours, written so the app can run and be tested here.
 * It keeps everything in memory, starting from stubs/server/seed.json, and speaks the wire format fixed in
 * BUILD.md ({code,message,data}; token header "token"; query parameters; pages from 0).
 *
 * Tests: StubServer.ensureStarted() (once per JVM) starts it on 127.0.0.1 and points the system properties
 * gygas.api.host / gygas.garbage.host / gygas.update.host at it. StubServer.smsCode(mobile, purpose) reads a sent code,
 * StubServer.markPaid(id) marks a pay order paid (only test code does that; the server never takes a payment).
 * A person: mvn -q exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.dorrerio.stubserver.StubServer [-Dexec.args=PORT]
 */
package com.dorrerio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class StubServer {

    private static final String PORT_KEY = "gygas.stub.port";
    private static final int EXPIRED = 401;
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Business error: answered as {code:1, message}. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
        Fail(String message) { this(1, message); }
    }

    private String base;                                      // http://127.0.0.1:PORT
    private JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();     // mobile -> user (with password, gasNums)
    private final Map<String, String> tokens = new HashMap<>();              // token -> mobile
    private final Map<String, String> codes = new HashMap<>();               // purpose:mobile -> code
    private final Map<String, JsonObject> customers = new LinkedHashMap<>(); // gasNum -> customer
    private final Map<String, byte[]> files = new HashMap<>();               // key -> bytes
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();    // reqsn -> order
    private final Map<String, Set<Long>> noticeReads = new HashMap<>();     // mobile ("" anonymous) -> notice ids
    private final Map<String, Set<Long>> messageReads = new HashMap<>();    // mobile -> message ids
    private final Map<String, Integer> deferrals = new HashMap<>();         // gasNum -> deferral reports
    private long nextId = 1000;

    // ---------------------------------------------------------------- start

    /** Starts the server once per JVM (class loaders included) and sets the host properties; returns the port. */
    public static int ensureStarted() {
        synchronized (System.getProperties()) {
            String port = System.getProperty(PORT_KEY);
            if (port == null) {
                port = String.valueOf(start(0));
            }
            return Integer.parseInt(port);
        }
    }

    /** The last SMS code sent for a mobile; purpose is "registry", "login" or "reset". Null if none is pending. */
    @SuppressWarnings("unchecked")
    public static String smsCode(String mobile, String purpose) {
        ensureStarted();
        return ((BiFunction<String, String, String>) System.getProperties().get("gygas.stub.sms")).apply(mobile, purpose);
    }

    /** Test code only: marks the order with this trxid or outTradeNo paid and books it. False if there is none. */
    @SuppressWarnings("unchecked")
    public static boolean markPaid(String orderId) {
        ensureStarted();
        return ((Function<String, Boolean>) System.getProperties().get("gygas.stub.markPaid")).apply(orderId);
    }

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub-server] replacement backend on http://127.0.0.1:" + port
                + "  (api http://127.0.0.1:" + port + "/gas/rest/, garbage http://127.0.0.1:" + port
                + ", update http://127.0.0.1:" + port + "). SMS codes are printed here. Ctrl-C stops it.");
        Thread.currentThread().join();
    }

    private static int start(int port) {
        try {
            StubServer s = new StubServer();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            int p = http.getAddress().getPort();
            s.base = "http://127.0.0.1:" + p;
            s.load();
            http.createContext("/", s::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            BiFunction<String, String, String> sms = (m, purpose) -> { synchronized (s) { return s.codes.get(purpose + ":" + m); } };
            Function<String, Boolean> paid = id -> { synchronized (s) { return s.pay(id); } };
            System.getProperties().put("gygas.stub.sms", sms);
            System.getProperties().put("gygas.stub.markPaid", paid);
            System.setProperty("gygas.api.host", s.base + "/gas/rest/");
            System.setProperty("gygas.garbage.host", s.base);
            System.setProperty("gygas.update.host", s.base);
            System.setProperty(PORT_KEY, String.valueOf(p));
            return p;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    private void load() throws IOException {
        String path = System.getProperty("gygas.stub.seed");
        File f = path != null ? new File(path) : null;
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); f == null && dir != null; dir = dir.getParentFile()) {
            File c = new File(dir, "stubs/server/seed.json");
            if (c.isFile()) f = c;
        }
        if (f == null) throw new IOException("stubs/server/seed.json not found");
        seed = (JsonObject) images(JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        for (JsonElement c : seed.getAsJsonArray("customers")) {
            for (String list : new String[]{"readings", "topups", "invoices"}) {
                if (!c.getAsJsonObject().has(list)) c.getAsJsonObject().add(list, new JsonArray());
            }
            customers.put(str(c, "gasNum"), c.getAsJsonObject());
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            user.addProperty("objectId", nextId++);
            users.put(str(user, "mobile"), user);
        }
        files.put("app-release.apk", "stub update package of the replacement server\n".getBytes(StandardCharsets.UTF_8));
    }

    /** Replaces every "img:NAME" string by a URL of this server serving a generated one-colour PNG. */
    private JsonElement images(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(images(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, images(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("img:")) {
            return GSON.toJsonTree(image(e.getAsString().substring(4) + ".png"));
        }
        return e;
    }

    private String image(String key) {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (key.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(key, out.toByteArray());
        return base + "/gas/files/" + key;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String method = ex.getRequestMethod();
            if (path.startsWith("/gas/rest/")) {
                JsonObject answer = new JsonObject();
                byte[] out;
                synchronized (this) {
                    try {
                        JsonElement data = api(method + " " + path.substring(10), q, ex.getRequestHeaders().getFirst("token"),
                                body, ex.getRequestHeaders().getFirst("Content-Type"));
                        answer.addProperty("code", 0);
                        answer.addProperty("message", "ok");
                        answer.add("data", data == null ? JsonNull.INSTANCE : data);
                    } catch (Fail f) {
                        if (f.code == 404) {
                            send(ex, 404, "text/plain", new byte[0]);
                            return;
                        }
                        answer.addProperty("code", f.code);
                        answer.addProperty("message", f.getMessage());
                        answer.add("data", JsonNull.INSTANCE);
                    }
                    out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
                send(ex, 200, "application/json;charset=UTF-8", out);
            } else if (path.startsWith("/api/custom/") && method.equals("GET")) {
                JsonObject answer;
                synchronized (this) {
                    answer = garbage(path.substring(12), q);
                }
                if (answer == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/easyframe/apk/app-release.apk") && method.equals("GET")) {
                send(ex, 200, "application/vnd.android.package-archive", files.get("app-release.apk"));
            } else if (path.startsWith("/gas/files/") && method.equals("GET") && files.containsKey(path.substring(11))) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, files.get(path.substring(11)));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---------------------------------------------------------------- REST API

    private JsonElement api(String route, Map<String, String> q, String token, byte[] body, String contentType) {
        switch (route) {
            // accounts
            case "GET user/sendRegistrySecurityCodeToMobile": return sendCode("registry", q.get("mobile"));
            case "GET user/sendLoginSecurityCodeToMobile": return sendCode("login", q.get("mobile"));
            case "GET user/sendRestPasswordSecurityCodeToMobile": return sendCode("reset", q.get("mobile"));
            case "POST user/registry": return registry(q);
            case "POST user/login": return login(q.get("loginname"), q.get("password"), null);
            case "POST user/loginByCode": return login(q.get("loginname"), null, q.get("code"));
            case "POST user/resetPassword": return resetPassword(q);
            case "GET user/myProfile": return profile(user(token));
            case "POST user/saveMyProfile": return saveProfile(user(token), q);
            case "POST user/writeOff": return writeOff(user(token));
            case "POST attachment/upload/": return upload(user(token), body, contentType);
            // gas customers
            case "POST gasuser/findGasUser": user(token); return customer(q.get("gasNum"));
            case "GET gasuser/findMyGasUser": return myCustomers(user(token));
            case "POST gasuser/bindGasUser": return bind(user(token), q.get("gasNum"));
            case "GET gasuser/deleteGasUser": return unbind(user(token), q.get("gasNum"));
            case "GET gasPayment/findGasPayment": return owed(bound(user(token), q.get("gasNum")));
            case "GET gasPayment/findPayMentRecords": return records(bound(user(token), q.get("gasNum")));
            case "GET gasPayment/findPayMentWulianRecords": return wulianRecords(bound(user(token), q.get("gasNum")), q.get("code"));
            case "POST gaswulianPay/query": return wulian(bound(user(token), q.get("gasNum")));
            case "GET fpxx/findFpInfo": return bound(user(token), q.get("gasNum")).get("invoices");
            case "GET business/getBusiness": return business(q.get("idCard"));
            // pay orders
            case "POST gasPay/unionOrder/pay": return createOrder(user(token), JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            case "GET gasPay/checkOrderPay": return checkOrder(user(token), q);
            // content
            case "POST advertisement/getAdvertisements": return seed.get("ads");
            case "GET advertisement/fullScreenAdvertisemen": return seed.get("fullScreenAd");
            case "GET cms/category/getCategory": return categories(q.get("name"), num(q, "page", 0), num(q, "size", 10));
            case "GET cms/content/findCategoryContents": return contents(q);
            case "GET cms/content/getDetails": return byId("contents", q, "objectId", "内容不存在");
            case "GET cms/content/redPointResponse": return redPoints(optionalUser(token));
            case "GET cms/news/list": return page(listWithout("news", "content"), num(q, "page", 0), 10);
            case "GET cms/news/detail": return newsDetail(q);
            case "GET message/getSystemNotice": return notices(optionalUser(token), num(q, "type", 1));
            case "GET message/readMessage": return readNotice(optionalUser(token), num(q, "id", -1));
            case "GET sysmsg/sysmsg": return messages(user(token), num(q, "page", 0));
            case "GET sysmsg/getUnReadMessageCount": return unreadCount(user(token));
            case "GET companymanage/companyList": return page(listWithout("companies", "products"), num(q, "page", 0), 10);
            case "GET companymanage/companyDetail": return company(q);
            case "GET companymanage/productDetail": return product(num(q, "id", -1));
            case "GET bmWebSite/findBmWebSite": return sites(q);
            case "GET newVersion/getNewVersion": return seed.getAsJsonObject("versions").get(String.valueOf(q.get("type")));
            default: throw new Fail(404, "没有这个接口: " + route);
        }
    }

    // ---- accounts

    private JsonObject user(String token) {
        String mobile = token == null ? null : tokens.get(token);
        if (mobile == null || !users.containsKey(mobile)) throw new Fail(EXPIRED, "登录已过期,请重新登录");
        return users.get(mobile);
    }

    private JsonObject optionalUser(String token) {
        String mobile = token == null ? null : tokens.get(token);
        return mobile == null ? null : users.get(mobile);
    }

    private JsonElement sendCode(String purpose, String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        boolean known = users.containsKey(mobile);
        if (purpose.equals("registry") && known) throw new Fail("该手机号已注册");
        if (!purpose.equals("registry") && !known) throw new Fail("该手机号未注册");
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(purpose + ":" + mobile, code);
        System.out.println("[stub-server] SMS " + purpose + " code for " + mobile + ": " + code);
        return null;
    }

    private void useCode(String purpose, String mobile, String code) {
        String sent = codes.get(purpose + ":" + mobile);
        if (sent == null) throw new Fail("请先获取验证码");
        if (!sent.equals(code)) throw new Fail("验证码不正确");
        codes.remove(purpose + ":" + mobile);
    }

    private static String password(Map<String, String> q) {
        String p = q.get("password");
        if (p == null || p.length() < 6) throw new Fail("密码至少6位");
        return p;
    }

    private JsonElement registry(Map<String, String> q) {
        String mobile = q.get("mobile");
        if (mobile != null && users.containsKey(mobile)) throw new Fail("该手机号已注册");
        String p = password(q);
        useCode("registry", mobile, q.get("securityCode"));
        JsonObject u = new JsonObject();
        u.addProperty("mobile", mobile);
        u.addProperty("password", p);
        u.addProperty("nickname", "用户" + mobile.substring(7));
        u.addProperty("objectId", nextId++);
        users.put(mobile, u);
        return GSON.toJsonTree("注册成功");
    }

    private JsonElement login(String mobile, String password, String code) {
        JsonObject u = mobile == null ? null : users.get(mobile);
        if (u == null) throw new Fail("该手机号未注册");
        if (code != null) useCode("login", mobile, code);
        else if (!str(u, "password").equals(password)) throw new Fail("登陆密码不正确");
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), mobile);
        JsonObject back = new JsonObject();
        back.addProperty("token", token.toString());
        return back;
    }

    private JsonElement resetPassword(Map<String, String> q) {
        String mobile = q.get("mobile");
        if (mobile == null || !users.containsKey(mobile)) throw new Fail("该手机号未注册");
        String p = password(q);
        useCode("reset", mobile, q.get("securityCode"));
        users.get(mobile).addProperty("password", p);
        return GSON.toJsonTree("重置密码成功");
    }

    private static JsonObject profile(JsonObject u) {
        JsonObject p = u.deepCopy();
        p.remove("password");
        p.remove("gasNums");
        JsonObject role = new JsonObject();
        role.addProperty("name", "user");
        p.add("role", role);
        return p;
    }

    private JsonElement saveProfile(JsonObject u, Map<String, String> q) {
        String nickname = q.get("nickname");
        if (nickname == null || nickname.trim().isEmpty()) throw new Fail("昵称不能为空");
        u.addProperty("nickname", nickname);
        String sex = q.get("sex");
        if (sex != null && !sex.isEmpty()) {
            if (!sex.equals("M") && !sex.equals("F")) throw new Fail("性别不正确");
            u.addProperty("sex", sex);
        }
        if (q.get("email") != null) u.addProperty("email", q.get("email"));
        String key = q.get("headKey");
        if (key != null && !key.isEmpty()) {
            if (!files.containsKey(key)) throw new Fail("头像不存在");
            JsonObject head = new JsonObject();
            head.addProperty("key", key);
            head.addProperty("url", base + "/gas/files/" + key);
            u.add("head", head);
        }
        return profile(u);
    }

    private JsonElement writeOff(JsonObject u) {
        String mobile = str(u, "mobile");
        users.remove(mobile);
        tokens.values().removeIf(mobile::equals);
        noticeReads.remove(mobile);
        messageReads.remove(mobile);
        return GSON.toJsonTree("注销成功");
    }

    /** Multipart: every part with a filename is stored under a new key and served at /gas/files/KEY. */
    private JsonElement upload(JsonObject u, byte[] body, String contentType) {
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) throw new Fail("没有上传文件");
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte, so indices match
        JsonArray out = new JsonArray();
        for (int at = text.indexOf(boundary); at >= 0; ) {
            int next = text.indexOf("\r\n" + boundary, at + boundary.length());
            int headEnd = text.indexOf("\r\n\r\n", at);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = text.substring(at, headEnd);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                String name = head.substring(fn + 10, Math.max(fn + 10, head.indexOf('"', fn + 10)));
                String key = "u" + (nextId++) + (name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "");
                byte[] bytes = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4, bytes, 0, bytes.length);
                files.put(key, bytes);
                JsonObject back = new JsonObject();
                back.addProperty("key", key);
                back.addProperty("url", base + "/gas/files/" + key);
                out.add(back);
            }
            at = next + 2;
        }
        if (out.size() == 0) throw new Fail("没有上传文件");
        return out;
    }

    // ---- gas customers

    private static Set<String> gasNums(JsonObject u) {
        Set<String> set = new LinkedHashSet<>();
        if (u.has("gasNums")) for (JsonElement e : u.getAsJsonArray("gasNums")) set.add(e.getAsString());
        return set;
    }

    private static void setGasNums(JsonObject u, Set<String> set) {
        u.add("gasNums", GSON.toJsonTree(set));
    }

    private JsonObject bound(JsonObject u, String gasNum) {
        if (gasNum == null || !gasNums(u).contains(gasNum) || !customers.containsKey(gasNum)) throw new Fail("该用户编号未绑定");
        return customers.get(gasNum);
    }

    private static final String[] ACCOUNT_FIELDS = {"gasNum", "gasUsername", "mobile", "address", "gasType", "code", "qblb", "objectId"};

    /** The account part of a customer; an unknown number answers an empty entity (the app shows "未查询到"). */
    private JsonObject customer(String gasNum) {
        JsonObject c = gasNum == null ? null : customers.get(gasNum), a = new JsonObject();
        if (c != null) for (String f : ACCOUNT_FIELDS) a.add(f, c.get(f));
        return a;
    }

    private JsonElement myCustomers(JsonObject u) {
        JsonArray list = new JsonArray();
        for (String n : gasNums(u)) if (customers.containsKey(n)) list.add(customer(n));
        return list;
    }

    private JsonElement bind(JsonObject u, String gasNum) {
        if (gasNum == null || !customers.containsKey(gasNum)) throw new Fail("未查询到该用户编号");
        Set<String> set = gasNums(u);
        if (!set.add(gasNum)) throw new Fail("该用户编号已绑定");
        setGasNums(u, set);
        return GSON.toJsonTree("绑定成功");
    }

    private JsonElement unbind(JsonObject u, String gasNum) {
        Set<String> set = gasNums(u);
        if (!set.remove(gasNum)) throw new Fail("该用户编号未绑定");
        setGasNums(u, set);
        return GSON.toJsonTree("解绑成功");
    }

    /** Bills from the meter readings: annual ladder (tiers/prices in the seed), split by the year's running total. */
    private List<JsonObject> bills(JsonObject c) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray tiers = seed.getAsJsonArray("tiers"), prices = seed.getAsJsonArray("prices");
        BigDecimal yearTotal = BigDecimal.ZERO;
        String year = "";
        for (JsonElement e : c.getAsJsonArray("readings")) {
            JsonObject r = e.getAsJsonObject();
            String month = str(r, "month");
            if (!month.startsWith(year)) yearTotal = BigDecimal.ZERO;
            year = month.substring(0, 4);
            BigDecimal qty = dec(r, "end").subtract(dec(r, "start")).add(dec(r, "adj"));
            BigDecimal[] fee = new BigDecimal[3];
            BigDecimal before = yearTotal, gas = BigDecimal.ZERO;
            yearTotal = yearTotal.add(qty);
            for (int t = 0; t < 3; t++) {
                BigDecimal lo = t == 0 ? BigDecimal.ZERO : tiers.get(t - 1).getAsBigDecimal();
                BigDecimal hi = t == 2 ? yearTotal.max(lo) : tiers.get(t).getAsBigDecimal();
                BigDecimal inTier = yearTotal.min(hi).subtract(before.max(lo)).max(BigDecimal.ZERO);
                fee[t] = inTier.multiply(prices.get(t).getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP);
                gas = gas.add(fee[t]);
            }
            JsonObject b = new JsonObject();
            b.addProperty("month", month);
            b.addProperty("meterReadingDate", str(r, "date"));
            b.addProperty("surfaceStart", str(r, "start"));
            b.addProperty("surfaceEnd", str(r, "end"));
            b.addProperty("addSubtractQuantity", str(r, "adj"));
            b.addProperty("firstGears", fee[0].toPlainString());
            b.addProperty("secondGears", fee[1].toPlainString());
            b.addProperty("thirdGears", fee[2].toPlainString());
            b.addProperty("gasMoney", gas);
            b.addProperty("penalty", dec(r, "penalty").setScale(2, RoundingMode.HALF_UP).toPlainString());
            b.addProperty("money", gas.add(dec(r, "penalty")).setScale(2, RoundingMode.HALF_UP).toPlainString());
            b.addProperty("litre", qty);
            b.addProperty("yearTotal", yearTotal);
            if (r.has("paidAt")) b.add("paidAt", r.get("paidAt"));
            out.add(b);
        }
        return out;
    }

    private JsonElement owed(JsonObject c) {
        JsonObject e = customer(str(c, "gasNum"));
        JsonArray payments = new JsonArray();
        JsonObject last = null;
        for (JsonObject b : bills(c)) {
            last = b;
            if (!b.has("paidAt")) {
                JsonObject p = b.deepCopy();
                p.remove("paidAt"); p.remove("litre"); p.remove("yearTotal");
                payments.add(p);
            }
        }
        if (last != null) {
            BigDecimal total = last.get("yearTotal").getAsBigDecimal();
            JsonArray tiers = seed.getAsJsonArray("tiers");
            int step = total.compareTo(tiers.get(0).getAsBigDecimal()) < 0 ? 0 : total.compareTo(tiers.get(1).getAsBigDecimal()) < 0 ? 1 : 2;
            e.addProperty("gasTotal", total.toPlainString());
            e.addProperty("nowStep", new String[]{"一", "二", "三"}[step]);
            e.addProperty("buyGasQuantity", step == 2 ? "不限" : tiers.get(step).getAsBigDecimal().subtract(total).toPlainString());
        }
        e.add("payments", payments);
        return e;
    }

    /** Paid bills, newest first, with the fields of both record shapes the app reads. */
    private JsonElement records(JsonObject c) {
        JsonArray list = new JsonArray();
        for (JsonObject b : bills(c)) {
            if (!b.has("paidAt")) continue;
            b.addProperty("gasNum", str(c, "gasNum"));
            b.addProperty("name", str(c, "gasUsername"));
            b.addProperty("project", "燃气费");
            b.addProperty("payingMoney", b.get("money").getAsBigDecimal());
            b.addProperty("money", b.get("money").getAsBigDecimal());
            b.addProperty("gasMoney", b.get("gasMoney").getAsBigDecimal());
            b.addProperty("penalty", b.get("penalty").getAsBigDecimal());
            b.addProperty("time", parseTime(str(b, "paidAt")));
            list.add(b);
        }
        JsonArray rev = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) rev.add(list.get(i));
        return rev;
    }

    private static boolean iot(JsonObject c) {
        String code = str(c, "code");
        return code != null && code.matches("1[6-9]|20");
    }

    private JsonElement wulian(JsonObject c) {
        if (!iot(c)) throw new Fail("该用户不是物联网表用户");
        JsonObject e = customer(str(c, "gasNum"));
        e.add("qbbh", c.get("qbbh"));
        e.addProperty("rwf", dec(c, "rwf"));
        e.add("payments", new JsonArray());
        return e;
    }

    private JsonElement wulianRecords(JsonObject c, String code) {
        JsonArray list = new JsonArray();
        if (!iot(c) || !str(c, "code").equals(code)) return list;
        JsonArray topups = c.getAsJsonArray("topups");
        for (int i = topups.size() - 1; i >= 0; i--) {
            JsonObject t = topups.get(i).getAsJsonObject(), r = new JsonObject();
            r.addProperty("gasNum", str(c, "gasNum"));
            r.addProperty("month", str(t, "date").replace("-", "").substring(0, 6));
            r.addProperty("name", str(c, "gasUsername"));
            r.addProperty("payingMoney", dec(t, "amount").add(dec(t, "share")));
            r.addProperty("money", dec(t, "amount").add(dec(t, "share")));
            r.addProperty("meterReadingDate", str(t, "date"));
            r.addProperty("currentMoney", str(t, "balanceAfter"));
            r.addProperty("yearGasCount", str(c, "yearGas"));
            r.addProperty("lastDateTime", str(c, "lastReport"));
            list.add(r);
        }
        return list;
    }

    private JsonElement business(String idCard) {
        for (JsonElement e : seed.getAsJsonArray("business")) {
            if (str(e, "idCard").equals(idCard)) return e;
        }
        return new JsonObject();   // the app shows "未查询到数据" for an empty name
    }

    // ---- pay orders (a billing stand-in: it never takes a payment)

    private JsonElement createOrder(JsonObject u, JsonObject body) {
        JsonObject c = bound(u, str(body, "gasNum"));
        String meterType = str(body, "meterType"), month = str(body, "month");
        BigDecimal counts = dec(body, "counts"), ljf = dec(body, "ljf");
        if (ljf.signum() != 0 && ljf.compareTo(dec(c, "ljf")) != 0) throw new Fail("垃圾费金额不正确");
        if ("1".equals(meterType)) {
            JsonObject bill = null;
            for (JsonObject b : bills(c)) if (!b.has("paidAt") && bill == null) bill = b;
            if (bill == null || !str(bill, "month").equals(month)) throw new Fail(bill == null ? "没有待缴费用" : "请先缴纳最早的欠费");
            if (counts.compareTo(dec(bill, "money").add(ljf)) != 0) throw new Fail("缴费金额不正确");
        } else if (!"2".equals(meterType) || !iot(c) || counts.subtract(ljf).signum() <= 0) {
            throw new Fail("缴费参数不正确");
        }
        if (str(body, "payType") == null || str(body, "payType").isEmpty()) throw new Fail("没有选择支付方式");
        long n = nextId++;
        JsonObject o = new JsonObject();
        o.addProperty("reqsn", "SO" + n);
        o.addProperty("trxid", "TX" + n);
        o.addProperty("retcode", "SUCCESS");
        o.addProperty("trxstatus", "");
        o.addProperty("errmsg", "");
        o.addProperty("cusid", "stub");
        o.addProperty("appid", "stub");
        o.addProperty("randomstr", Long.toHexString(RANDOM.nextLong()));
        o.addProperty("sign", Integer.toHexString(("SO" + n + "TX" + n + counts).hashCode()));
        o.addProperty("payinfo", "stubpay://order/SO" + n + "?amount=" + counts.toPlainString());
        o.addProperty("path", "pages/pay/pay?outTradeNo=SO" + n + "&gasNum=" + str(c, "gasNum"));
        o.addProperty("unionPayTn", "");
        o.add("wxPayInfo", new JsonObject());
        JsonObject stored = o.deepCopy();
        stored.add("request", body);
        stored.addProperty("owner", str(u, "mobile"));
        orders.put("SO" + n, stored);
        return o;
    }

    private JsonObject findOrder(String id) {
        for (JsonObject o : orders.values()) if (id.equals(str(o, "reqsn")) || id.equals(str(o, "trxid"))) return o;
        return null;
    }

    private JsonElement checkOrder(JsonObject u, Map<String, String> q) {
        JsonObject o = null;
        for (String id : new String[]{q.get("trxid"), q.get("outTradeNo")}) {
            if (o == null && id != null && !id.isEmpty()) o = findOrder(id);
        }
        if (o == null && q.get("gasNum") != null) {   // by gas number only: that user's latest order for it
            for (JsonObject x : orders.values()) if (q.get("gasNum").equals(str(x.getAsJsonObject("request"), "gasNum")) && str(u, "mobile").equals(str(x, "owner"))) o = x;
        }
        if (o == null || !str(u, "mobile").equals(str(o, "owner"))) throw new Fail("订单不存在");
        JsonObject r = new JsonObject();
        r.add("trxstatus", o.get("trxstatus"));
        r.addProperty("errmsg", str(o, "trxstatus").equals("0000") ? "交易成功" : "订单未支付");
        r.add("trxid", o.get("trxid"));
        r.add("outTradeNo", o.get("reqsn"));
        r.add("gasNum", o.getAsJsonObject("request").get("gasNum"));
        return r;
    }

    /** Books a paid order: the bill or the IoT top-up, the garbage fee paid with it, and an invoice. */
    private boolean pay(String id) {
        JsonObject o = findOrder(id);
        if (o == null || str(o, "trxstatus").equals("0000")) return false;
        o.addProperty("trxstatus", "0000");
        JsonObject req = o.getAsJsonObject("request"), c = customers.get(str(req, "gasNum"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(java.time.Instant.now().toEpochMilli()));
        BigDecimal ljf = dec(req, "ljf"), gas = dec(req, "counts").subtract(ljf);
        if ("1".equals(str(req, "meterType"))) {
            for (JsonElement r : c.getAsJsonArray("readings")) {
                if (str(r, "month").equals(str(req, "month"))) r.getAsJsonObject().addProperty("paidAt", now);
            }
        } else {
            BigDecimal rwf = dec(c, "rwf"), share;   // invert the app's rule: total = amount + share(amount)
            if (rwf.compareTo(BigDecimal.valueOf(20)) <= 0) share = rwf;
            else {
                share = gas.multiply(new BigDecimal("0.4")).divide(new BigDecimal("1.4"), 2, RoundingMode.HALF_UP);
                share = share.compareTo(rwf) > 0 ? rwf : share.compareTo(BigDecimal.valueOf(20)) <= 0 ? BigDecimal.valueOf(20) : share;
            }
            share = share.min(gas);
            BigDecimal balance = dec(c, "balance").add(gas.subtract(share));
            c.addProperty("rwf", rwf.subtract(share).toPlainString());
            c.addProperty("balance", balance.toPlainString());
            JsonObject t = new JsonObject();
            t.addProperty("date", now);
            t.addProperty("amount", gas.subtract(share).toPlainString());
            t.addProperty("share", share.toPlainString());
            t.addProperty("balanceAfter", balance.toPlainString());
            c.getAsJsonArray("topups").add(t);
        }
        if (ljf.signum() > 0) c.addProperty("ljf", "0.00");
        JsonObject inv = new JsonObject();
        inv.addProperty("createTime", now);
        inv.addProperty("gasNum", str(c, "gasNum"));
        inv.addProperty("imageUrl", image("fp-" + str(o, "reqsn") + ".png"));
        inv.addProperty("content", "电子发票 " + str(o, "reqsn") + " 金额" + dec(req, "counts").toPlainString() + "元");
        c.getAsJsonArray("invoices").add(inv);
        return true;
    }

    // ---- content

    private JsonElement categories(String name, int page, int size) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if (name == null || name.equals(str(e, "parent")) || str(e, "name").contains(name)) list.add(e);
        }
        return page(list, page, size);
    }

    private JsonElement contents(Map<String, String> q) {
        Set<Long> ids = new HashSet<>();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            if (str(e, "name").equals(q.get("name")) || String.valueOf(e.getAsJsonObject().get("objectId")).equals(q.get("categoryId"))) {
                ids.add(e.getAsJsonObject().get("objectId").getAsLong());
            }
        }
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : listWithout("contents", "content")) {
            if (ids.contains(e.getAsJsonObject().get("categoryId").getAsLong())) list.add(e);
        }
        return page(list, num(q, "page", 0), 10);
    }

    private JsonElement newsDetail(Map<String, String> q) {
        JsonObject n = byId("news", q, "id", "新闻不存在");
        n.addProperty("viewCount", n.get("viewCount").getAsInt() + 1);
        return n;
    }

    private JsonElement notices(JsonObject u, int type) {
        Set<Long> read = noticeReads.getOrDefault(u == null ? "" : str(u, "mobile"), new HashSet<>());
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("kind").getAsInt() != type) continue;
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("read", read.contains(n.get("objectId").getAsLong()));
            list.add(n);
        }
        return page(list, 0, Math.max(list.size(), 1));
    }

    private JsonElement readNotice(JsonObject u, long id) {
        find("notices", "objectId", id, "通知不存在");
        noticeReads.computeIfAbsent(u == null ? "" : str(u, "mobile"), k -> new HashSet<>()).add(id);
        return null;
    }

    private JsonElement redPoints(JsonObject u) {
        Set<Long> read = noticeReads.getOrDefault(u == null ? "" : str(u, "mobile"), new HashSet<>());
        JsonObject tips = new JsonObject();
        tips.addProperty("tingqi", false);
        tips.addProperty("gonggao", false);
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            if (!read.contains(e.getAsJsonObject().get("objectId").getAsLong())) {
                tips.addProperty(e.getAsJsonObject().get("kind").getAsInt() == 2 ? "gonggao" : "tingqi", true);
            }
        }
        return tips;
    }

    /** System messages go to every user; a page that has been listed counts as read. */
    private JsonElement messages(JsonObject u, int page) {
        List<JsonElement> list = new ArrayList<>();
        seed.getAsJsonArray("messages").forEach(list::add);
        JsonObject p = page(list, page, 10);
        Set<Long> read = messageReads.computeIfAbsent(str(u, "mobile"), k -> new HashSet<>());
        for (JsonElement e : p.getAsJsonArray("content")) read.add(e.getAsJsonObject().get("objectId").getAsLong());
        return p;
    }

    private JsonElement unreadCount(JsonObject u) {
        Set<Long> read = messageReads.getOrDefault(str(u, "mobile"), new HashSet<>());
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("messages")) if (!read.contains(e.getAsJsonObject().get("objectId").getAsLong())) n++;
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }

    private JsonElement company(Map<String, String> q) {
        JsonObject c = byId("companies", q, "objectId", "公司不存在").deepCopy();
        List<JsonElement> products = new ArrayList<>();
        c.getAsJsonArray("products").forEach(products::add);
        c.add("products", page(products, num(q, "page", 0), 10));
        return c;
    }

    private JsonElement product(long id) {
        for (JsonElement c : seed.getAsJsonArray("companies")) {
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("products")) {
                if (p.getAsJsonObject().get("objectId").getAsLong() == id) return p;
            }
        }
        throw new Fail("产品不存在");
    }

    /** Service sites nearest first, with the great-circle distance in metres from the position sent. */
    private JsonElement sites(Map<String, String> q) {
        double lat = Double.parseDouble(q.getOrDefault("latitude", "0")), lng = Double.parseDouble(q.getOrDefault("longitude", "0"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("sites")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            double la1 = Math.toRadians(lat), la2 = Math.toRadians(s.get("lat").getAsDouble());
            double dLa = la2 - la1, dLn = Math.toRadians(s.get("lng").getAsDouble() - lng);
            double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLn / 2) * Math.sin(dLn / 2);
            s.addProperty("distance", (float) (2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)))));
            list.add(s);
        }
        list.sort((a, b) -> Float.compare(a.get("distance").getAsFloat(), b.get("distance").getAsFloat()));
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size() && i < num(q, "size", 100); i++) out.add(list.get(i));
        return out;
    }

    // ---------------------------------------------------------------- garbage-fee service ({state,data}, no envelope)

    private JsonObject garbage(String name, Map<String, String> q) {
        JsonObject c = customers.get(q.get("yhbh")), a = new JsonObject();
        boolean ok = c != null && q.get("key") != null && !q.get("key").isEmpty();
        a.addProperty("state", ok);
        switch (name) {
            case "api_get_ljf.ashx":
                JsonObject d = new JsonObject();
                d.addProperty("ljf", ok ? str(c, "ljf") : "0");
                d.addProperty("xcajrq", ok ? str(c, "xcajrq") : "");
                a.add("data", d);
                return a;
            case "api_get_ljfxmcs.ashx":
                a.addProperty("data", ok ? deferrals.getOrDefault(str(c, "gasNum"), 0) : 0);
                return a;
            case "api_lostqf.ashx":
                a.addProperty("state", ok && iot(c));
                a.addProperty("data", ok && iot(c) ? dec(c, "balance").setScale(2, RoundingMode.HALF_UP).toPlainString() : "");
                return a;
            case "api_set_ljfjm.ashx":
                if (ok) deferrals.merge(str(c, "gasNum"), 1, Integer::sum);
                a.addProperty("data", ok ? deferrals.get(str(c, "gasNum")) : 0);
                return a;
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String str(JsonElement o, String f) {
        JsonElement e = o.getAsJsonObject().get(f);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static BigDecimal dec(JsonObject o, String f) {
        String s = str(o, f);
        try {
            return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new Fail("金额格式不正确");
        }
    }

    private static int num(Map<String, String> q, String f, int def) {
        try {
            return q.get(f) == null ? def : Integer.parseInt(q.get(f));
        } catch (NumberFormatException e) {
            throw new Fail("参数不正确: " + f);
        }
    }

    private static long parseTime(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private JsonObject find(String list, String idField, long id, String missing) {
        for (JsonElement e : seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(idField).getAsLong() == id) return e.getAsJsonObject();
        }
        throw new Fail(missing);
    }

    private JsonObject byId(String list, Map<String, String> q, String idField, String missing) {
        try {
            return find(list, idField, Long.parseLong(q.getOrDefault("id", "")), missing);
        } catch (NumberFormatException e) {
            throw new Fail(missing);
        }
    }

    /** A seed list with one (long) field left out, as list answers carry no bodies. */
    private List<JsonElement> listWithout(String list, String field) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove(field);
            out.add(o);
        }
        return out;
    }

    private static JsonObject page(List<? extends JsonElement> all, int page, int size) {
        if (page < 0 || size < 1) throw new Fail("分页参数不正确");
        JsonArray content = new JsonArray();
        for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) content.add(all.get(i));
        int pages = (all.size() + size - 1) / size;
        JsonObject p = new JsonObject();
        p.add("content", content);
        p.addProperty("totalElements", all.size());
        p.addProperty("totalPages", pages);
        p.addProperty("number", page);
        p.addProperty("size", size);
        p.addProperty("first", page == 0);
        p.addProperty("last", page >= pages - 1);
        return p;
    }
}
