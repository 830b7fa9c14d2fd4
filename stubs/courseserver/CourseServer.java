// A stand-in for the course server behind NetConfig.BASE_URL (the real one cannot be had). It
// serves the API that RestInterface calls, with its data loaded from courses.json on the class
// path. Every server instance starts from a fresh copy of that file and keeps all state in memory.
package courseserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CourseServer {
    private static final String DATA = "/courseserver/courses.json";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static class Order { String id, token; int courseid; BigDecimal paymoney; boolean paid; }

    private static class Reply { // HTTP status, content type (without charset) and body text
        final int http; final String type, body;
        Reply(int http, String type, String body) { this.http = http; this.type = type; this.body = body; }
    }

    private final HttpServer server;
    private final Map<String, BigDecimal> balances = new HashMap<>();
    private final Map<Integer, JsonObject> courses = new HashMap<>();   // courseid -> {master, info, child}
    private final Map<Integer, Integer> lessonCourse = new HashMap<>(); // coursemid -> courseid
    private final Set<String> collected = new HashSet<>();              // token|courseid
    private final Set<String> bought = new HashSet<>();                 // token|courseid
    private final Map<Integer, String> players = new HashMap<>();       // playerid -> token|coursemid
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Map<String, String>> payRecords = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextPlayerId = 1;
    private int nextOrderId = 1001;

    private CourseServer(HttpServer server) {
        this.server = server;
        loadData();
    }

    public static CourseServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CourseServer cs = new CourseServer(http);
        http.createContext("/", cs::handle);
        http.start();
        return cs;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/api/"; }

    public void stop() { server.stop(0); }

    public synchronized int payRecordCount() { return payRecords.size(); }

    /** Back to the data file's state, as a fresh server. */
    public synchronized void reset() {
        balances.clear(); courses.clear(); lessonCourse.clear(); collected.clear(); bought.clear();
        players.clear(); orders.clear(); payRecords.clear();
        nextPlayerId = 1;
        nextOrderId = 1001;
        loadData();
    }

    public static void main(String[] args) throws Exception {
        CourseServer cs = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(cs.baseUrl());
        Thread.currentThread().join();
    }

    private void loadData() {
        InputStream in = CourseServer.class.getResourceAsStream(DATA);
        if (in == null) throw new IllegalStateException(DATA + " not found on the class path");
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(r).getAsJsonObject();
            for (JsonElement u : root.getAsJsonArray("users")) {
                JsonObject o = u.getAsJsonObject();
                balances.put(o.get("token").getAsString(), o.get("balance").getAsBigDecimal());
            }
            for (JsonElement c : root.getAsJsonArray("courses")) {
                JsonObject o = c.getAsJsonObject();
                int id = o.getAsJsonObject("info").get("courseid").getAsInt();
                courses.put(id, o);
                for (JsonElement l : o.getAsJsonArray("child")) {
                    lessonCourse.put(l.getAsJsonObject().get("coursemid").getAsInt(), id);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA, e);
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(method)) params.putAll(parseForm(readBody(ex.getRequestBody())));
            reply = route(method, path, params);
        } catch (RuntimeException e) {
            reply = json(msg(400, "请求错误: " + e.getMessage()));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type + "; charset=UTF-8");
        ex.sendResponseHeaders(reply.http, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (IOException e) { throw new IllegalStateException(e); }
    }

    private static Reply json(JsonObject o) { return new Reply(200, "application/json", GSON.toJson(o)); }

    private static JsonObject msg(int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        if (text != null) o.addProperty("msg", text);
        return o;
    }

    private static JsonObject ok() { return msg(200, null); }

    private static int intParam(Map<String, String> p, String name) {
        try {
            return Integer.parseInt(p.get(name).trim());
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("参数 " + name + " 无效");
        }
    }

    // ---- API ----

    private synchronized Reply route(String method, String path, Map<String, String> p) {
        String[] seg = path.split("/");
        boolean detail = seg.length == 5 && "getVideoDetail".equals(seg[2]);
        String ep = path.startsWith("/api/") ? method + " " + (detail ? "getVideoDetail" : path.substring(5)) : "";
        String token = p.get("token");
        boolean known = ep.matches("GET (getVideoDetail|getUserMoney|pay/topay)|POST (likes|playering|playered|buyCourse|submitPayRecord)");
        if (!known) return new Reply(404, "application/json", GSON.toJson(msg(404, "not found")));
        if (!balances.containsKey(token)) return json(msg(401, "用户未登录"));
        switch (ep) {
            case "GET getVideoDetail": return json(detail(token, decode(seg[3])));
            case "POST likes": return json(likes(token, p));
            case "POST playering": return json(playering(token, p));
            case "POST playered": return json(playered(token, p));
            case "POST buyCourse": return json(buyCourse(token, p));
            case "GET pay/topay": return toPay(token, p);
            case "GET getUserMoney":
                JsonObject o = ok();
                o.addProperty("money", balances.get(token).setScale(2).toPlainString());
                return json(o);
            default: // POST submitPayRecord
                payRecords.add(new HashMap<>(p));
                return json(msg(200, "ok"));
        }
    }

    private JsonObject detail(String token, String courseid) {
        String id0 = courseid.trim();
        JsonObject c = id0.matches("\\d{1,9}") ? courses.get(Integer.parseInt(id0)) : null;
        if (c == null) return msg(404, "课程不存在");
        int id = c.getAsJsonObject("info").get("courseid").getAsInt();
        JsonObject info = c.getAsJsonObject("info").deepCopy();
        info.addProperty("collect", collected.contains(token + "|" + id) ? 1 : 0);
        if ("会员免费".equals(info.get("courseinfo").getAsString())) {
            info.addProperty("coursestatus", 0);
        } else if (bought.contains(token + "|" + id)) {
            info.addProperty("courseinfo", "已报名");
            info.addProperty("coursestatus", 0);
        } else {
            info.addProperty("courseinfo", "立即报名");
            info.addProperty("coursestatus", 1);
        }
        JsonObject o = ok();
        o.add("master", c.getAsJsonObject("master").deepCopy());
        o.add("info", info);
        o.add("child", c.getAsJsonArray("child").deepCopy());
        return o;
    }

    private JsonObject likes(String token, Map<String, String> p) {
        int id = intParam(p, "sourceid");
        if (!courses.containsKey(id)) return msg(404, "课程不存在");
        String key = token + "|" + id;
        JsonObject o = ok();
        if (collected.remove(key)) {
            o.addProperty("status", -1);
        } else {
            collected.add(key);
            o.addProperty("status", 1);
        }
        return o;
    }

    private JsonObject playering(String token, Map<String, String> p) {
        int mid = intParam(p, "coursemid");
        if (!lessonCourse.containsKey(mid)) return msg(404, "课时不存在");
        int id = nextPlayerId++;
        players.put(id, token + "|" + mid);
        JsonObject o = ok();
        o.addProperty("playerid", id);
        return o;
    }

    private JsonObject playered(String token, Map<String, String> p) {
        int mid = intParam(p, "coursemid");
        int pid = intParam(p, "playerid");
        if (!(token + "|" + mid).equals(players.get(pid))) return msg(404, "播放记录不存在");
        return msg(200, "ok");
    }

    private JsonObject buyCourse(String token, Map<String, String> p) {
        int courseid = intParam(p, "courseid");
        JsonObject c = courses.get(courseid);
        if (c == null) return msg(404, "课程不存在");
        Order order = new Order();
        order.id = String.valueOf(nextOrderId++);
        order.token = token;
        order.courseid = courseid;
        double cost = c.getAsJsonObject("info").get("cost").getAsDouble();
        order.paymoney = BigDecimal.valueOf(cost);
        orders.put(order.id, order);
        JsonObject info = new JsonObject();
        info.addProperty("id", order.id);
        info.addProperty("paymoney", String.valueOf(cost));
        JsonObject o = ok();
        o.add("info", info);
        return o;
    }

    private Reply toPay(String token, Map<String, String> p) {
        Order order = orders.get(p.get("extendid"));
        if (order == null || !order.token.equals(token)) return json(msg(404, "订单不存在"));
        String type = String.valueOf(p.get("paytype"));
        String amount = order.paymoney.toPlainString();
        if ("yue".equals(type)) {
            if (order.paid) return json(msg(400, "订单已支付"));
            BigDecimal balance = balances.get(token);
            if (balance.compareTo(order.paymoney) < 0) return json(msg(402, "余额不足"));
            balances.put(token, balance.subtract(order.paymoney));
            order.paid = true;
            bought.add(token + "|" + order.courseid);
            return json(msg(200, "支付成功"));
        }
        if ("wx".equals(type)) {
            JsonObject o = ok();
            String nonce = randomHex(16);
            long ts = System.currentTimeMillis() / 1000;
            o.addProperty("appid", "wx0000000000000000");
            o.addProperty("partnerid", "1900000000");
            o.addProperty("prepayid", "wx" + order.id);
            o.addProperty("noncestr", nonce);
            o.addProperty("timestamp", ts);
            o.addProperty("sign", sha1("wx0000000000000000" + "1900000000" + "wx" + order.id + nonce + ts));
            return json(o);
        }
        if ("ali".equals(type)) {
            String content = "app_id=2016000000000000&biz_content={\"out_trade_no\":\"" + order.id
                    + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"course " + order.courseid
                    + "\"}&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + System.currentTimeMillis() / 1000
                    + "&version=1.0";
            return new Reply(200, "text/plain", content + "&sign=" + sha1(content));
        }
        return json(msg(400, "不支持的支付方式"));
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String sha1(String s) {
        try { return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))); }
        catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
