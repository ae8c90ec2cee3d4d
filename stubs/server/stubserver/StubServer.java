/*
 * Stands in for the app's backend (https://203.0.113.1:9022 and https://203.0.113.10:9022, paths /v1/pv/...).
 * Not rebuilt from anything: written from what the app's callers send and read. It listens on 127.0.0.1 only,
 * keeps its state in memory (seeded from stubs/server/seed.json) and serves the images it hands out from
 * stubs/server/images as <base>/img/<name>.jpg. Answers {"code":200,"data":...} or {"code":<other>,"msg":...}.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves one in-memory JSON state over HTTP. handle merges the query string with a form or JSON
 * body into one parameter object. answer checks the /v1/pv/ prefix and wraps what call returns,
 * and call dispatches on the rest of the path to endpoint code that reads and edits db through
 * find, filter, nextId and remove. answer and db are synchronized, so requests change the state
 * one at a time.
 */
public class StubServer {
    static final File DIR = new File(System.getProperty("stub.dir", "stubs/server"));
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private JSONObject db;
    private int seq;

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private StubServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        // load has to follow HttpServer.create, because img builds URLs from the bound port; with
        // port 0 the system picks a free port, which base() then reports.
        load();
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    /** The live state (users, addresses, goods, cart, orders, posts, ...), for tests to look at. */
    public synchronized JSONObject db() {
        return db;
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 9022).base());
    }

    // ---- seed ----

    private void load() throws Exception {
        db = new JSONObject(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()), UTF_8));
        for (JSONObject g : each(db.getJSONArray("goods"))) {
            JSONArray imgs = new JSONArray();
            for (int i = 0; i < g.getJSONArray("imgs").length(); i++) imgs.put(img(g.getJSONArray("imgs").getString(i)));
            g.put("imgs", imgs);
        }
        for (JSONObject u : each(db.getJSONArray("users"))) u.put("avatar", img(u.getString("avatar")));
        // Orders in every state: counts[s] orders in state s, ids from firstId, lines taken in turn from "lines".
        JSONObject r = db.getJSONObject("seedOrders");
        JSONArray orders = new JSONArray(), rules = r.getJSONArray("lines");
        long id = r.getLong("firstId");
        LocalDateTime t0 = LocalDateTime.of(2024, 5, 1, 8, 0);
        for (int s = 0, k = 0; s < 4; s++) {
            for (int i = 0; i < r.getJSONArray("counts").getInt(s); i++, k++) {
                JSONArray rule = rules.getJSONArray(k % rules.length()), lines = new JSONArray();
                for (int j = 0; j < rule.length(); j++) lines.put(item(rule.getJSONArray(j).getLong(0), rule.getJSONArray(j).getInt(1)));
                JSONObject o = newOrder(id++, r.getLong("user_uid"), lines, t0.plusHours(k));
                if (s > 0) {
                    setAddress(o, find("addresses", "uid", r.getLong("address_uid")));
                    paid(o, 3 - s, s == 3 ? 100 : 0, t0.plusHours(k).plusMinutes(10));
                    o.put("type", s);
                }
                if (s > 1) o.put("logistics_name", "顺丰速运").put("logistics_num", "SF" + (100000 + o.getLong("orders_uid")));
                orders.put(o);
            }
        }
        db.put("orders", orders);
    }

    String img(String name) {
        return base() + "/img/" + name + ".jpg";
    }

    // ---- http ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json;charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                File f = new File(DIR, "images/" + name);
                type = "image/jpeg";
                if (name.equals("broken.jpg")) {
                    out = "broken".getBytes(UTF_8); // a tiny file the app's image cache takes as broken
                } else if (!name.contains("/") && !name.contains("..") && f.isFile()) {
                    out = Files.readAllBytes(f.toPath());
                } else {
                    status = 404;
                    out = new byte[0];
                }
            } else {
                JSONObject p = new JSONObject();
                form(p, ex.getRequestURI().getRawQuery());
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
                if (body.startsWith("{")) {
                    JSONObject b = new JSONObject(body);
                    for (Iterator<String> it = b.keys(); it.hasNext(); ) {
                        String k = it.next();
                        p.put(k, b.get(k));
                    }
                } else {
                    form(p, body);
                }
                out = answer(path, p).toString().getBytes(UTF_8);
            }
        } catch (Exception e) {
            // An exception outside answer, such as a malformed JSON body, gives HTTP 500 with the
            // exception text as the body instead of the code/msg JSON.
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static void form(JSONObject p, String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    synchronized JSONObject answer(String path, JSONObject p) throws Exception {
        JSONObject r = new JSONObject();
        try {
            // Failures inside answer still go out as HTTP 200 with the error only in the code
            // field; for example, an unknown user gives code 1200.
            if (!path.startsWith("/v1/pv/")) throw new Fail(404, "接口不存在");
            Object data = call(path.substring(7), p);
            r.put("code", 200).put("msg", "success");
            if (data != null) r.put("data", data);
        } catch (Fail f) {
            r.put("code", f.code).put("msg", f.getMessage());
        } catch (Exception e) {
            r.put("code", 500).put("msg", "服务器错误：" + e);
        }
        return r;
    }

    // ---- endpoints ----

    Object call(String name, JSONObject p) throws Exception {
        switch (name) {
            case "mall_address_list": {
                user(p.optLong("uid"));
                return filter("addresses", "userUid", p.optLong("uid"));
            }
            case "mall_address_add": {
                user(p.optLong("userUid"));
                JSONObject a = new JSONObject().put("uid", nextId("addresses", "uid")).put("userUid", p.optLong("userUid"));
                db.getJSONArray("addresses").put(a);
                editAddress(a, p);
                return null;
            }
            case "mall_address_edit": {
                user(p.optLong("userUid"));
                editAddress(address(p.optLong("uid"), p.optLong("userUid")), p);
                return null;
            }
            case "mall_address_del": {
                remove("addresses", address(p.optLong("uid"), -1));
                return null;
            }
            case "health_info_edit": {
                JSONObject u = user(p.optLong("uid")), h = new JSONObject();
                for (String k : new String[]{"weight", "height", "birthday", "sex"}) h.put(k, p.optString(k));
                health(h);
                u.put("health", h);
                return null;
            }
            case "health_info_get": {
                JSONObject h = user(p.optLong("uid")).optJSONObject("health");
                // A user with no health data yet has an empty profile.
                if (h == null) return new JSONObject();
                return health(h);
            }
            case "mall_order_list": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject o : each(filter("orders", "user_uid", user(p.optLong("uid")).getLong("userId"))))
                    if (o.getInt("type") == p.optInt("type")) l.add(0, o);
                // Orders come newest first because each match is inserted at index 0, and pageNo
                // counts from 1: with 25 matches, pageSize 20 and pageNo 2, from is 20 and the
                // page holds the last 5.
                int size = p.optInt("pageSize", 20), from = Math.max(0, (p.optInt("pageNo", 1) - 1) * size);
                return new JSONArray(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
            }
            case "mall_order_info": {
                JSONObject u = user(p.optLong("user_uid")), o = new JSONObject(order(u, p.optLong("uid")).toString());
                if (o.getInt("type") == 0) o.put("redBagAmount", u.getInt("redBag"));
                return o;
            }
            case "mall_order_pay":
                return pay(p);
            case "mall_cart_list": {
                JSONArray out = new JSONArray();
                for (JSONObject c : each(filter("cart", "user_uid", user(p.optLong("user_uid")).getLong("userId"))))
                    out.put(item(c.getLong("goods_speci_uid"), c.getInt("nums")));
                return out;
            }
            case "mall_cart_add": {
                long uid = user(p.optLong("uid")).getLong("userId"), sid = item(p.optLong("goods_speci_uid"), 0).getLong("goods_speci_uid");
                JSONObject c = cartLine(uid, sid);
                if (c == null) db.getJSONArray("cart").put(c = new JSONObject().put("user_uid", uid).put("goods_speci_uid", sid).put("nums", 0));
                c.put("nums", c.getInt("nums") + p.optInt("add_nums", 1));
                return null;
            }
            case "mall_cart_del": {
                long uid = user(p.optLong("uid")).getLong("userId");
                JSONObject c = cartLine(uid, p.optLong("goods_speci_uid"));
                if (c == null) throw new Fail(404, "购物车中没有该商品");
                c.put("nums", c.getInt("nums") - p.optInt("del_nums", 1));
                if (c.getInt("nums") <= 0) remove("cart", c);
                return null;
            }
            case "mall_order_create":
                return create(p);
            case "posts/action/linkage":
                return like("posts", p.optLong("postUid"), p, 11, 16);
            case "postComments/action/linkage":
                return like("postComments", p.optLong("postCommentUid"), p, 24, 25);
            case "askComments/action/linkage":
                return like("askComments", p.optLong("askCommentUid"), p, 24, 25);
            case "follow":
                return follow(p, true);
            case "follow/cancel":
                return follow(p, false);
            default:
                throw new Fail(404, "接口不存在");
        }
    }

    JSONObject create(JSONObject p) throws Exception {
        long uid = user(p.optLong("user_uid")).getLong("userId");
        Object v = p.opt("goodsSpeciList");
        JSONArray list = v instanceof JSONArray ? (JSONArray) v : new JSONArray(p.optString("goodsSpeciList", "[]")), lines = new JSONArray();
        if (list.length() == 0) throw new Fail(400, "请先勾选需要的商品");
        for (JSONObject e : each(list)) {
            if (e.optInt("nums") <= 0) throw new Fail(400, "商品数量不正确");
            lines.put(item(e.getLong("goods_speci_uid"), e.getInt("nums")));
        }
        for (JSONObject l : each(lines)) {
            JSONObject c = cartLine(uid, l.getLong("goods_speci_uid"));
            if (c != null) remove("cart", c);
        }
        JSONObject o = newOrder(nextId("orders", "orders_uid"), uid, lines, LocalDateTime.now()).put("order_type", p.optInt("order_type"));
        db.getJSONArray("orders").put(o);
        return new JSONObject().put("orders_uid", o.getLong("orders_uid"));
    }

    JSONObject pay(JSONObject p) throws Exception {
        JSONObject u = user(p.optLong("user_uid")), o = order(u, p.optLong("orders_uid"));
        if (o.getInt("type") != 0) throw new Fail(400, "订单已支付");
        JSONObject a = address(p.optLong("address_uid"), u.getLong("userId"));
        int method = p.optInt("pay_method", -1), sum = o.getInt("sum");
        // Sums are integers in hundredths: a sum of 1050 with redBag 300 and useRedBag gives a
        // total of 750, which the method 0 string shows as 7.50.
        int red = p.optBoolean("useRedBag") ? Math.min(u.getInt("redBag"), sum) : 0, total = sum - red;
        if (method < 0 || method > 2) throw new Fail(400, "不支持的支付方式");
        if (method == 2 && u.getLong("cashNumber") < total) throw new Fail(400, "余额不足");
        setAddress(o, a);
        if (p.has("note")) o.put("note", p.optString("note"));
        o.put("pay_method", method);
        long id = o.getLong("orders_uid");
        // Only method 2 marks the order paid here; methods 0 and 1 return MD5-signed data and
        // leave type at 0, since nothing in call changes it afterwards.
        if (method == 2) {
            u.put("cashNumber", u.getLong("cashNumber") - total).put("redBag", u.getInt("redBag") - red);
            paid(o, 2, red, LocalDateTime.now());
            return new JSONObject().put("result", "success");
        }
        if (method == 0) {
            String info = "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + id + "&total_amount=" + String.format(Locale.ROOT, "%d.%02d", total / 100, total % 100)
                    + "&subject=" + URLEncoder.encode(o.getJSONArray("ordersGoodsDto").getJSONObject(0).getString("title"), "UTF-8");
            return new JSONObject().put("sign", info + "&sign=" + md5(info));
        }
        String ts = String.valueOf(Instant.now().getEpochSecond()), prepay = "wx" + ts + id, nonce = md5(id + ":" + ts + ":" + seq++).substring(0, 16);
        String sign = md5("noncestr=" + nonce + "&package=Sign=WXPay&prepayid=" + prepay + "&timestamp=" + ts + "&total_fee=" + total).toUpperCase(Locale.ROOT);
        return new JSONObject().put("prepayid", prepay).put("noncestr", nonce).put("timestamp", ts).put("sign", sign);
    }

    Object like(String table, long id, JSONObject p, int on, int off) throws Exception {
        long uid = user(p.optLong("userUid")).getLong("userId");
        JSONObject x = find(table, "uid", id);
        if (x == null) throw new Fail(404, table.equals("posts") ? "帖子不存在" : "评论不存在");
        JSONArray likes = x.getJSONArray("likes");
        int i = -1, op = p.optInt("operation");
        for (int j = 0; j < likes.length(); j++) if (likes.getLong(j) == uid) i = j;
        if (op == on && i < 0) likes.put(uid);
        else if (op == off && i >= 0) likes.remove(i);
        else throw new Fail(400, op == on ? "已经点过赞了" : op == off ? "还没有点赞" : "未知操作");
        return null;
    }

    Object follow(JSONObject p, boolean on) throws Exception {
        long from = user(p.optLong("fromUserId")).getLong("userId"), to = user(p.optLong("toUserId")).getLong("userId");
        if (from == to) throw new Fail(400, "不能关注自己");
        JSONArray f = db.getJSONArray("follows");
        int i = -1;
        for (int j = 0; j < f.length(); j++) if (f.getJSONArray(j).getLong(0) == from && f.getJSONArray(j).getLong(1) == to) i = j;
        if (on && i < 0) f.put(new JSONArray().put(from).put(to));
        else if (!on && i >= 0) f.remove(i);
        else throw new Fail(400, on ? "已经关注过了" : "还没有关注");
        return null;
    }

    /** The health view: BMI from height and weight, a score, and the assessment and menu of its BMI band. */
    JSONObject health(JSONObject h) throws Exception {
        double w, m;
        try {
            w = Double.parseDouble(h.getString("weight").replaceAll("[^0-9.]", ""));
            m = Double.parseDouble(h.getString("height").replaceAll("[^0-9.]", "")) / 100;
        } catch (NumberFormatException e) {
            throw new Fail(400, "请完善健康信息");
        }
        if (w <= 0 || m <= 0) throw new Fail(400, "请完善健康信息");
        // With weight 70 and height "175cm" the BMI is about 22.9, so the score is 100 -
        // round(0.86 * 5) = 96; the band is the first whose below exceeds the BMI, else the last.
        double bmi = w / (m * m);
        JSONObject band = null;
        for (JSONObject b : each(db.getJSONArray("bmiBands"))) if (band == null && bmi < b.getDouble("below")) band = b;
        if (band == null) band = db.getJSONArray("bmiBands").getJSONObject(db.getJSONArray("bmiBands").length() - 1);
        long score = Math.max(0, 100 - Math.round(Math.abs(bmi - 22) * 5));
        return new JSONObject(h.toString()).put("bmi", String.format(Locale.ROOT, "%.1f", bmi)).put("score", String.valueOf(score))
                .put("title", band.getString("title")).put("assessment", band.getString("assessment")).put("recipe_uid", band.getLong("recipe_uid"));
    }

    // ---- state helpers ----

    JSONObject newOrder(long id, long uid, JSONArray lines, LocalDateTime t) throws Exception {
        int freight = db.optInt("freight"), sum = freight;
        for (JSONObject l : each(lines)) sum += l.getInt("price") * l.getInt("nums");
        return new JSONObject().put("orders_uid", id).put("user_uid", uid).put("type", 0).put("sum", sum).put("freight_sum", freight)
                .put("note", "").put("pay_method", 0).put("create_date", TIME.format(t)).put("pay_date", "").put("logistics_num", "")
                .put("logistics_name", "").put("redBagAmount", 0).put("address_uid", JSONObject.NULL).put("receiver", "").put("tel", "")
                .put("area", "").put("address", "").put("ordersGoodsDto", lines);
    }

    static void paid(JSONObject o, int method, int red, LocalDateTime t) throws Exception {
        o.put("type", 1).put("pay_method", method).put("redBagAmount", red).put("pay_date", TIME.format(t));
    }

    static void setAddress(JSONObject o, JSONObject a) throws Exception {
        o.put("address_uid", a.getLong("uid"));
        for (String k : new String[]{"receiver", "tel", "area", "address"}) o.put(k, a.getString(k));
    }

    void editAddress(JSONObject a, JSONObject p) throws Exception {
        for (String k : new String[]{"receiver", "tel", "area", "address"}) a.put(k, p.optString(k));
        a.put("type", p.optInt("type") == 1 ? 1 : 0);
        if (a.getInt("type") == 1)
            for (JSONObject o : each(filter("addresses", "userUid", a.getLong("userUid")))) if (o != a) o.put("type", 0);
    }

    /** A goods line joined from the catalogue: goods_uid, goods_speci_uid, title, specification, price, nums, imgs. */
    JSONObject item(long sid, int nums) throws Exception {
        for (JSONObject g : each(db.getJSONArray("goods")))
            for (JSONObject s : each(g.getJSONArray("specs")))
                if (s.getLong("goods_speci_uid") == sid)
                    return new JSONObject().put("goods_uid", g.getLong("goods_uid")).put("goods_speci_uid", sid).put("title", g.getString("title"))
                            .put("specification", s.getString("specification")).put("price", s.getInt("price")).put("nums", nums).put("imgs", g.getJSONArray("imgs"));
        throw new Fail(404, "商品不存在");
    }

    JSONObject user(long id) throws Exception {
        JSONObject u = find("users", "userId", id);
        if (u == null) throw new Fail(1200, "用户不存在");
        return u;
    }

    JSONObject address(long id, long uid) throws Exception {
        JSONObject a = find("addresses", "uid", id);
        if (a == null || (uid >= 0 && a.getLong("userUid") != uid)) throw new Fail(404, "地址不存在");
        return a;
    }

    JSONObject order(JSONObject u, long id) throws Exception {
        JSONObject o = find("orders", "orders_uid", id);
        if (o == null || o.getLong("user_uid") != u.getLong("userId")) throw new Fail(404, "订单不存在");
        return o;
    }

    JSONObject cartLine(long uid, long sid) throws Exception {
        for (JSONObject c : each(filter("cart", "user_uid", uid))) if (c.getLong("goods_speci_uid") == sid) return c;
        return null;
    }

    JSONObject find(String table, String key, long id) throws Exception {
        int i = index(db.getJSONArray(table), key, id);
        return i < 0 ? null : db.getJSONArray(table).getJSONObject(i);
    }

    JSONArray filter(String table, String key, long id) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject o : each(db.getJSONArray(table))) if (o.getLong(key) == id) out.put(o);
        return out;
    }

    /**
     * Ids are the current maximum plus one, so deleting the highest row lets its id be handed out
     * again.
     */
    long nextId(String table, String key) throws Exception {
        long max = 0;
        for (JSONObject o : each(db.getJSONArray(table))) max = Math.max(max, o.getLong(key));
        return max + 1;
    }

    static int index(JSONArray a, String key, long id) throws Exception {
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getLong(key) == id) return i;
        return -1;
    }

    void remove(String table, JSONObject x) throws Exception {
        // Rows are matched by identity, so a copy such as the one mall_order_info returns removes
        // nothing.
        JSONArray a = db.getJSONArray(table);
        for (int i = a.length() - 1; i >= 0; i--) if (a.get(i) == x) a.remove(i);
    }

    static List<JSONObject> each(JSONArray a) throws Exception {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))));
    }
}
