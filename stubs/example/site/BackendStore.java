// Backend replacement: the in-memory state and the answers of the working replacement for the
// app's site backend (love.php?do=..., payment/*/appPay.php, extra/wx.getui.php). Seeded from
// members.json; every answer comes from what it holds and what it is sent.
package example.site;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BackendStore {

    static final String SITE = "http://site.example/";
    private static final int PAGE = 10;

    private final Map<String, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, List<String>> photos = new HashMap<>();
    private final Map<String, JsonArray> videos = new HashMap<>();  // mid -> [{picurl, videourl}]
    private final Set<String> greetings = new HashSet<>();      // from|to|day
    private final List<String[]> contacts = new ArrayList<>();  // from, to: greetings and messages
    private final List<String[]> visits = new ArrayList<>();    // from, to
    private final List<String[]> likes = new ArrayList<>();     // from, to
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> withdrawals = new ArrayList<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, JsonObject> idcards = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();  // attachment path -> uploaded bytes
    private final Set<String> welcome = new HashSet<>();   // asked by a test: next list answers 20000
    private final Set<String> comeback = new HashSet<>();  // got the 20000: do=zhaohu lists (20001)
    private boolean h5Pay;
    private int nextId = 1;
    private int nextRecord = 1;

    BackendStore() {
        Reader in = new InputStreamReader(BackendStore.class.getResourceAsStream("members.json"),
                StandardCharsets.UTF_8);
        JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            List<String> list = new ArrayList<>();
            for (JsonElement p : m.remove("photos").getAsJsonArray()) {
                list.add(p.getAsString());
            }
            String id = m.get("id").getAsString();
            if (m.has("videos")) {
                videos.put(id, m.remove("videos").getAsJsonArray());
            }
            m.addProperty("baoyue", 0);
            m.addProperty("zuanshi_account", "");
            members.put(id, m);
            photos.put(id, list);
            nextId = Math.max(nextId, Integer.parseInt(id) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("likes")) {
            likes.add(pair(e));
        }
        for (JsonElement e : seed.getAsJsonArray("visits")) {
            visits.add(pair(e));
        }
    }

    private static String[] pair(JsonElement e) {
        JsonArray a = e.getAsJsonArray();
        return new String[]{a.get(0).getAsString(), a.get(1).getAsString()};
    }

    // ---- test hooks ----

    synchronized void setPaid(String mid, boolean paid) {
        members.get(mid).addProperty("baoyue", paid ? 1 : 0);
    }

    synchronized void setH5Pay(boolean h5) {
        h5Pay = h5;
    }

    synchronized boolean isPaid(String mid) {
        return num(members.get(mid), "baoyue") > 0;
    }

    synchronized void setWelcome(String mid, boolean on) {
        if (on) {
            welcome.add(mid);
        } else {
            welcome.remove(mid);
            comeback.remove(mid);
        }
    }

    synchronized String memberField(String mid, String key) {
        return str(members.get(mid), key);
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    // ---- love.php?do=... ----

    synchronized JsonObject call(String what, Map<String, String> p, Map<String, byte[]> upload) {
        if ("zhuce2".equals(what)) {
            return zhuce2(p);
        }
        if ("checkH5Pay".equals(what)) {
            JsonObject r = ok();
            r.addProperty("check_h5_pay_h5", h5Pay ? 1 : 0);
            return r;
        }
        JsonObject m = members.get(str(p, "mid"));
        if (m == null) {
            return fail(10001, "会员不存在");
        }
        m.addProperty("createtime", now());
        String op = str(p, "op");
        switch (what) {
            case "love":
                return "checkmember".equals(op) ? checkmember(m) : fail(40000, "unknown op " + op);
            case "index":
                return "zhaohu2".equals(op) ? greet(m, str(p, "id")) : index(m, p);
            case "luck":
                if ("zhaohu2".equals(op)) {
                    return greet(m, str(p, "id"));
                }
                return "zhaohu".equals(op) ? greetAll(m, str(p, "str")) : luck(m, p);
            case "detail":
                return detail(m, str(p, "id"));
            case "zhaohu":
                return zhaohu(m, p);
            case "geren":
                return "add".equals(op) ? gerenAdd(m, p) : geren(m);
            case "idcard":
                return "add".equals(op) ? idcardAdd(m, p, upload) : idcard(m);
            case "zuanshi":
                return zuanshi(m, op, p);
            case "visit":
                return people(m, "visit", visits);
            case "loveme":
                return people(m, "love", likes);
            case "lianxi":
                return lianxi(m);
            case "chat":
                return chat(m, p);
            case "thumb":
                return thumb(m, upload);
            default:
                return fail(40000, "unknown do " + what);
        }
    }

    private JsonObject zhuce2(Map<String, String> p) {
        String id = String.valueOf(nextId++);
        int age = Integer.parseInt(str(p, "age"));
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("nicheng", "会员" + id);
        m.addProperty("sex", Integer.parseInt(str(p, "sex")));
        m.addProperty("avatar", "");
        m.addProperty("avatar_ok", 0);
        m.addProperty("province", Integer.parseInt(str(p, "pcode")));
        m.addProperty("city", Integer.parseInt(str(p, "ccode")));
        m.addProperty("brith", LocalDate.now().minusYears(age).withDayOfYear(1)
                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        for (String k : Arrays.asList("height", "weight", "income", "marriage", "education", "job",
                "qq", "wechat", "mobile", "beizhu", "zuanshi_account")) {
            m.addProperty(k, "");
        }
        m.addProperty("mobile_auth", 0);
        m.addProperty("card_auth", 0);
        m.addProperty("zuanshi", 0);
        m.addProperty("baoyue", 0);
        m.addProperty("type", "1");
        m.addProperty("type2", 1);
        m.addProperty("createtime", now());
        m.addProperty("channel", str(p, "channel"));
        members.put(id, m);
        photos.put(id, new ArrayList<>());

        JsonObject r = ok();
        r.addProperty("status", 1);
        r.add("member", pick(m, "id", "nicheng", "province", "city"));
        return r;
    }

    private JsonObject checkmember(JsonObject m) {
        JsonObject r = ok();
        r.addProperty("sex", num(m, "sex"));
        r.addProperty("baoyue", num(m, "baoyue"));
        r.addProperty("avatar", media(str(m, "avatar")));
        r.addProperty("avatar_ok", num(m, "avatar_ok"));
        r.addProperty("mobile_auth", num(m, "mobile_auth"));
        r.addProperty("card_auth", num(m, "card_auth"));
        return r;
    }

    private JsonObject index(JsonObject m, Map<String, String> p) {
        if (welcome.remove(str(m, "id"))) {
            comeback.add(str(m, "id"));
            return fail(20000, "欢迎回来");
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : others(m, str(p, "str"), false)) {
            list.add(pick(o, "id", "type", "createtime", "sex", "avatar", "nicheng"));
        }
        JsonObject r = ok();
        r.add("member", pick(m, "province", "city", "sex"));
        r.addProperty("baoyue", num(m, "baoyue"));
        r.add("tuijian", list);
        return r;
    }

    private JsonObject luck(JsonObject m, Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject o : others(m, str(p, "str"), true)) {
            JsonObject t = pick(o, "id", "sex", "avatar", "nicheng", "province", "city", "type2",
                    "brith", "height", "beizhu");
            t.addProperty("sex", str(o, "sex"));
            list.add(t);
        }
        JsonObject r = ok();
        r.add("tuijian", list);
        return r;
    }

    /** One page of members of the other sex, leaving out the ids already shown ("1,2,"). */
    private List<JsonObject> others(JsonObject m, String shown, boolean nearFirst) {
        Set<String> skip = new HashSet<>(Arrays.asList(shown.split(",")));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : members.values()) {
            if (num(o, "sex") != num(m, "sex") && !skip.contains(str(o, "id"))) {
                list.add(o);
            }
        }
        if (nearFirst) {
            list.sort((a, b) -> Boolean.compare(num(b, "province") == num(m, "province"),
                    num(a, "province") == num(m, "province")));
        }
        return list.subList(0, Math.min(PAGE, list.size()));
    }

    private JsonObject greet(JsonObject m, String id) {
        if (!members.containsKey(id)) {
            return fail(20004, "会员不存在");
        }
        if (str(m, "avatar").isEmpty()) {
            return fail(20003, "请先上传头像");
        }
        if (!recordGreet(str(m, "id"), id)) {
            return fail(20001, "你今天已经向Ta打过招呼了");
        }
        JsonObject r = ok();
        r.addProperty("status", 20002);
        r.addProperty("msg", "已向" + str(members.get(id), "nicheng") + "打招呼");
        return r;
    }

    private JsonObject greetAll(JsonObject m, String ids) {
        int n = 0;
        for (String id : ids.split(",")) {
            if (members.containsKey(id) && recordGreet(str(m, "id"), id)) {
                n++;
            }
        }
        JsonObject r = ok();
        r.addProperty("msg", "已向" + n + "位会员打招呼");
        return r;
    }

    /** A greeting counts once per greeter, target and day; it is also a like and a contact. */
    private boolean recordGreet(String from, String to) {
        if (from.equals(to) || !greetings.add(from + "|" + to + "|" + LocalDate.now())) {
            return false;
        }
        likes.add(new String[]{from, to});
        contacts.add(new String[]{from, to});
        return true;
    }

    private JsonObject detail(JsonObject m, String id) {
        JsonObject o = members.get(id);
        if (o == null) {
            return fail(20004, "会员不存在");
        }
        if (!id.equals(str(m, "id"))) {
            visits.add(new String[]{str(m, "id"), id});
        }
        JsonObject d = pick(o, "nicheng", "avatar", "sex", "baoyue", "type2", "province", "city",
                "brith", "height", "weight", "income", "marriage", "education", "job", "qq",
                "wechat", "mobile", "zuanshi");
        d.addProperty("id", Integer.parseInt(id));
        JsonArray thumbs = new JsonArray();
        int i = 1;
        for (String path : photos.get(id)) {
            JsonObject t = new JsonObject();
            t.addProperty("id", String.valueOf(i++));
            t.addProperty("mid", id);
            t.addProperty("thumb", path);
            thumbs.add(t);
        }
        JsonObject r = ok();
        r.add("detail", d);
        r.add("member", pick(m, "nicheng"));
        r.addProperty("baoyue", num(m, "baoyue"));
        r.addProperty("zuanshi", num(m, "zuanshi"));
        JsonArray memberVideos = videos.get(id);
        r.addProperty("has_video", memberVideos == null ? 0 : 1);
        if (memberVideos != null) {
            JsonArray list = new JsonArray();
            for (JsonElement e : memberVideos) {
                JsonObject v = new JsonObject();
                v.addProperty("picurl", media(str(e.getAsJsonObject(), "picurl")));
                v.addProperty("videourl", media(str(e.getAsJsonObject(), "videourl")));
                list.add(v);
            }
            JsonObject video = new JsonObject();
            video.addProperty("mid", Integer.parseInt(id));
            video.add("videos", list);
            r.add("video", video);
        }
        r.addProperty("ltlx", num(m, "baoyue") > 0 ? 2 : 1);
        r.add("thumb", thumbs);
        return r;
    }

    private JsonObject zhaohu(JsonObject m, Map<String, String> p) {
        String mid = str(m, "id");
        JsonObject r = ok();
        if ("zhaohu".equals(str(p, "op"))) {
            greetAll(m, str(p, "str"));
            comeback.remove(mid);
            r.addProperty("status", 20000);
            return r;
        }
        if (!comeback.contains(mid)) {
            r.addProperty("status", 20002);
            return r;
        }
        // those who showed interest (likes, visits) first, then the rest of the other sex
        Set<String> ids = new LinkedHashSet<>();
        for (List<String[]> l : Arrays.asList(likes, visits)) {
            for (String[] e : l) {
                if (e[1].equals(mid)) {
                    ids.add(e[0]);
                }
            }
        }
        for (JsonObject o : others(m, "", true)) {
            ids.add(str(o, "id"));
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject o = members.get(id);
            if (list.size() < PAGE && num(o, "sex") != num(m, "sex")) {
                JsonObject t = pick(o, "id", "sex", "avatar", "nicheng", "type2", "province",
                        "city", "brith");
                t.addProperty("height", str(o, "height").matches("\\d+") ? num(o, "height") : 0);
                list.add(t);
            }
        }
        r.addProperty("status", 20001);
        JsonObject me = pick(m, "sex");
        me.addProperty("avatar", media(str(m, "avatar")));
        r.add("member", me);
        r.addProperty("baoyue", num(m, "baoyue"));
        r.add("tuijian", list);
        return r;
    }

    private JsonObject geren(JsonObject m) {
        JsonObject me = pick(m, "sex", "avatar_ok", "brith", "province", "city", "nicheng",
                "mobile_auth", "card_auth");
        me.addProperty("avatar", media(str(m, "avatar")));
        JsonObject r = ok();
        r.addProperty("baoyue", num(m, "baoyue"));
        r.addProperty("zuanshi", num(m, "zuanshi"));
        r.add("member", me);
        return r;
    }

    private JsonObject gerenAdd(JsonObject m, Map<String, String> p) {
        for (String k : Arrays.asList("nicheng", "beizhu", "height", "weight", "education", "job",
                "income", "marriage", "house", "blood")) {
            if (p.containsKey(k)) {
                m.addProperty(k, p.get(k));
            }
        }
        for (String k : Arrays.asList("province", "city")) {
            if (str(p, k).matches("\\d+")) {
                m.addProperty(k, Integer.parseInt(p.get(k)));
            }
        }
        if ((str(p, "year") + str(p, "month") + str(p, "day")).matches("\\d+")) {
            m.addProperty("brith", LocalDate.of(Integer.parseInt(p.get("year")),
                    Integer.parseInt(p.get("month")), Integer.parseInt(p.get("day")))
                    .atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        }
        JsonObject r = ok();
        r.addProperty("msg", "资料已保存");
        return r;
    }

    private JsonObject idcard(JsonObject m) {
        JsonObject c = idcards.get(str(m, "id"));
        if (c == null) {
            return fail(20005, "尚未提交身份认证");
        }
        JsonObject r = ok();
        r.add("idcard", c);
        return r;
    }

    private JsonObject idcardAdd(JsonObject m, Map<String, String> p, Map<String, byte[]> upload) {
        String mid = str(m, "id");
        JsonObject c = new JsonObject();
        c.addProperty("realname", str(p, "realname"));
        c.addProperty("idcard", str(p, "cardNo"));
        for (String side : Arrays.asList("front", "back", "take")) {
            String path = "images/idcard/" + mid + "_" + side + ".jpg";
            files.put(path, upload.getOrDefault(side, new byte[0]));
            c.addProperty(side, media(path));
        }
        c.addProperty("status", 0);
        idcards.put(mid, c);
        JsonObject r = ok();
        r.addProperty("status", 0);
        return r;
    }

    private JsonObject zuanshi(JsonObject m, String op, Map<String, String> p) {
        String mid = str(m, "id");
        JsonObject r = ok();
        if ("bind".equals(op)) {
            m.addProperty("zuanshi_account", str(p, "zuanshi_account"));
            r.addProperty("zuanshi_account", str(p, "zuanshi_account"));
            return r;
        }
        if ("tx".equals(op)) {
            int amount = Integer.parseInt(str(p, "zuanshi"));
            if (amount <= 0 || amount > num(m, "zuanshi")) {
                return fail(20006, "钻石不足");
            }
            m.addProperty("zuanshi", num(m, "zuanshi") - amount);
            JsonObject w = new JsonObject();
            w.addProperty("id", nextRecord++);
            w.addProperty("mid", mid);
            w.addProperty("zuanshi", amount);
            w.addProperty("charge", amount / 10);
            w.addProperty("createtime", now());
            w.addProperty("status", 0);
            withdrawals.add(w);
            return r;
        }
        if ("xh".equals(op)) {
            // a call's cost: the payer (mid) loses it, the other side (id) earns it
            int amount = Integer.parseInt(str(p, "zuanshi"));
            m.addProperty("zuanshi", Math.max(0, num(m, "zuanshi") - amount));
            JsonObject to = members.get(str(p, "id"));
            if (to != null) {
                to.addProperty("zuanshi", num(to, "zuanshi") + amount);
            }
            return r;
        }
        // first page holds every record, newest first; "more" has nothing left
        JsonArray list = new JsonArray();
        if (!"more".equals(op)) {
            for (int i = withdrawals.size() - 1; i >= 0; i--) {
                if (mid.equals(str(withdrawals.get(i), "mid"))) {
                    list.add(pick(withdrawals.get(i), "id", "zuanshi", "charge", "createtime",
                            "status"));
                }
            }
        }
        r.addProperty("zuanshi", num(m, "zuanshi"));
        r.addProperty("zuanshi_account", str(m, "zuanshi_account"));
        r.add("zuanshi_exchange", list);
        return r;
    }

    /** Members who did something to mid (newest first, each once): [{mid, avatar}]. */
    private JsonObject people(JsonObject m, String key, List<String[]> events) {
        Set<String> ids = new LinkedHashSet<>();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i)[1].equals(str(m, "id"))) {
                ids.add(events.get(i)[0]);
            }
        }
        return list(m, key, ids);
    }

    private JsonObject lianxi(JsonObject m) {
        String mid = str(m, "id");
        Set<String> ids = new LinkedHashSet<>();
        for (int i = contacts.size() - 1; i >= 0; i--) {
            String[] c = contacts.get(i);
            if (c[0].equals(mid)) {
                ids.add(c[1]);
            } else if (c[1].equals(mid)) {
                ids.add(c[0]);
            }
        }
        return list(m, "lianxi", ids);
    }

    private JsonObject list(JsonObject m, String key, Set<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject e = new JsonObject();
            e.addProperty("mid", id);
            e.addProperty("avatar", str(members.get(id), "avatar"));
            list.add(e);
        }
        JsonObject r = ok();
        r.addProperty("baoyue", num(m, "baoyue"));
        r.add(key, list);
        return r;
    }

    private JsonObject chat(JsonObject m, Map<String, String> p) {
        if (!"ans2".equals(str(p, "op"))) {
            return fail(40000, "unknown op " + str(p, "op"));
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("mid", str(m, "id"));
        msg.addProperty("id", str(p, "id"));
        msg.addProperty("str", str(p, "str"));
        msg.addProperty("type", str(p, "type"));
        msg.addProperty("createtime", now());
        messages.add(msg);
        contacts.add(new String[]{str(m, "id"), str(p, "id")});
        return ok();
    }

    private JsonObject thumb(JsonObject m, Map<String, byte[]> upload) {
        String mid = str(m, "id");
        String path = "images/" + mid + "/" + (nextRecord++) + ".jpg";
        if (upload.containsKey("avatar")) {
            files.put(path, upload.get("avatar"));
            m.addProperty("avatar", path);
            m.addProperty("avatar_ok", 0);
        } else if (upload.containsKey("photo")) {
            files.put(path, upload.get("photo"));
            photos.get(mid).add(path);
        }
        JsonObject r = ok();
        r.addProperty("avatar", media(str(m, "avatar")));
        r.addProperty("avatar_ok", num(m, "avatar_ok"));
        return r;
    }

    // ---- payment/*/appPay.php (orders are created, never paid) and extra/wx.getui.php ----

    synchronized JsonObject pay(String kind, Map<String, String> p) {
        if (!members.containsKey(str(p, "mid"))) {
            return fail(10001, "会员不存在");
        }
        String plid = String.valueOf(nextRecord++);
        JsonObject order = new JsonObject();
        order.addProperty("plid", plid);
        order.addProperty("kind", kind);
        order.addProperty("mid", str(p, "mid"));
        order.addProperty("op", str(p, "op"));
        order.addProperty("fee", str(p, "fee"));
        order.addProperty("paid", 0);
        orders.add(order);

        JsonObject r = ok();
        r.addProperty("plid", plid);
        if ("wechat".equals(kind)) {
            r.addProperty("appid", "wx" + str(p, "weid"));
            r.addProperty("partnerid", str(p, "weid"));
            // The prepay id is built locally from the order number. With WeChat Pay, the backend
            // gets its prepay_id from WeChat's unified-order call, so WeChat has no record of an
            // order with this id.
            r.addProperty("prepayid", "prepay" + plid);
            r.addProperty("noncestr", Integer.toHexString((plid + now()).hashCode()));
            r.addProperty("timestamp", String.valueOf(now()));
            r.addProperty("package", "Sign=WXPay");
            // The sign is the hex Java hashCode of the stored order JSON. An APP payment sign for
            // WeChat Pay is an MD5 or HMAC-SHA256 digest of the sorted parameters with the
            // merchant key, so this value does not pass WeChat's check.
            r.addProperty("sign", Integer.toHexString(order.toString().hashCode()));
        } else if ("alipay".equals(kind)) {
            // This order string is an unsigned query of only three fields. The Alipay SDK expects
            // a signed string that also carries merchant fields, so this string cannot start a
            // real Alipay payment.
            r.addProperty("orderInfo", "out_trade_no=" + plid + "&subject=" + str(p, "op")
                    + "&total_fee=" + str(p, "fee"));
        } else if ("bbnpayh5".equals(kind)) {
            r.addProperty("pay_url", SITE + "payment/bbnpayh5/pay.php?plid=" + plid);
        }
        return r;
    }

    /** The order page pay_url points at: it shows the order, which stays unpaid. */
    synchronized String payPage(String plid) {
        for (JsonObject o : orders) {
            if (str(o, "plid").equals(plid)) {
                return "<html><body><p>订单 " + plid + "：" + str(o, "op") + " " + str(o, "fee")
                        + " 元，未支付</p></body></html>";
            }
        }
        return "<html><body><p>订单不存在</p></body></html>";
    }

    synchronized JsonObject clientId(Map<String, String> p) {
        JsonObject m = members.get(str(p, "mid"));
        if (m == null) {
            return fail(10001, "会员不存在");
        }
        m.addProperty("cid", str(p, "cid"));
        return ok();
    }

    // ---- helpers ----

    static String media(String path) {
        return path.isEmpty() || path.startsWith("http") ? path : SITE + "attachment/" + path;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.add(k, from.get(k));
        }
        return o;
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    private static int num(JsonObject o, String k) {
        return o.get(k).getAsInt();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("r", 0);
        return r;
    }

    private static JsonObject fail(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("r", -1);
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }
}
