/*
 * StubServer: a small replacement for the app's backend (the gas REST API, the garbage-fee .ashx service and the
 * update package host). It is NOT the real server: it is ours, written so the app can run and be tested here.
 * It keeps everything in memory, starting from stubs/server/seed.json, and speaks the wire format fixed in
 * BUILD.md ({code,message,data}; token header "token"; query parameters, a password in a form body; pages from 0).
 *
 * Tests: StubServer.ensureStarted() (once per JVM) starts it on 127.0.0.1 and points the system properties
 * gygas.api.host / gygas.garbage.host / gygas.update.host at it. StubServer.smsCode(mobile, purpose) reads a sent code,
 * An order stays unpaid: the server never takes a payment. Only test code sets an order's status, through the
 * system property gygas.stub.orderStatus ((id, trxstatus) -> found); a paid order is booked when it is next checked.
 * A person: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.dorrerio.stubserver.StubServer
 * (port 8080; another with -Dstub.port=N, or java ... StubServer N).
 */
package com.dorrerio.stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.*;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * One request runs at a time through handle(): REST calls go to api() inside the
 * {code,message,data} envelope, garbage-fee calls go to garbage() without one, and file downloads
 * come straight from the files map. The REST and garbage calls and both test hooks hold the
 * instance lock while they read or change the maps.
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * The lower bound for the share that book() takes from an IoT top-up.
     */
    private static final BigDecimal TWENTY = BigDecimal.valueOf(20);

    /** A refused request: answered as {code, message, data:null}; 401 = login expired, 404 = no such endpoint. */
    static class Fail extends RuntimeException {
        /**
         * Code 1 comes from the one-argument constructor; handle() turns 404 into an HTTP 404 and
         * sends every other code in the envelope.
         */
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
        Fail(String message) { this(1, message); }
    }

    /**
     * Set in start() before load(), because image() builds every file URL from it while the seed
     * is read.
     */
    private String base;                                                     // http://127.0.0.1:PORT
    private JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();     // mobile -> user (with password, gasNums)
    private final Map<String, String> tokens = new HashMap<>();              // token -> mobile
    private final Map<String, String> codes = new HashMap<>();               // purpose:mobile -> SMS code
    private final Map<String, JsonObject> customers = new LinkedHashMap<>(); // gasNum -> customer
    private final Map<String, byte[]> files = new HashMap<>();               // key -> bytes, served at /gas/files/KEY
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();    // reqsn -> order
    /**
     * A user's notices are under "n" plus the mobile and messages under "m" plus the mobile;
     * callers without a login share the bare key "n".
     */
    private final Map<String, Set<Long>> reads = new HashMap<>();            // "n"/"m" + mobile -> read notices/messages
    private final Map<String, Integer> deferrals = new HashMap<>();          // gasNum -> garbage-fee deferral reports
    /**
     * One counter serves user objectIds, upload keys and order numbers, so the first seeded user
     * gets 1000 and every later consumer takes the next value.
     */
    private long nextId = 1000;

    // ---------------------------------------------------------------- start

    /** Starts the server once per JVM (class loaders included) and sets the host properties; returns the port. */
    public static int ensureStarted() {
        // Every class loader sees the same System properties object, so locking it and checking
        // gygas.stub.port, which start() writes, makes check-and-start atomic for the whole JVM.
        synchronized (System.getProperties()) {
            String port = System.getProperty("gygas.stub.port");
            // Port 0 asks for a free ephemeral port; start() reports the one actually bound.
            return port != null ? Integer.parseInt(port) : start(0);
        }
    }

    /** The pending SMS code for a mobile; purpose is "registry", "login" or "reset". */
    @SuppressWarnings("unchecked")
    public static String smsCode(String mobile, String purpose) {
        // The hook is fetched as a JDK BiFunction so the cast works in any class loader; it gives
        // null when no code is pending or useCode already consumed it.
        ensureStarted();
        return ((BiFunction<String, String, String>) System.getProperties().get("gygas.stub.sms")).apply(mobile, purpose);
    }


    public static void main(String[] args) throws Exception {
        // An argument wins over stub.port, which wins over 8080; a non-numeric value throws
        // NumberFormatException before anything starts.
        int port = start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080")));
        System.out.println("[stub-server] replacement backend on http://127.0.0.1:" + port + " (api /gas/rest/, garbage /api/custom/,"
                + " update /easyframe/apk/). Run the app with -Dgygas.api.host=http://127.0.0.1:" + port + "/gas/rest/"
                + " -Dgygas.garbage.host=http://127.0.0.1:" + port + " -Dgygas.update.host=http://127.0.0.1:" + port
                + ". SMS codes are printed here. Ctrl-C stops it.");
        // Joining the current thread never returns, which keeps the JVM alive because the handler
        // threads are daemons.
        Thread.currentThread().join();
    }

    private static int start(int port) {
        try {
            StubServer s = new StubServer();
            // Binds the loopback address only; backlog 0 leaves the queue length to the system
            // default.
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            // Read back from the socket so that a requested port 0 becomes the real port in base
            // and in the properties.
            int p = http.getAddress().getPort();
            s.base = "http://127.0.0.1:" + p;
            // load() must follow the assignment of base, because images in the seed get URLs built
            // from it.
            s.load();
            // A single context at "/" sends every path to handle(), which does all routing itself.
            http.createContext("/", s::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                // Daemon threads stop with the JVM, so a test run is not held open by the server.
                t.setDaemon(true);
                return t;
            }));
            http.start();
            // kept as JDK types so that a test in another (Robolectric) class loader reaches this instance
            BiFunction<String, String, String> sms = (m, purpose) -> { synchronized (s) { return s.codes.get(purpose + ":" + m); } };
            BiFunction<String, String, Boolean> status = (id, st) -> {
                synchronized (s) {
                    JsonObject o = s.findOrder(id);
                    if (o != null) o.addProperty("trxstatus", st);
                    return o != null;
                }
            };
            // put rather than setProperty because the values are not Strings; System.getProperty
            // would return null for them.
            System.getProperties().put("gygas.stub.sms", sms);
            System.getProperties().put("gygas.stub.orderStatus", status);
            System.setProperty("gygas.api.host", s.base + "/gas/rest/");
            System.setProperty("gygas.garbage.host", s.base);
            System.setProperty("gygas.update.host", s.base);
            // Once this is set, later ensureStarted() calls return this port instead of starting a
            // second server.
            System.setProperty("gygas.stub.port", String.valueOf(p));
            return p;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    private void load() throws IOException {
        // An explicit gygas.stub.seed path wins; otherwise the loop walks up from the working
        // directory, so a run from a module subfolder still finds ../stubs/server/seed.json.
        String path = System.getProperty("gygas.stub.seed");
        File f = path != null ? new File(path) : null;
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); f == null && dir != null; dir = dir.getParentFile()) {
            if (new File(dir, "stubs/server/seed.json").isFile()) f = new File(dir, "stubs/server/seed.json");
        }
        if (f == null) throw new IOException("stubs/server/seed.json not found");
        // images() runs before anything is indexed, so every "img:" value is already a URL and its
        // PNG already sits in files before the first request.
        seed = (JsonObject) images(JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), UTF_8)));
        for (JsonElement c : seed.getAsJsonArray("customers")) {
            for (String list : new String[]{"readings", "topups", "invoices"}) {
                // Missing lists become empty arrays so later code can call getAsJsonArray without
                // null checks; book() appends to topups and invoices.
                if (!c.getAsJsonObject().has(list)) c.getAsJsonObject().add(list, new JsonArray());
            }
            customers.put(str(c, "gasNum"), c.getAsJsonObject());
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            // objectIds follow seed order, taken from nextId.
            u.getAsJsonObject().addProperty("objectId", nextId++);
            users.put(str(u, "mobile"), u.getAsJsonObject());
        }
        // Fixed bytes answered by the /easyframe/apk/ download path.
        files.put("app-release.apk", "stub update package of the replacement server\n".getBytes(UTF_8));
    }

    /** Replaces every "img:NAME" string by a URL of this server serving a generated one-colour PNG. */
    private JsonElement images(JsonElement e) {
        if (e.isJsonObject()) {
            // setValue replaces each entry in place, so the tree is rewritten depth first without
            // copying.
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(images(en.getValue()));
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, images(e.getAsJsonArray().get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("img:")) {
            return new JsonPrimitive(image(e.getAsString().substring(4) + ".png"));
        }
        return e;
    }

    private String image(String key) {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        // Every pixel gets one colour from the key's hash; masking with 0xBF and setting 0x40 in
        // each channel keeps every channel at 0x40 or above, so a hash ending in 0x000000 still
        // gives 0x404040, and the same key always gives the same colour.
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0x404040 | (key.hashCode() & 0xBFBFBF));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The PNG is stored under the key as well as linked; calling again with the same key
        // replaces the earlier bytes.
        files.put(key, out.toByteArray());
        return base + "/gas/files/" + key;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The raw path is matched, so percent-escapes are not decoded before the prefix
            // checks.
            String path = ex.getRequestURI().getRawPath(), method = ex.getRequestMethod();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            // The body is read once here for both the form parsing below and the multipart upload
            // in api().
            byte[] body = ex.getRequestBody().readAllBytes(), out;
            // a password comes in a form-encoded body, not in the query
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) q.putAll(query(new String(body, UTF_8)));
            if (path.startsWith("/gas/rest/")) {
                // Holding the lock for the whole call makes every REST request read and change the
                // maps as one step.
                synchronized (this) {
                    JsonObject answer;
                    try {
                        // The route is the method plus the path after the 10-character prefix
                        // "/gas/rest/", e.g. "POST user/login", which is matched against the cases
                        // in api().
                        JsonElement data = api(method + " " + path.substring(10), q, ex.getRequestHeaders().getFirst("token"),
                                body, ex.getRequestHeaders().getFirst("Content-Type"));
                        // A handler that returns null, such as sendCode, still yields "data": null
                        // because of serializeNulls.
                        answer = obj("code", 0, "message", "ok", "data", data);
                    } catch (Fail f) {
                        // A 404 Fail means no such route and leaves answer null, which becomes a
                        // bare HTTP 404; every other Fail is an HTTP 200 carrying its code and
                        // message.
                        answer = f.code == 404 ? null : obj("code", f.code, "message", f.getMessage(), "data", null);
                    }
                    out = answer == null ? null : GSON.toJson(answer).getBytes(UTF_8);
                }
            } else if (path.startsWith("/api/custom/") && method.equals("GET")) {
                synchronized (this) {
                    // The name after the 12-character "/api/custom/" prefix, e.g.
                    // "api_get_ljf.ashx"; an unknown name gives null and so a 404.
                    JsonObject answer = garbage(path.substring(12), q);
                    out = answer == null ? null : GSON.toJson(answer).getBytes(UTF_8);
                }
            } else if (path.equals("/easyframe/apk/app-release.apk") && method.equals("GET")) {
                send(ex, 200, "application/vnd.android.package-archive", files.get("app-release.apk"));
                return;
            } else if (path.startsWith("/gas/files/") && method.equals("GET") && files.containsKey(path.substring(11))) {
                // The type is guessed from the extension, e.g. .png gives image/png; an unknown
                // extension gives application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, files.get(path.substring(11)));
                return;
            } else {
                out = null;
            }
            if (out == null) send(ex, 404, "text/plain", new byte[0]);
            else send(ex, 200, "application/json;charset=UTF-8", out);
        } catch (RuntimeException e) {
            // Any other RuntimeException, such as a body that is not a JSON object, becomes a 500
            // with the exception text.
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body; writing the empty array afterwards
        // then sends nothing.
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        // Closing the response stream completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        // A null string gives an empty map; empty segments such as the one in "a=1&&b=2" are
        // skipped, and a later duplicate name overwrites an earlier one.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            // A pair without '=' maps to ""; URLDecoder also turns '+' into a space.
            if (!pair.isEmpty()) q.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return q;
    }

    // ---------------------------------------------------------------- REST API (paths and methods as the app's Retrofit interfaces)

    private JsonElement api(String route, Map<String, String> q, String token, byte[] body, String contentType) {
        // Null when the request has no gasNum; the customer routes below pass it on as it is.
        String gasNum = q.get("gasNum");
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
            case "POST gasuser/findGasUser": user(token); return account(gasNum);
            case "GET gasuser/findMyGasUser": return myCustomers(user(token));
            case "POST gasuser/bindGasUser": return bind(user(token), gasNum, true);
            case "GET gasuser/deleteGasUser": return bind(user(token), gasNum, false);
            // bound() checks both that the number is bound to this user and that the customer
            // still exists before anything is read.
            case "GET gasPayment/findGasPayment": return owed(bound(user(token), gasNum));
            case "GET gasPayment/findPayMentRecords": return records(bound(user(token), gasNum));
            case "GET gasPayment/findPayMentWulianRecords": return wulianRecords(bound(user(token), gasNum), q.get("code"));
            case "POST gaswulianPay/query": return wulian(bound(user(token), gasNum));
            // The customer's stored invoices array is returned as it is.
            case "GET fpxx/findFpInfo": return bound(user(token), gasNum).get("invoices");
            case "GET business/getBusiness": return business(q.get("idCard"));
            // pay orders
            case "POST gasPay/unionOrder/pay": return createOrder(user(token), JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject());
            case "GET gasPay/checkOrderPay": return checkOrder(user(token), q);
            // content
            case "POST advertisement/getAdvertisements": return seed.get("ads");
            case "GET advertisement/fullScreenAdvertisemen": return seed.get("fullScreenAd");
            case "GET cms/category/getCategory": return categories(q.get("name"), num(q, "page", 0), num(q, "size", 10));
            case "GET cms/content/findCategoryContents": return contents(q);
            // A missing id defaults to -1, which fails unless some content has objectId -1.
            case "GET cms/content/getDetails": return find("contents", "objectId", num(q, "id", -1), "内容不存在");
            case "GET cms/content/redPointResponse": return redPoints(optionalUser(token));
            case "GET cms/news/list": return page(listWithout("news", "content"), num(q, "page", 0), 20);
            case "GET cms/news/detail": return newsDetail(num(q, "id", -1));
            case "GET message/getSystemNotice": return notices(optionalUser(token), num(q, "type", 1), num(q, "page", 0));
            case "GET message/readMessage": return readNotice(optionalUser(token), num(q, "id", -1));
            case "GET sysmsg/sysmsg": return messages(user(token), num(q, "page", 0));
            case "GET sysmsg/getUnReadMessageCount": return obj("count", unread(user(token)));
            case "GET companymanage/companyList": return page(listWithout("companies", "products"), num(q, "page", 0), 20);
            case "GET companymanage/companyDetail": return company(num(q, "id", -1), num(q, "page", 0));
            case "GET companymanage/productDetail": return product(num(q, "id", -1));
            case "GET bmWebSite/findBmWebSite": return sites(q);
            // String.valueOf turns a missing type into the key "null"; a key absent from versions
            // gives null data.
            case "GET newVersion/getNewVersion": return seed.getAsJsonObject("versions").get(String.valueOf(q.get("type")));
            // Code 404 makes handle() answer a plain HTTP 404 instead of an envelope.
            default: throw new Fail(404, route);
        }
    }

    // ---- accounts

    private JsonObject user(String token) {
        // Code 401 is the login-expired answer, given for a missing token and for one that maps to
        // no user.
        JsonObject u = optionalUser(token);
        if (u == null) throw new Fail(401, "登录已过期,请重新登录");
        return u;
    }

    private JsonObject optionalUser(String token) {
        String mobile = token == null ? null : tokens.get(token);
        return mobile == null ? null : users.get(mobile);
    }

    private JsonElement sendCode(String purpose, String mobile) {
        // The mobile must be 11 digits starting with 1, e.g. 13800138000.
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        boolean known = users.containsKey(mobile);
        // Registration needs an unknown number while login and reset need a known one; comparing
        // the two booleans catches both wrong cases, e.g. registry with a known number gives true
        // == true and fails.
        if (purpose.equals("registry") == known) throw new Fail(known ? "该手机号已注册" : "该手机号未注册");
        // Six digits padded with zeros, e.g. 4821 gives "004821"; a new request replaces any
        // pending code for the same purpose and mobile.
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(purpose + ":" + mobile, code);
        System.out.println("[stub-server] SMS " + purpose + " code for " + mobile + ": " + code);
        return null;
    }

    private void useCode(String purpose, String mobile, String code) {
        String sent = codes.get(purpose + ":" + mobile);
        if (sent == null) throw new Fail("请先获取验证码");
        if (!sent.equals(code)) throw new Fail("验证码不正确");
        // Removed only after a match, so each code works once while a wrong guess leaves it in
        // place for a retry.
        codes.remove(purpose + ":" + mobile);
    }

    private static String password(Map<String, String> q) {
        String p = q.get("password");
        // Checked before the code in registry and resetPassword, so a short password leaves the
        // pending code unused.
        if (p == null || p.length() < 6) throw new Fail("密码至少6位");
        return p;
    }

    private JsonElement registry(Map<String, String> q) {
        String mobile = q.get("mobile"), p = password(q);
        if (mobile != null && users.containsKey(mobile)) throw new Fail("该手机号已注册");
        useCode("registry", mobile, q.get("securityCode"));
        // The nickname takes the last four digits: "13800138000".substring(7) is "8000"; a new
        // user has no gasNums.
        users.put(mobile, obj("mobile", mobile, "password", p, "nickname", "用户" + mobile.substring(7), "objectId", nextId++));
        return new JsonPrimitive("注册成功");
    }

    private JsonElement login(String mobile, String password, String code) {
        JsonObject u = mobile == null ? null : users.get(mobile);
        if (u == null) throw new Fail("该手机号未注册");
        // A code, when given, decides the login and the password is not checked.
        if (code != null) useCode("login", mobile, code);
        else if (!str(u, "password").equals(password)) throw new Fail("登陆密码不正确");
        // 128 random bits in hex, up to 32 digits since leading zeros drop; every login adds a
        // token and earlier ones stay valid.
        String token = new BigInteger(128, RANDOM).toString(16);
        tokens.put(token, mobile);
        return obj("token", token);
    }

    private JsonElement resetPassword(Map<String, String> q) {
        String mobile = q.get("mobile"), p = password(q);
        if (mobile == null || !users.containsKey(mobile)) throw new Fail("该手机号未注册");
        useCode("reset", mobile, q.get("securityCode"));
        users.get(mobile).addProperty("password", p);
        return new JsonPrimitive("重置密码成功");
    }

    private static JsonObject profile(JsonObject u) {
        // A deep copy, so removing password and gasNums leaves the stored user intact.
        JsonObject p = u.deepCopy();
        p.remove("password");
        p.remove("gasNums");
        return p;
    }

    private JsonElement saveProfile(JsonObject u, Map<String, String> q) {
        String nickname = q.get("nickname"), sex = q.get("sex"), key = q.get("headKey");
        if (nickname == null || nickname.trim().isEmpty()) throw new Fail("昵称不能为空");
        // An absent or empty sex keeps the old value; otherwise only "M" or "F" is accepted.
        if (sex != null && !sex.isEmpty() && !sex.matches("[MF]")) throw new Fail("性别不正确");
        // The key must name a stored file, i.e. an upload or a seeded image.
        if (key != null && !key.isEmpty() && !files.containsKey(key)) throw new Fail("头像不存在");
        u.addProperty("nickname", nickname);
        if (sex != null && !sex.isEmpty()) u.addProperty("sex", sex);
        // Any email parameter, even an empty one, replaces the stored value; an absent one leaves
        // it.
        if (q.get("email") != null) u.addProperty("email", q.get("email"));
        if (key != null && !key.isEmpty()) u.add("head", obj("key", key, "url", base + "/gas/files/" + key));
        return profile(u);
    }

    private JsonElement writeOff(JsonObject u) {
        String mobile = str(u, "mobile");
        users.remove(mobile);
        // Removing through the values view drops every token of this mobile, so all its sessions
        // answer 401 afterwards.
        tokens.values().removeIf(mobile::equals);
        reads.remove("n" + mobile);
        reads.remove("m" + mobile);
        return new JsonPrimitive("注销成功");
    }

    /** Multipart: every part with a filename is stored under a new key and served at /gas/files/KEY. */
    private JsonElement upload(JsonObject u, byte[] body, String contentType) {
        // The boundary comes from the Content-Type, e.g. multipart/form-data; boundary="abc";
        // charset=x gives the delimiter "--abc".
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) throw new Fail("没有上传文件");
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // Since each char is one byte, indexOf results are byte offsets that copyOfRange can use
        // on the raw body.
        String text = new String(body, ISO_8859_1);   // one char per byte, so indices match
        JsonArray out = new JsonArray();
        for (int at = text.indexOf(boundary); at >= 0; ) {
            // next is the CRLF before the following delimiter and headEnd the blank line after
            // this part's headers; the part's data lies from headEnd + 4 up to next.
            int next = text.indexOf("\r\n" + boundary, at + boundary.length()), headEnd = text.indexOf("\r\n\r\n", at);
            // Stops at the closing delimiter, which has no further boundary after it, or at a part
            // whose headers are broken.
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = text.substring(at, headEnd);
            int fn = head.indexOf("filename=\"");
            if (fn >= 0) {
                // Math.max keeps the end at or after the start when no closing quote follows,
                // giving an empty name instead of an exception.
                String name = head.substring(fn + 10, Math.max(fn + 10, head.indexOf('"', fn + 10)));
                // Only letters, digits and dots of the extension are kept: "photo.JPG" with nextId
                // 1005 gives "u1005.JPG"; parts without a filename, i.e. plain fields, are
                // skipped.
                String key = "u" + (nextId++) + (name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "");
                files.put(key, Arrays.copyOfRange(body, headEnd + 4, next));
                out.add(obj("key", key, "url", base + "/gas/files/" + key));
            }
            // Skips the CRLF so that at points at the next delimiter.
            at = next + 2;
        }
        if (out.size() == 0) throw new Fail("没有上传文件");
        return out;
    }

    // ---- gas customers

    private static Set<String> gasNums(JsonObject u) {
        Set<String> set = new LinkedHashSet<>();
        // Insertion order keeps the binding order and the set drops duplicates.
        if (u.has("gasNums")) for (JsonElement e : u.getAsJsonArray("gasNums")) set.add(e.getAsString());
        return set;
    }

    private JsonObject bound(JsonObject u, String gasNum) {
        if (!gasNums(u).contains(gasNum) || !customers.containsKey(gasNum)) throw new Fail("该用户编号未绑定");
        return customers.get(gasNum);
    }

    /** The account part of a customer; an unknown number answers an empty entity (the app shows "未查询到"). */
    private JsonObject customer(String gasNum) {
        // A null or unknown number gives an object with no fields.
        JsonObject c = gasNum == null ? null : customers.get(gasNum), a = new JsonObject();
        for (String f : new String[]{"gasNum", "gasUsername", "mobile", "address", "gasType", "code", "qblb", "objectId"}) {
            // A field the customer lacks is added as JSON null, so known customers always carry
            // all eight keys.
            if (c != null) a.add(f, c.get(f));
        }
        return a;
    }

    private JsonElement myCustomers(JsonObject u) {
        JsonArray list = new JsonArray();
        // Bound numbers whose customer no longer exists are skipped.
        for (String n : gasNums(u)) if (customers.containsKey(n)) list.add(customer(n));
        return list;
    }

    private JsonElement bind(JsonObject u, String gasNum, boolean bind) {
        // Only binding needs an existing customer; unbinding works for any number in the set.
        if (bind && !customers.containsKey(gasNum)) throw new Fail("未查询到该用户编号");
        Set<String> set = gasNums(u);
        // add returns false for a number already bound and remove returns false for one not bound,
        // so each case fails with its own message.
        if (bind ? !set.add(gasNum) : !set.remove(gasNum)) throw new Fail(bind ? "该用户编号已绑定" : "该用户编号未绑定");
        // The whole set is written back as a new array, replacing the old one.
        u.add("gasNums", GSON.toJsonTree(set));
        return new JsonPrimitive(bind ? "绑定成功" : "解绑成功");
    }

    /** Bills from the meter readings: annual ladder (tiers/prices in the seed), split by the year's running total. */
    private List<JsonObject> bills(JsonObject c) {
        // With tiers 300 and 600 and a year total going from 250 to 400, tier 0 bills 300 - 250 =
        // 50, tier 1 bills 400 - 300 = 100 and tier 2 bills nothing.
        List<JsonObject> out = new ArrayList<>();
        JsonArray tiers = seed.getAsJsonArray("tiers"), prices = seed.getAsJsonArray("prices");
        BigDecimal yearTotal = BigDecimal.ZERO;
        String year = "";
        for (JsonElement e : c.getAsJsonArray("readings")) {
            JsonObject r = e.getAsJsonObject();
            String month = str(r, "month");
            // The running total restarts when the month's year prefix changes; since readings are
            // taken in array order, the total is only right if they are in month order.
            if (!month.startsWith(year)) yearTotal = BigDecimal.ZERO;
            year = month.substring(0, 4);
            // The quantity is end - start + adj, e.g. 1200 - 1150 + 0 = 50; before keeps the total
            // as it stood ahead of this reading.
            BigDecimal qty = dec(r, "end").subtract(dec(r, "start")).add(dec(r, "adj")), before = yearTotal, gas = BigDecimal.ZERO;
            BigDecimal[] fee = new BigDecimal[3];
            yearTotal = yearTotal.add(qty);
            for (int t = 0; t < 3; t++) {
                BigDecimal lo = t == 0 ? BigDecimal.ZERO : tiers.get(t - 1).getAsBigDecimal();
                // The top tier is open: its upper bound is the year total itself, or lo when the
                // total is below lo, so its share ends at the total.
                BigDecimal hi = t == 2 ? yearTotal.max(lo) : tiers.get(t).getAsBigDecimal();
                BigDecimal inTier = yearTotal.min(hi).subtract(before.max(lo)).max(BigDecimal.ZERO);
                // Each tier's fee is rounded to cents half-up before the three are summed.
                fee[t] = inTier.multiply(prices.get(t).getAsBigDecimal()).setScale(2, RoundingMode.HALF_UP);
                gas = gas.add(fee[t]);
            }
            BigDecimal penalty = dec(r, "penalty").setScale(2, RoundingMode.HALF_UP);
            // Most amounts go out as plain strings, but gasMoney, litre and yearTotal are JSON
            // numbers; a reading without paidAt gives JSON null here.
            out.add(obj("month", month, "meterReadingDate", str(r, "date"), "surfaceStart", str(r, "start"),
                    "surfaceEnd", str(r, "end"), "addSubtractQuantity", str(r, "adj"), "firstGears", fee[0].toPlainString(),
                    "secondGears", fee[1].toPlainString(), "thirdGears", fee[2].toPlainString(), "gasMoney", gas,
                    "penalty", penalty.toPlainString(), "money", gas.add(penalty).toPlainString(),
                    "litre", qty, "yearTotal", yearTotal, "paidAt", r.get("paidAt")));
        }
        return out;
    }

    /** The account with this year's ladder position, for a customer with meter readings. */
    private JsonObject account(String gasNum) {
        JsonObject c = gasNum == null ? null : customers.get(gasNum);
        // An unknown number gives the empty entity with no ladder fields.
        return withLadder(customer(gasNum), c != null && c.has("readings") ? bills(c) : Collections.emptyList());
    }

    private JsonObject withLadder(JsonObject e, List<JsonObject> bills) {
        if (!bills.isEmpty()) {
            JsonArray tiers = seed.getAsJsonArray("tiers");
            BigDecimal total = bills.get(bills.size() - 1).get("yearTotal").getAsBigDecimal();
            // Below the first tier gives step 0, below the second gives 1, otherwise 2; e.g. total
            // 450 with tiers 300 and 600 gives step 1.
            int step = total.compareTo(tiers.get(0).getAsBigDecimal()) < 0 ? 0 : total.compareTo(tiers.get(1).getAsBigDecimal()) < 0 ? 1 : 2;
            e.addProperty("gasTotal", total.toPlainString());
            e.addProperty("nowStep", new String[]{"一", "二", "三"}[step]);
            // The quantity left in the current tier, e.g. 600 - 450 = 150; in the top tier a fixed
            // text is used instead.
            e.addProperty("buyGasQuantity", step == 2 ? "不限" : tiers.get(step).getAsBigDecimal().subtract(total).toPlainString());
        }
        return e;
    }

    /** The account with its months owed (oldest first) and this year's ladder position. */
    private JsonElement owed(JsonObject c) {
        List<JsonObject> bills = bills(c);
        JsonObject e = withLadder(customer(str(c, "gasNum")), bills);
        JsonArray payments = new JsonArray();
        for (JsonObject b : bills) {
            // Unpaid bills are kept in reading order, so the oldest comes first.
            if (b.get("paidAt").isJsonNull()) payments.add(b);
            // Safe to strip because bills() builds fresh objects on every call.
            for (String f : new String[]{"paidAt", "litre", "yearTotal"}) b.remove(f);
        }
        e.add("payments", payments);
        return e;
    }

    /** Paid bills, newest first, with the fields of both record shapes the app reads (PaymentRecord/PayRecord). */
    private JsonElement records(JsonObject c) {
        JsonArray list = new JsonArray();
        List<JsonObject> bills = bills(c);
        // Reversed so the newest paid month comes first.
        Collections.reverse(bills);
        for (JsonObject b : bills) {
            if (b.get("paidAt").isJsonNull()) continue;
            BigDecimal money = b.get("money").getAsBigDecimal();
            // The extra fields of both record shapes are copied into the bill; time is paidAt in
            // epoch milliseconds, or 0 when it does not parse.
            for (Map.Entry<String, JsonElement> en : obj("gasNum", str(c, "gasNum"), "name", str(c, "gasUsername"), "project", "燃气费",
                    "payingMoney", money, "money", money, "penalty", b.get("penalty").getAsBigDecimal(),
                    "time", parseTime(str(b, "paidAt"))).entrySet()) b.add(en.getKey(), en.getValue());
            list.add(b);
        }
        return list;
    }

    private static boolean iot(JsonObject c) {
        // Codes 16 to 20 mark an IoT meter; a missing code becomes "null" and does not match.
        return String.valueOf(str(c, "code")).matches("1[6-9]|20");
    }

    private JsonElement wulian(JsonObject c) {
        if (!iot(c)) throw new Fail("该用户不是物联网表用户");
        JsonObject e = customer(str(c, "gasNum"));
        e.add("qbbh", c.get("qbbh"));
        // A missing rwf is sent as 0.
        e.addProperty("rwf", dec(c, "rwf"));
        e.add("payments", new JsonArray());
        return e;
    }

    private JsonElement wulianRecords(JsonObject c, String code) {
        JsonArray list = new JsonArray(), topups = c.getAsJsonArray("topups");
        // The IoT check and the code match are part of the loop condition, so a non-IoT customer
        // or a different code gives an empty list; top-ups come newest first.
        for (int i = topups.size() - 1; i >= 0 && iot(c) && str(c, "code").equals(code); i--) {
            JsonObject t = topups.get(i).getAsJsonObject();
            BigDecimal paid = dec(t, "amount").add(dec(t, "share"));
            // The month is the first six digits of the date, e.g. "2024-03-15 10:00:00" gives
            // "202403".
            list.add(obj("gasNum", str(c, "gasNum"), "month", str(t, "date").replace("-", "").substring(0, 6),
                    "name", str(c, "gasUsername"), "payingMoney", paid, "money", paid, "meterReadingDate", str(t, "date"),
                    "currentMoney", str(t, "balanceAfter"), "yearGasCount", str(c, "yearGas"), "lastDateTime", str(c, "lastReport")));
        }
        return list;
    }

    private JsonElement business(String idCard) {
        for (JsonElement e : seed.getAsJsonArray("business")) if (str(e, "idCard").equals(idCard)) return e;
        return new JsonObject();   // the app shows "未查询到数据" for an empty name
    }

    // ---- pay orders (a billing stand-in: it never takes a payment)

    private JsonElement createOrder(JsonObject u, JsonObject body) {
        JsonObject c = bound(u, str(body, "gasNum"));
        BigDecimal counts = dec(body, "counts"), ljf = dec(body, "ljf");
        // An ljf of 0 means no garbage fee is paid; otherwise it must equal the customer's current
        // ljf, compared by value so 10.0 matches 10.00.
        if (ljf.signum() != 0 && ljf.compareTo(dec(c, "ljf")) != 0) throw new Fail("垃圾费金额不正确");
        // For meterType 1, only the oldest unpaid month can be paid and counts must equal that
        // bill's money plus ljf, e.g. 32.50 + 10 gives 42.50.
        if ("1".equals(str(body, "meterType"))) {
            JsonObject bill = null;
            // Keeps the first unpaid bill, which is the oldest.
            for (JsonObject b : bills(c)) if (b.get("paidAt").isJsonNull() && bill == null) bill = b;
            if (bill == null) throw new Fail("没有待缴费用");
            if (!str(bill, "month").equals(str(body, "month"))) throw new Fail("请先缴纳最早的欠费");
            if (counts.compareTo(dec(bill, "money").add(ljf)) != 0) throw new Fail("缴费金额不正确");
        } else if (!"2".equals(str(body, "meterType")) || !iot(c) || counts.subtract(ljf).signum() <= 0) {
            throw new Fail("缴费参数不正确");
        }
        if (str(body, "payType") == null || str(body, "payType").isEmpty()) throw new Fail("没有选择支付方式");
        // Both ids share one number, e.g. SO1004 and TX1004.
        String reqsn = "SO" + nextId, trxid = "TX" + nextId++;
        JsonObject o = obj("reqsn", reqsn, "trxid", trxid, "retcode", "SUCCESS", "trxstatus", "", "errmsg", "",
                "sign", Integer.toHexString((reqsn + trxid + counts).hashCode()),
                "payinfo", "stubpay://order/" + reqsn + "?amount=" + counts.toPlainString(),
                "path", "pages/pay/pay?outTradeNo=" + reqsn + "&gasNum=" + str(c, "gasNum"), "unionPayTn", "", "wxPayInfo", new JsonObject());
        // The stored copy adds the request and the owner, so they never appear in the answer.
        JsonObject stored = o.deepCopy();
        stored.add("request", body);
        stored.addProperty("owner", str(u, "mobile"));
        orders.put(reqsn, stored);
        return o;
    }

    private JsonObject findOrder(String id) {
        // Matches either id, so an order can be found by reqsn or by trxid.
        for (JsonObject o : orders.values()) if (id.equals(str(o, "reqsn")) || id.equals(str(o, "trxid"))) return o;
        return null;
    }

    /** Echoes the order's ids; trxstatus "" (no result yet) until test code marks it paid ("0000"). */
    private JsonElement checkOrder(JsonObject u, Map<String, String> q) {
        // trxid is preferred; when it is absent or empty, outTradeNo is used.
        String id = q.getOrDefault("trxid", "").isEmpty() ? q.getOrDefault("outTradeNo", "") : q.get("trxid");
        JsonObject o = id.isEmpty() ? null : findOrder(id);
        // With no id at all, every order is scanned and the last one with this gasNum and owner
        // wins, which insertion order makes the latest.
        for (JsonObject x : id.isEmpty() ? orders.values() : Collections.<JsonObject>emptyList()) {   // by gasNum only: the latest
            if (str(x.getAsJsonObject("request"), "gasNum").equals(q.get("gasNum")) && str(u, "mobile").equals(str(x, "owner"))) o = x;
        }
        // Another user's order is refused with the same message as a missing one.
        if (o == null || !str(u, "mobile").equals(str(o, "owner"))) throw new Fail("订单不存在");
        boolean paid = str(o, "trxstatus").equals("0000");
        // The booked flag makes book() run once per order however often it is checked.
        if (paid && !o.has("booked")) book(o);
        return obj("trxstatus", o.get("trxstatus"), "errmsg", paid ? "交易成功" : "订单未支付", "trxid", o.get("trxid"),
                "outTradeNo", o.get("reqsn"), "gasNum", o.getAsJsonObject("request").get("gasNum"));
    }

    /** Books a paid order: the bill or the IoT top-up, the garbage fee paid with it, and an invoice. */
    private void book(JsonObject o) {
        o.addProperty("booked", true);
        JsonObject req = o.getAsJsonObject("request"), c = customers.get(str(req, "gasNum"));
        // The time is formatted in the JVM's default time zone.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(java.time.Instant.now().toEpochMilli()));
        // The gas part is what is left of counts after ljf.
        BigDecimal ljf = dec(req, "ljf"), gas = dec(req, "counts").subtract(ljf);
        if ("1".equals(str(req, "meterType"))) {
            for (JsonElement r : c.getAsJsonArray("readings")) {
                // Every reading of that month is marked paid.
                if (str(r, "month").equals(str(req, "month"))) r.getAsJsonObject().addProperty("paidAt", now);
            }
        } else {   // the app sends amount + share(amount): share = rwf if rwf <= 20, else 40% of the amount within [20, rwf]
            BigDecimal rwf = dec(c, "rwf"), share = rwf;
            if (rwf.compareTo(TWENTY) > 0) {
                // Paying amount plus 0.4 times amount means the share is 0.4/1.4 of the total:
                // with rwf 50, gas 140 gives 40.00, while gas 35 gives 10.00, which is raised to
                // 20.
                share = gas.multiply(new BigDecimal("0.4")).divide(new BigDecimal("1.4"), 2, RoundingMode.HALF_UP).max(TWENTY).min(rwf);
            }
            // The share never exceeds the gas part; with gas 140 and share 40, the balance grows
            // by 100 and rwf drops from 50 to 10.
            share = share.min(gas);
            BigDecimal balance = dec(c, "balance").add(gas.subtract(share));
            c.addProperty("rwf", rwf.subtract(share).toPlainString());
            c.addProperty("balance", balance.toPlainString());
            c.getAsJsonArray("topups").add(obj("date", now, "amount", gas.subtract(share).toPlainString(),
                    "share", share.toPlainString(), "balanceAfter", balance.toPlainString()));
        }
        // Once paid, the customer's ljf is zeroed, so garbage() then reports "0.00".
        if (ljf.signum() > 0) c.addProperty("ljf", "0.00");
        // The invoice image is made and stored under "fp-" plus reqsn plus ".png".
        c.getAsJsonArray("invoices").add(obj("createTime", now, "gasNum", str(c, "gasNum"),
                "imageUrl", image("fp-" + str(o, "reqsn") + ".png"),
                "content", "电子发票 " + str(o, "reqsn") + " 金额" + dec(req, "counts").toPlainString() + "元"));
    }

    // ---- content

    private JsonElement categories(String name, int page, int size) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            // No name gives every category; otherwise a category is kept when its parent equals
            // the name or its own name contains it.
            if (name == null || name.equals(str(e, "parent")) || str(e, "name").contains(name)) list.add(e);
        }
        return page(list, page, size);
    }

    /** Contents of the category given by name or by categoryId, without their bodies. */
    private JsonElement contents(Map<String, String> q) {
        Set<String> ids = new HashSet<>();
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            // A category matches by name or by id, and all matching ids are collected.
            if (str(e, "name").equals(q.get("name")) || str(e, "objectId").equals(q.get("categoryId"))) ids.add(str(e, "objectId"));
        }
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : listWithout("contents", "content")) if (ids.contains(str(e, "categoryId"))) list.add(e);
        // The page size here is fixed at 10.
        return page(list, num(q, "page", 0), 10);
    }

    private JsonElement newsDetail(long id) {
        JsonObject n = find("news", "id", id, "新闻不存在");
        // The count is raised on the seed object itself, so it grows across calls and the body is
        // returned with it.
        n.addProperty("viewCount", n.get("viewCount").getAsInt() + 1);
        return n;
    }

    private Set<Long> read(String kind, JsonObject u) {
        // The set is created on first use and kept, so marks persist until writeOff removes them.
        return reads.computeIfAbsent(kind + (u == null ? "" : str(u, "mobile")), k -> new HashSet<>());
    }

    /** Notices of one kind (1 停气, 2 公告) with the caller's read mark (per user; "" when not logged in). */
    private JsonElement notices(JsonObject u, int kind, int page) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("kind").getAsInt() != kind) continue;
            // A copy, so the per-caller read flag never lands in the seed.
            JsonObject n = e.getAsJsonObject().deepCopy();
            n.addProperty("read", read("n", u).contains(n.get("objectId").getAsLong()));
            list.add(n);
        }
        return page(list, page, 20);
    }

    private JsonElement readNotice(JsonObject u, long id) {
        // An unknown id fails before anything is recorded.
        read("n", u).add(find("notices", "objectId", id, "通知不存在").get("objectId").getAsLong());
        return null;
    }

    /** A red point for each notice kind that has unread notices. */
    private JsonElement redPoints(JsonObject u) {
        JsonObject tips = obj("gonggao", false, "tingqi", false);
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            if (!read("n", u).contains(e.getAsJsonObject().get("objectId").getAsLong())) {
                // Kind 2 sets gonggao; any other kind sets tingqi.
                tips.addProperty(e.getAsJsonObject().get("kind").getAsInt() == 2 ? "gonggao" : "tingqi", true);
            }
        }
        return tips;
    }

    /** System messages go to every user; a page that has been listed counts as read. */
    private JsonElement messages(JsonObject u, int page) {
        List<JsonElement> list = new ArrayList<>();
        // Every user sees the same full list of messages.
        seed.getAsJsonArray("messages").forEach(list::add);
        JsonObject p = page(list, page, 10);
        // Only the ids on the returned page are marked, e.g. with 25 messages, listing page 0
        // leaves 15 unread.
        for (JsonElement e : p.getAsJsonArray("content")) read("m", u).add(e.getAsJsonObject().get("objectId").getAsLong());
        return p;
    }

    private int unread(JsonObject u) {
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("messages")) if (!read("m", u).contains(e.getAsJsonObject().get("objectId").getAsLong())) n++;
        return n;
    }

    private JsonElement company(long id, int page) {
        // Copied because products is replaced by a page of them.
        JsonObject c = find("companies", "objectId", id, "公司不存在").deepCopy();
        List<JsonElement> products = new ArrayList<>();
        c.getAsJsonArray("products").forEach(products::add);
        c.add("products", page(products, page, 10));
        return c;
    }

    private JsonElement product(long id) {
        for (JsonElement c : seed.getAsJsonArray("companies")) {
            for (JsonElement p : c.getAsJsonObject().getAsJsonArray("products")) {
                // The seed product object itself is returned.
                if (p.getAsJsonObject().get("objectId").getAsLong() == id) return p;
            }
        }
        throw new Fail("产品不存在");
    }

    /** Service sites nearest first, with the great-circle distance in metres from the position sent. */
    private JsonElement sites(Map<String, String> q) {
        double lat, lng;
        try {
            lat = Math.toRadians(Double.parseDouble(q.get("latitude")));
            // A missing parameter makes parseDouble throw a NullPointerException, which is caught
            // below along with bad numbers.
            lng = Double.parseDouble(q.get("longitude"));
        } catch (RuntimeException e) {
            throw new Fail("位置参数不正确");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("sites")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            double la2 = Math.toRadians(s.get("lat").getAsDouble()), dLn = Math.toRadians(s.get("lng").getAsDouble() - lng);
            // The haversine term for the great-circle distance between the two points.
            double h = Math.pow(Math.sin((la2 - lat) / 2), 2) + Math.cos(lat) * Math.cos(la2) * Math.pow(Math.sin(dLn / 2), 2);
            // With an Earth radius of 6371000 m; min(1, ...) keeps asin defined when rounding
            // pushes the root just above 1.
            s.addProperty("distance", (float) (2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)))));
            list.add(s);
        }
        list.sort(Comparator.comparingDouble(s -> s.get("distance").getAsFloat()));
        // The list is sorted nearest first and cut to size, 100 when not given.
        return GSON.toJsonTree(list.subList(0, Math.min(list.size(), num(q, "size", 100))));
    }

    // ---------------------------------------------------------------- garbage-fee service ({state,data}, no envelope)

    private JsonObject garbage(String name, Map<String, String> q) {
        // yhbh names the customer, and any non-empty key is accepted.
        JsonObject c = customers.get(q.get("yhbh"));
        boolean ok = c != null && q.get("key") != null && !q.get("key").isEmpty();
        String gasNum = ok ? str(c, "gasNum") : "";
        switch (name) {
            case "api_get_ljf.ashx":   // the fee and the next safety inspection date
                // On failure, ljf is "0" and the date is "".
                return obj("state", ok, "data", obj("ljf", ok ? str(c, "ljf") : "0", "xcajrq", ok ? str(c, "xcajrq") : ""));
            case "api_get_ljfxmcs.ashx":   // how often the customer has deferred the fee
                // A number with no reports, or an unknown one, answers 0.
                return obj("state", ok, "data", deferrals.getOrDefault(gasNum, 0));
            case "api_lostqf.ashx":   // an IoT meter's balance
                ok = ok && iot(c);
                // The balance is rounded to cents; a non-IoT customer answers state false.
                return obj("state", ok, "data", ok ? dec(c, "balance").setScale(2, RoundingMode.HALF_UP).toPlainString() : "");
            case "api_set_ljfjm.ashx":   // a deferral report
                // Each successful report adds one, and the new count is returned.
                if (ok) deferrals.merge(gasNum, 1, Integer::sum);
                return obj("state", ok, "data", deferrals.getOrDefault(gasNum, 0));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** An object from key, value pairs (values through Gson; JsonElements as they are). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        // Each value goes through toJsonTree, so null becomes JSON null and a JsonElement is kept
        // as it is.
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String str(JsonElement o, String f) {
        JsonElement e = o.getAsJsonObject().get(f);
        // A missing field or JSON null gives null; numbers come back in their string form.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static BigDecimal dec(JsonObject o, String f) {
        String s = str(o, f);
        try {
            // A missing or empty field counts as zero, so optional amounts need no checks.
            return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
        } catch (NumberFormatException e) {
            throw new Fail("金额格式不正确");
        }
    }

    private static int num(Map<String, String> q, String f, int def) {
        try {
            // A missing parameter gives the default; a non-integer one fails with the parameter's
            // name.
            return q.get(f) == null ? def : Integer.parseInt(q.get(f));
        } catch (NumberFormatException e) {
            throw new Fail("参数不正确: " + f);
        }
    }

    private static long parseTime(String s) {
        try {
            // Parsed in the default time zone; null or a malformed value gives 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private JsonObject find(String list, String idField, long id, String missing) {
        // The seed object itself is returned, so a caller that changes it changes the seed, as
        // newsDetail does.
        for (JsonElement e : seed.getAsJsonArray(list)) if (e.getAsJsonObject().get(idField).getAsLong() == id) return e.getAsJsonObject();
        throw new Fail(missing);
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
        // With 25 items and size 10, page 2 holds items 20 to 24; a page past the end returns
        // empty content.
        for (int i = page * size; i < all.size() && i < (page + 1) * size; i++) content.add(all.get(i));
        // Ceiling division: 25 items at size 10 gives 3 pages, and 0 items gives 0.
        int pages = (all.size() + size - 1) / size;
        return obj("content", content, "totalElements", all.size(), "totalPages", pages, "number", page, "size", size,
                "first", page == 0, "last", page >= pages - 1);
    }
}
