/*
 * Stand-in for the backend API (not served here): the server's state (users, tokens, QR and SMS
 * logins, lines and connect sessions, charges, static data, release) and the app endpoints that
 * compute their replies from the request and that state. ApiStub serves it over HTTPS.
 * Replies use the flat envelope the app reads: {"code":0,...model fields...}; failures carry a
 * non-zero code with "status"/"error"/"errors" (20001 bad token, 20010 kicked by a newer login,
 * 20012 too frequent, 30003 message shown to the user, 40014 bad QR, 40019 no such session,
 * 40020 line removed, 40021 membership expired, 40022 line full, 40030 no such goods,
 * 40031 purchase already used, 40051 wrong SMS code, -3 not found).
 * New users get no trial: their expiry is their creation time, so only free lines work until a
 * charge is paid (POST /admin/charges/{id}/pay) or a Play purchase is posted.
 */
package com.belmemex.fenlabex.apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps all server state in one State object, read from state.json when the class is built, or
 * seeded with the default lines when that file is missing or unreadable. The api method picks a
 * handler by method and path, and each handler reads and changes that shared state directly. The
 * save method writes the state back as pretty-printed JSON.
 */
final class Backend {
    static final Gson G = new Gson();
    static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().create();
    static final long DAY = 86400;
    static final long TRIAL_SECONDS = 0;
    static final long QR_SECONDS = 180, SMS_SECONDS = 600, SMS_RESEND_SECONDS = 60, CHARGE_SECONDS = 900;
    static final String CIPHER = "chacha20-ietf-poly1305";
    static final List<String> CIPHERS = List.of(CIPHER, "aes-256-gcm", "aes-128-gcm");
    static final List<String> PAY_CHANNELS = List.of("alipay_qr", "paypal", "wx_native_qr");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    static final DateTimeFormatter STS_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    /** id, name, service days, CNY cents (present, regular), USD cents (present, regular), Play product id. */
    static final Object[][] GOODS = {
        {1, "1 Month", 30, 1800, 2500, 299, 399, "com.belmemex.tv.monthly"},
        {2, "3 Months", 90, 4800, 7500, 799, 1199, "com.belmemex.tv.quartly"},
        {3, "12 Months", 365, 16800, 30000, 2699, 4799, "com.belmemex.tv.yearly"},
    };
    static final String[][] CALLING_CODES = {
        {"86", "CN", "China"}, {"852", "HK", "Hong Kong"}, {"853", "MO", "Macau"}, {"886", "TW", "Taiwan"},
        {"1", "US", "United States"}, {"44", "GB", "United Kingdom"}, {"81", "JP", "Japan"}, {"65", "SG", "Singapore"},
        {"61", "AU", "Australia"}, {"49", "DE", "Germany"},
    };

    static final class ApiException extends RuntimeException {
        final int code, http;
        ApiException(int code, int http, String msg) { super(msg); this.code = code; this.http = http; }
    }

    static final class User {
        int id; String cc = "", phone = "", email = "", nick = "", invitationCode;
        long createdAt, expireAt; int googleSubscriptionStatus;
    }
    static final class Token { String token, uuid, state = "active"; int userId; long issuedAt, exp; }
    static final class Qr { String qrid, uuid, ticket, state = "waiting"; long expireAt; Integer userId; }
    static final class Sms { String cc, phone, code, action; long sentAt; boolean used; }
    static final class Line {
        int id, ssPort, trojanPort, capacity = 100; boolean isFree, removed;
        String name, enName, location, category, host = "127.0.0.1", password;
    }
    static final class Conn { String session, proto, uuid; int userId, lineId; List<Integer> lineIds = new ArrayList<>(); long startedAt; }
    static final class Charge {
        int id, orderId, userId, goodsId, amount; boolean paid, autorenew;
        String orderNo, channel, currency, clientIp, payUrl; long createdAt, expireAt, paidAt;
    }
    static final class Release { String version, version_name, whatsnew, force_version, device_type, content; }
    static final class State {
        int nextUserId = 1001, nextChargeId = 5001;
        List<User> users = new ArrayList<>();
        Map<String, Token> tokens = new LinkedHashMap<>();
        Map<String, Qr> qrs = new LinkedHashMap<>();
        List<Sms> sms = new ArrayList<>();
        List<Line> lines = new ArrayList<>();
        Map<String, Conn> conns = new LinkedHashMap<>();
        List<Charge> charges = new ArrayList<>();
        Set<String> playOrders = new HashSet<>();
        List<JsonObject> sts = new ArrayList<>();
        List<JsonObject> ossObjects = new ArrayList<>();
        JsonObject staticData = new JsonObject();
        Release release;
    }

    /** One request: method, decoded path, query and JSON body merged into one object. */
    static final class Req {
        String method, path, token, ip, host; JsonObject p = new JsonObject();
        String s(String k) { JsonElement e = p.get(k); return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString(); }
        String base() { return "https://" + host; }
        List<Integer> ints(String k) {
            List<Integer> out = new ArrayList<>(); JsonElement e = p.get(k);
            if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString().startsWith("[") ? e.getAsString() : "[" + e.getAsString() + "]");
            if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> out.add(x.getAsInt()));
            return out;
        }
    }

    final Path dir;
    final Consumer<String> log;
    final SecureRandom rnd = new SecureRandom();
    State st;

    Backend(Path dir, Consumer<String> log) {
        this.dir = dir; this.log = log;
        Path f = dir.resolve("state.json");
        try { st = Files.exists(f) ? G.fromJson(Files.readString(f), State.class) : null; } catch (Exception e) { st = null; }
        if (st == null) { st = new State(); defaultLines(); }
    }

    void defaultLines() {
        String[][] l = {{"-1", "自动选择（免费）", "Auto (free)", "", "auto", "1"}, {"-2", "自动选择（会员）", "Auto (VIP)", "", "auto", "0"},
            {"1", "香港 01", "Hong Kong 01", "HK", "asia", "1"}, {"2", "日本 01", "Japan 01", "JP", "asia", "0"},
            {"3", "新加坡 01", "Singapore 01", "SG", "asia", "0"}, {"4", "美国 01", "United States 01", "US", "america", "0"}};
        for (String[] a : l) {
            Line x = new Line(); x.id = Integer.parseInt(a[0]); x.name = a[1]; x.enName = a[2]; x.location = a[3]; x.category = a[4];
            x.isFree = a[5].equals("1"); x.ssPort = x.id > 0 ? 20000 + x.id : 0; x.trojanPort = x.id > 0 ? 21000 + x.id : 0; x.password = hex(8);
            st.lines.add(x);
        }
    }

    void save() {
        try { Files.writeString(dir.resolve("state.json"), PRETTY.toJson(st)); } catch (Exception e) { log.accept("state save failed: " + e); }
    }

    // ---------------------------------------------------------------- helpers

    static long now() { return System.currentTimeMillis() / 1000; }
    String hex(int bytes) { byte[] b = new byte[bytes]; rnd.nextBytes(b); StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }
    static ApiException err(int code, String msg) { return new ApiException(code, 200, msg); }
    static String fmt(long epoch) { return TIME.format(Instant.ofEpochSecond(epoch)); }
    static String cc(String cc) { return cc == null ? "86" : cc.replace("+", "").trim(); }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) j.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : G.toJsonTree(kv[i + 1]));
        return j;
    }
    static JsonObject ok(Object... kv) { JsonObject j = o("code", 0); o(kv).entrySet().forEach(e -> j.add(e.getKey(), e.getValue())); return j; }
    static JsonObject fail(int code, String msg) { return o("code", code, "status", "error", "error", msg, "errors", List.of(msg)); }

    static int cmpVersion(String a, String b) {
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    User user(int id) { return st.users.stream().filter(u -> u.id == id).findFirst().orElse(null); }
    boolean expired(User u) { return u.expireAt <= now(); }
    Line line(int id) { return st.lines.stream().filter(l -> l.id == id).findFirst().orElse(null); }
    long load(Line l) { return st.conns.values().stream().filter(c -> c.lineId == l.id || c.lineIds.contains(l.id)).count(); }

    User auth(Req r) {
        if (r.token == null) throw err(20001, "not logged in");
        Token t = st.tokens.get(r.token);
        if (t == null) throw err(20001, "token invalid");
        if (t.state.equals("kicked")) throw err(20010, "account logged in on another device");
        if (!t.state.equals("active") || t.exp < now()) throw err(20001, "token invalid or expired");
        return user(t.userId);
    }
    User optionalUser(Req r) { try { return r.token == null ? null : auth(r); } catch (ApiException e) { return null; } }

    User findOrCreate(String cc, String phone) {
        for (User u : st.users) if (phone != null && !phone.isEmpty() && u.phone.equals(phone) && u.cc.equals(cc)) return u;
        User u = new User(); u.id = st.nextUserId++; u.cc = cc; u.phone = phone == null ? "" : phone; u.nick = "user" + u.id;
        u.createdAt = now(); u.expireAt = u.createdAt + TRIAL_SECONDS; st.users.add(u);
        log.accept("new user " + u.id + " cc=" + cc + " phone=" + u.phone);
        return u;
    }

    JsonObject userView(User u) {
        long left = Math.max(0, u.expireAt - now()); boolean expired = left == 0; long days = (left + DAY - 1) / DAY;
        boolean isNew = now() - u.createdAt < DAY;
        return o("user_id", u.id, "fenlabex_id", 880000 + u.id, "cc", u.cc, "phone", u.phone, "email", u.email, "nick", u.nick,
            "email_verified", false, "expire_at", fmt(u.expireAt), "expire_at_time", u.expireAt, "expired", expired,
            "remaining_days", days, "remaining_seconds", left, "ads_free", !expired, "ads_free_before", fmt(u.expireAt),
            "ads_free_before_time", u.expireAt, "ads_remaining_days", days, "is_device_login", false, "is_realname", true,
            "password_setup", false, "google_subscription_status", u.googleSubscriptionStatus, "default_protocol", "SS",
            "is_pro_user", !expired, "is_face_verification", false, "realname_grace_state", 0, "is_new_user", isNew,
            "is_new", isNew, "is_today_new_user", fmt(u.createdAt).substring(0, 10).equals(fmt(now()).substring(0, 10)),
            "is_need_gps_dialog", false);
    }

    void extend(User u, long seconds) { u.expireAt = Math.max(u.expireAt, now()) + seconds; }

    // ---------------------------------------------------------------- routing

    static final Pattern CONNECT = Pattern.compile("/api/2/line/(connect|disconnect)/(-?\\d+)"), ROUTE = Pattern.compile("/api/1/route-info/([^/]+)"),
        CHARGE = Pattern.compile("/api/1/charges/(\\d+)"), QR_CONFIRM = Pattern.compile("/admin/qr/([^/]+)/confirm"),
        PAY = Pattern.compile("/admin/charges/(\\d+)/pay");

    JsonObject api(Req r) {
        String k = r.method + " " + r.path;
        Matcher m;
        switch (k) {
            case "GET /api/1/ip": return ok("ip", r.ip, "location", r.ip.startsWith("127.") || r.ip.equals("0:0:0:0:0:0:0:1") ? "Local" : r.ip.matches("(10|192\\.168|172\\.(1[6-9]|2\\d|3[01]))\\..*") ? "Private network" : "Unknown");
            case "GET /api/1/app/static-data": return staticData(r);
            case "GET /api/1/app/calling-code": return callingCodes(r);
            case "GET /api/1/app/clash_rule": return clashRule(r);
            case "GET /api/1/app/update-info": return updateInfo(r);
            case "GET /api/1/app/links": return links(r);
            case "POST /api/1/user/qr/req": return initQr(r);
            case "GET /api/1/user/qr/check": return checkQr(r);
            case "POST /api/1/user/smscode": return smsCode(r);
            case "POST /api/1/login": return login(r);
            case "GET /api/1/user/misc-info": return merge(ok(), userView(auth(r)));
            case "POST /api/1/logout": { auth(r); st.tokens.get(r.token).state = "logged_out"; closeConns(st.tokens.get(r.token)); return ok(); }
            case "GET /api/2/line": return ok("lines", lines());
            case "POST /api/2/line/connectmultiple": return connectMultiple(r);
            case "GET /api/1/goods": return goods(r);
            case "POST /api/2/charges": return createCharge(r);
            case "POST /api/1/charges/play": return chargesPlay(r);
            case "GET /api/2/app/sts": return sts(r);
            case "POST /api/2/log/connection-info": return store(r, "connection-info.jsonl", r.p);
            case "POST /api/2/log": return store(r, "received-logs.jsonl", r.p);
            // admin paths (no app auth)
            case "GET /admin/sms": return lastSms(r.s("cc") == null ? null : cc(r.s("cc")), r.s("phone"));
            case "GET /admin/static-data": return ok("static_data", staticData(r));
            case "POST /admin/static-data": setStaticData(r.p); return ok("static_data", staticData(r));
            case "POST /admin/update-info": st.release = r.p.size() == 0 ? null : G.fromJson(r.p, Release.class); return ok("update_info", updateInfoFor(r, "0"));
            case "POST /admin/lines": return setLines(r.p.get("lines"));
            case "GET /admin/logs": return ok("logs", readJsonl("received-logs.jsonl"));
            case "GET /admin/connection-info": return ok("connection_info", readJsonl("connection-info.jsonl"));
            case "GET /admin/sts": return ok("sts", st.sts);
            case "GET /admin/oss": return ok("objects", st.ossObjects);
            case "GET /admin/state": return ok("state", G.toJsonTree(st));
            default:
        }
        if ((m = CONNECT.matcher(r.path)).matches() && r.method.equals("POST"))
            return m.group(1).equals("connect") ? connect(r, Integer.parseInt(m.group(2))) : disconnect(r);
        if ((m = ROUTE.matcher(r.path)).matches() && r.method.equals("GET")) return routeInfo(m.group(1));
        if ((m = CHARGE.matcher(r.path)).matches() && r.method.equals("GET")) return ok("charge", chargeView(ownCharge(r, Integer.parseInt(m.group(1))), false));
        if ((m = QR_CONFIRM.matcher(r.path)).matches() && r.method.equals("POST")) return confirmQr(m.group(1), r.s("user_id"), r.s("cc"), r.s("phone"));
        if ((m = PAY.matcher(r.path)).matches() && r.method.equals("POST")) return payCharge(Integer.parseInt(m.group(1)));
        throw new ApiException(-3, 404, "not found: " + r.method + " " + r.path);
    }

    static JsonObject merge(JsonObject a, JsonObject b) { b.entrySet().forEach(e -> a.add(e.getKey(), e.getValue())); return a; }

    // ---------------------------------------------------------------- app data

    JsonObject staticData(Req r) {
        String b = r.base();
        JsonObject d = ok("ad_max_click", 0, "ads_free", false, "alipay_account", "", "android_enable_sponsor", "0", "android_push_msg", "",
            "android_push_url", "", "boot_ads_freq", "0", "build_version", "1", "captcha_url", b + "/captcha",
            "check_net_url", b + "/probe", "check_to_proxy_url", b + "/probe?to_proxy=1", "bilibili_connection_check_url_v2", b + "/probe",
            "chuansuomen_privacy_url", b + "/privacy", "chuansuomen_terms_url", b + "/terms", "customer_service_url", b + "/support",
            "customer_support_num", "", "dns_refresh_rate", "300", "enable_boost_service", true, "enable_subscription", true,
            "help_url", b + "/help", "is_enable_aliyun_log", false, "is_enable_white_list", "0", "is_use_go", true, "kami_android_url", "",
            "limit_checks", new JsonArray(), "login_notice", "", "max_unpaid_orders", "5", "tv_qq_group_qr_code", "",
            "messages", o("connected_msg", "Connected", "disconnect_msg", "Disconnected", "mobile_binding_promote_msg", "",
                "mobile_register_promote_msg", "", "server_unavaliable_msg", "Server unavailable"),
            "order_expire_seconds", String.valueOf(CHARGE_SECONDS), "payment_channel", PAY_CHANNELS, "paypal_account", "",
            "qq_group_num", "", "qq_group_uin", "", "qq_key", "", "rootview_banner_direct", "", "share_content", "", "share_url", b + "/",
            "topview_banner_url", "", "wxchat_account", "", "connect_base_config_auto_v1", clashTemplate(b, true),
            "connect_base_config_select_v1", clashTemplate(b, false), "is_open_logout_func", true, "is_force_update", false,
            "is_use_huawei_pay", false, "pc_push_msg", "", "pc_push_url", "", "danmuku_speed", "1", "hotspot_url", "",
            "can_skip", true, "ad_countdown_time", 0, "is_use_process_rule", false, "db_pay_enabled", "1", "open_tab_menu", 0,
            "app_blacklist", "", "customer_router_url", "", "wx_app_id", "", "process_name_config", "", "router_service_switch", "",
            "is_show_social_mode", false, "use_location_sdk", "0", "amap_api_key", "");
        st.staticData.entrySet().forEach(e -> d.add(e.getKey(), e.getValue()));
        return d;
    }

    void setStaticData(JsonObject changes) {
        changes.entrySet().forEach(e -> { if (e.getValue().isJsonNull()) st.staticData.remove(e.getKey()); else st.staticData.add(e.getKey(), e.getValue()); });
    }

    /** Clash config template of the same shape as the app's defaults; the url-test probe points at this server. */
    static String clashTemplate(String base, boolean auto) {
        JsonObject group = auto ? o("name", "PROXY", "type", "url-test", "url", base + "/generate_204", "interval", 300, "tolerance", 120) : o("name", "PROXY", "type", "select");
        return G.toJson(o("dns", o("enable", true, "ipv6", false, "use-hosts", true, "nameserver", List.of("223.5.5.5", "119.29.29.29", "dhcp://system"),
                "fallback-filter", o("geoip", false, "geoip-code", ""), "enhanced-mode", "fake-ip", "fake-ip-range", "28.0.0.0/8",
                "fake-ip-filter", List.of("+.stun.*.*", "*.msftconnecttest.com", "WORKGROUP"), "default-nameserver", List.of("223.5.5.5", "119.29.29.29")),
            "mode", "rule", "proxy-groups", List.of(group), "rules", List.of("GEOIP,CN,PROXY", "MATCH,DIRECT")));
    }

    JsonObject callingCodes(Req r) {
        String lang = r.s("langue") == null ? "" : r.s("langue"), region = lang.substring(lang.lastIndexOf('-') + 1).toUpperCase();
        List<JsonObject> list = new ArrayList<>(); JsonObject def = null;
        for (String[] c : CALLING_CODES) {
            JsonObject x = o("calling_code", c[0], "country_code", c[1], "country_name", c[2]); list.add(x);
            if (c[1].equals(region)) def = x;
        }
        return ok("default_option", def != null ? def : list.get(0), "list", list);
    }

    static final String[] CN_SUBNETS = {"1.0.1.0/24", "36.0.0.0/10", "58.14.0.0/15", "110.0.0.0/7", "180.76.0.0/16", "223.0.0.0/12"};
    static final String[] CN_DOMAINS = {"bilibili.com", "iqiyi.com", "qq.com", "youku.com", "163.com", "douyu.com"};

    JsonObject routeInfo(String list) {
        JsonObject body;
        if (list.equals("cn")) body = o("subnets", CN_SUBNETS, "domains", o("proxyList", CN_DOMAINS, "directList", List.of("google.com", "youtube.com"), "rejectList", List.of()),
            "apps", o("proxyList", List.of("tv.danmaku.bili", "com.qiyi.video"), "directList", List.of(), "rejectList", List.of()));
        else if (list.equals("cn-black")) body = o("subnets", List.of(), "domains", o("proxyList", List.of(), "directList", List.of("doubleclick.net"), "rejectList", List.of("ad.example")),
            "apps", o("proxyList", List.of(), "directList", List.of("com.android.vending"), "rejectList", List.of()));
        else throw new ApiException(-3, 404, "unknown route list " + list);
        return merge(ok("version", list + "-" + Integer.toHexString(body.toString().hashCode())), body);
    }

    JsonObject clashRule(Req r) {
        int mode = r.s("route_mode") == null ? 2 : Integer.parseInt(r.s("route_mode"));
        List<String> rules = new ArrayList<>();
        if ("true".equals(r.s("is_tester"))) rules.add("DOMAIN," + r.host.replaceAll(":\\d+$", "") + ",DIRECT");
        switch (mode) {
            case 1: rules.addAll(List.of("IP-CIDR,10.0.0.0/8,DIRECT", "IP-CIDR,172.16.0.0/12,DIRECT", "IP-CIDR,192.168.0.0/16,DIRECT", "MATCH,PROXY")); break;
            case 2: for (String d : CN_DOMAINS) rules.add("DOMAIN-SUFFIX," + d + ",PROXY");
                for (String s : CN_SUBNETS) rules.add("IP-CIDR," + s + ",PROXY");
                rules.add("MATCH,DIRECT"); break;
            case 3: for (String d : List.of("qq.com", "weixin.qq.com", "weibo.com")) rules.add("DOMAIN-SUFFIX," + d + ",PROXY");
                rules.add("MATCH,DIRECT"); break;
            default: throw err(30003, "unknown route_mode " + mode);
        }
        return ok("rules", rules, "version", Integer.toHexString(rules.hashCode()));
    }

    JsonObject updateInfo(Req r) {
        String v = r.s("app_version"); return ok("update_info", updateInfoFor(r, v == null || v.equals("null") ? "0" : v));
    }

    JsonObject updateInfoFor(Req r, String clientVersion) {
        Release rel = st.release;
        if (rel == null || rel.version == null || cmpVersion(rel.version, clientVersion) <= 0) return new JsonObject();
        byte[] apk = apk(rel);
        return o("version", rel.version, "version_name", rel.version_name == null ? rel.version : rel.version_name, "whatsnew", rel.whatsnew == null ? "" : rel.whatsnew,
            "force_version", rel.force_version, "is_force_upgrade", rel.force_version != null && cmpVersion(clientVersion, rel.force_version) < 0,
            "download_url", r.base() + "/download/app-" + rel.version + ".apk", "checksum", md5(apk), "size", apk.length,
            "device_type", rel.device_type != null ? rel.device_type : r.s("device"));
    }

    /** Bytes served at /download/app-{version}.apk for the current release, or null. */
    byte[] apk(String file) { Release rel = st.release; return rel != null && file.equals("app-" + rel.version + ".apk") ? apk(rel) : null; }
    static byte[] apk(Release rel) { return (rel.content != null ? rel.content : "stand-in package, version " + rel.version + "\n").getBytes(StandardCharsets.UTF_8); }
    static String md5(byte[] b) {
        try { StringBuilder s = new StringBuilder(); for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x)); return s.toString(); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    JsonObject links(Req r) {
        User u = optionalUser(r); String b = r.base(), ref = u != null ? String.valueOf(880000 + u.id) : r.s("uuid");
        return ok("url", o("public", b + "/", "aff", b + "/aff/" + ref, "android", b + "/download/android", "androidcn", b + "/download/android?cn=1",
            "cc", b + "/cc", "commission", b + "/commission/" + ref, "download", o("android", b + "/download/android", "ios", b + "/download/ios",
                "macos", b + "/download/macos", "windows", b + "/download/windows"), "facebook_group_url", b + "/community", "inviter_gift", b + "/gift/" + ref,
            "ios", b + "/download/ios", "mac", b + "/download/macos", "market", b + "/market", "privacy_policy_url", b + "/privacy",
            "referral_link", b + "/r/" + ref, "win", b + "/download/windows", "site_tickets", b + "/tickets?ref=" + ref));
    }

    // ---------------------------------------------------------------- login

    JsonObject initQr(Req r) {
        Qr q = new Qr(); q.qrid = "qr" + hex(12); q.uuid = r.s("uuid"); q.expireAt = now() + QR_SECONDS; st.qrs.put(q.qrid, q);
        return ok("qrid", q.qrid, "expire_at", q.expireAt);
    }

    Qr liveQr(String qrid) {
        Qr q = qrid == null ? null : st.qrs.get(qrid);
        if (q == null || q.expireAt < now() && !q.state.equals("confirmed") || q.expireAt + 60 < now()) throw err(40014, "QR code invalid or expired");
        return q;
    }

    JsonObject checkQr(Req r) {
        Qr q = liveQr(r.s("qrid"));
        return q.state.equals("confirmed") ? ok("ticket", q.ticket, "expire_at", q.expireAt, "state", q.state) : ok("expire_at", q.expireAt, "state", q.state);
    }

    /** Stands for "a logged-in client scanned the QR and confirmed": by user id, by cc+phone (found or created), or a new user. */
    JsonObject confirmQr(String qrid, String userId, String cc, String phone) {
        Qr q = liveQr(qrid);
        if (!q.state.equals("waiting")) throw err(40017, "QR already " + q.state);
        User u = userId != null ? user(Integer.parseInt(userId)) : findOrCreate(cc(cc), phone);
        if (u == null) throw new ApiException(40050, 404, "no user " + userId);
        q.userId = u.id; q.ticket = "tk" + hex(16); q.state = "confirmed";
        return ok("qrid", q.qrid, "user_id", u.id, "ticket", q.ticket);
    }

    JsonObject smsCode(Req r) {
        String cc = cc(r.s("cc")), phone = r.s("phone");
        if (phone == null || !phone.matches("\\d{5,15}")) throw err(30003, "invalid phone number");
        Sms last = lastSmsFor(cc, phone);
        if (last != null && now() - last.sentAt < SMS_RESEND_SECONDS) throw err(20012, "too frequent, retry in " + (SMS_RESEND_SECONDS - now() + last.sentAt) + " s");
        Sms s = new Sms(); s.cc = cc; s.phone = phone; s.action = r.s("action"); s.sentAt = now(); s.code = String.format("%06d", rnd.nextInt(1_000_000));
        st.sms.add(s);
        log.accept("SMS code for +" + cc + " " + phone + " (" + s.action + "): " + s.code);
        return ok("data", o("code", 0), "status", "sent");
    }

    Sms lastSmsFor(String cc, String phone) {
        for (int i = st.sms.size() - 1; i >= 0; i--) { Sms s = st.sms.get(i); if ((cc == null || s.cc.equals(cc)) && (phone == null || s.phone.equals(phone))) return s; }
        return null;
    }

    JsonObject lastSms(String cc, String phone) {
        Sms s = lastSmsFor(cc, phone);
        if (s == null) throw new ApiException(-3, 404, "no SMS code sent");
        return ok("cc", s.cc, "phone", s.phone, "sms_code", s.code, "sent_at", s.sentAt, "used", s.used);
    }

    JsonObject login(Req r) {
        String ticket = r.s("ticket") != null ? r.s("ticket") : r.s("qr_ticket");
        String by = r.s("auth_by") != null ? r.s("auth_by") : r.s("grant_type") != null ? r.s("grant_type") : ticket != null ? "qr_ticket" : r.s("sms_code") != null ? "sms_code" : "";
        User u;
        if (by.equals("qr_ticket")) {
            Qr q = ticket == null ? null : st.qrs.values().stream().filter(x -> ticket.equals(x.ticket)).findFirst().orElse(null);
            if (q == null || !q.state.equals("confirmed") || q.expireAt + 60 < now()) throw err(40014, "QR ticket invalid or expired");
            q.state = "used"; u = user(q.userId);
        } else if (by.equals("sms_code") || by.equals("mobile")) {
            String cc = cc(r.s("cc")), phone = r.s("phone"), code = r.s("sms_code"); Sms s = lastSmsFor(cc, phone);
            if (phone == null || s == null || s.used || s.sentAt + SMS_SECONDS < now() || !s.code.equals(code)) throw err(40051, "SMS code invalid or expired");
            s.used = true; u = findOrCreate(cc, phone);
        } else throw err(30003, "login by '" + by + "' is not offered");
        if (u.invitationCode == null) u.invitationCode = r.s("invitation_code");
        String kick = r.s("autokick");
        for (Token t : st.tokens.values()) if (t.userId == u.id && t.state.equals("active") && !"0".equals(kick)) { t.state = "kicked"; closeConns(t); }
        Token t = new Token(); t.token = hex(24); t.userId = u.id; t.uuid = r.s("uuid"); t.issuedAt = now(); t.exp = t.issuedAt + 30 * DAY;
        st.tokens.put(t.token, t);
        return merge(ok("token", o("access_token", t.token, "exp", t.exp, "token_type", "Bearer")), userView(u));
    }

    void closeConns(Token t) { st.conns.values().removeIf(c -> c.userId == t.userId && java.util.Objects.equals(c.uuid, t.uuid)); }

    // ---------------------------------------------------------------- lines

    List<JsonObject> lines() {
        List<JsonObject> out = new ArrayList<>();
        for (Line l : st.lines) if (!l.removed) out.add(o("id", l.id, "name", l.name, "enName", l.enName, "isFree", l.isFree, "IPAddr", l.host, "iPAddr", l.host,
            "https_host", l.host, "domain", "localhost", "category", l.category, "location", l.location, "detectPort", l.ssPort, "isRelay", false,
            "DisableIkev2", true, "sswURL", ""));
        return out;
    }

    JsonObject setLines(JsonElement lines) {
        if (lines == null || !lines.isJsonArray()) throw err(30003, "body must be {\"lines\":[...]}");
        List<Line> list = new ArrayList<>();
        for (JsonElement e : lines.getAsJsonArray()) { Line l = G.fromJson(e, Line.class); if (l.password == null) l.password = hex(8); list.add(l); }
        st.lines = list;
        return ok("lines", st.lines);
    }

    JsonObject config(Line l, String proto, String method) {
        if (proto.equals("Trojan")) return o("proto", 5, "host", l.host, "proxyIP", l.host, "trojanConf", o("server", l.host, "port", l.trojanPort, "password", l.password, "sni", "localhost"),
            "inJson", G.toJson(o("run_type", "client", "remote_addr", l.host, "remote_port", l.trojanPort, "password", List.of(l.password),
                "ssl", o("sni", "localhost", "verify", false), "mux", o("enabled", false, "concurrency", 8, "idle_timeout", 60), "websocket", o("enabled", false, "host", "", "path", ""))));
        return o("proto", 0, "host", l.host, "proxyIP", l.host, "SSConf", o("server", l.host, "port", l.ssPort, "method", method, "password", l.password));
    }

    String proto(Req r) { String p = r.s("proto") != null ? r.s("proto") : r.s("connect_protocol"); return "Trojan".equalsIgnoreCase(p) ? "Trojan" : "SS"; }

    String method(Req r) {
        List<String> asked = new ArrayList<>(); JsonElement m = r.p.get("methods");
        if (m == null) return CIPHER;
        if (m.isJsonArray()) m.getAsJsonArray().forEach(x -> asked.add(x.getAsString())); else asked.add(m.getAsString().replaceAll("[\\[\\]\"]", ""));
        return asked.stream().filter(CIPHERS::contains).findFirst().orElseThrow(() -> err(30003, "no supported cipher in " + asked));
    }

    /** Lines the user may use now, least loaded first; throws the reason when there is none. */
    List<Line> eligible(Req r, User u, boolean freeOnly, boolean vipOnly) {
        boolean vip = !expired(u); List<Integer> excl = r.ints("exclude_line"), only = r.ints("available_line");
        if (vipOnly && !vip) throw err(40021, "membership expired");
        List<Line> ok = new ArrayList<>(); boolean full = false;
        for (Line l : st.lines) {
            if (l.removed || l.id < 0 || excl.contains(l.id) || !only.isEmpty() && !only.contains(l.id) || freeOnly && !l.isFree || vipOnly && l.isFree || !l.isFree && !vip) continue;
            if (load(l) >= l.capacity) full = true; else ok.add(l);
        }
        if (ok.isEmpty()) throw full ? err(40022, "all lines are full") : !vip ? err(40021, "membership expired") : err(40020, "no line available");
        ok.sort((a, b) -> load(a) != load(b) ? Long.compare(load(a), load(b)) : Integer.compare(a.id, b.id));
        return ok;
    }

    Conn open(Req r, User u, int lineId, List<Line> lines, String proto) {
        st.conns.values().removeIf(c -> c.userId == u.id && java.util.Objects.equals(c.uuid, r.s("uuid")));
        Conn c = new Conn(); c.session = hex(16); c.userId = u.id; c.lineId = lineId; c.proto = proto; c.uuid = r.s("uuid"); c.startedAt = now();
        lines.forEach(l -> c.lineIds.add(l.id)); st.conns.put(c.session, c);
        return c;
    }

    JsonObject connect(Req r, int lineId) {
        User u = auth(r); String proto = proto(r), method = method(r); Line line, shown;
        if (lineId < 0) {
            shown = line(lineId); line = eligible(r, u, lineId == -1, lineId == -2).get(0);
        } else {
            line = shown = line(lineId);
            if (line == null || line.removed) throw err(40020, "line removed");
            if (!line.isFree && expired(u)) throw err(40021, "membership expired");
            if (load(line) >= line.capacity) throw err(40022, "line is full");
        }
        Conn c = open(r, u, lineId, List.of(line), proto);
        return ok("boostSession", c.session, "lineID", lineId, "lineName", shown != null ? shown.name : line.name, "protoName", proto, "supportBT", false, "config", config(line, proto, method));
    }

    JsonObject connectMultiple(Req r) {
        User u = auth(r); String proto = proto(r), method = method(r); List<Line> ls = eligible(r, u, false, false);
        String n = r.s("lineCount"); if (n != null && Integer.parseInt(n) > 0) ls = ls.subList(0, Math.min(ls.size(), Integer.parseInt(n)));
        int autoId = expired(u) ? -1 : -2; Line auto = line(autoId);
        List<JsonObject> configs = new ArrayList<>(); for (Line l : ls) configs.add(config(l, proto, method));
        Conn c = open(r, u, autoId, ls, proto);
        return ok("boostSession", c.session, "lineID", autoId, "lineName", auto != null ? auto.name : "Auto", "protoName", proto, "supportBT", false,
            "config", configs.get(0), "configs", configs);
    }

    JsonObject disconnect(Req r) {
        User u = auth(r); String s = r.s("boostSession") != null ? r.s("boostSession") : r.s("boost_session"); Conn c = s == null ? null : st.conns.get(s);
        if (c == null || c.userId != u.id) throw err(40019, "connection session terminated");
        st.conns.remove(s); Line l = line(c.lineId);
        return ok("boostSession", s, "lineID", c.lineId, "lineName", l != null ? l.name : "", "protoName", c.proto, "duration", now() - c.startedAt);
    }

    // ---------------------------------------------------------------- shop

    static Object[] good(int id) { for (Object[] g : GOODS) if ((int) g[0] == id) return g; return null; }

    JsonObject goods(Req r) {
        List<JsonObject> goods = new ArrayList<>();
        if (r.s("type") == null || r.s("type").equals("boost_service")) for (Object[] g : GOODS) goods.add(o("id", g[0], "name", g[1], "description", g[2] + " days of membership",
            "details", List.of(o("icon_url", "", "info", "All lines")), "good_type", 1, "google_product_id", g[7], "huawei_product_id", g[7], "iap_id", g[7],
            "icon_url", "", "org_id", 1, "plan", g[0], "category_id", 1, "ads_free_days", g[2], "service_days", g[2], "present_price", g[3], "regular_price", g[4],
            "usd_price", g[5], "regular_usd_price", g[6], "hkd_price", (int) g[5] * 78 / 10, "regular_hkd_price", (int) g[6] * 78 / 10, "related_good_id", 0,
            "returnable", false, "seq", g[0], "seq_2", g[0], "smallest_unit", false, "type", "boost_service", "alipay_renewable", true,
            "paypal_renewable", true, "weixin_renewable", false, "corner", (int) g[0] == 3 ? "Best value" : null));
        List<JsonObject> qr = List.of(qrPayment("alipay_qr", "Alipay", "CNY", true), qrPayment("paypal", "PayPal", "USD", true), qrPayment("wx_native_qr", "WeChat Pay", "CNY", false));
        return ok("goods", goods, "payments", PAY_CHANNELS, "qr_payments", qr);
    }

    static JsonObject qrPayment(String ch, String name, String currency, boolean renew) {
        return o("currency", currency, "icon_nor", "", "icon_sel", "", "open_link", false, "pay_channel", ch, "pay_channel_name", name, "promotion", "", "renewable", renew, "renewable_quota", renew ? 1 : 0);
    }

    JsonObject createCharge(Req r) {
        User u = auth(r); String ch = r.s("pay_channel"); Object[] g = r.s("goods_id") == null ? null : good(Integer.parseInt(r.s("goods_id")));
        if (g == null) throw err(40030, "product does not exist");
        if (!PAY_CHANNELS.contains(ch)) throw err(30003, "pay channel not offered: " + ch);
        Charge c = new Charge(); c.id = st.nextChargeId++; c.orderId = c.id + 4000; c.userId = u.id; c.goodsId = (int) g[0]; c.channel = ch;
        c.currency = ch.equals("paypal") ? "USD" : "CNY"; c.amount = (int) (ch.equals("paypal") ? g[5] : g[3]); c.autorenew = "1".equals(r.s("autorenew")) && !ch.equals("wx_native_qr");
        c.clientIp = r.ip; c.createdAt = now(); c.expireAt = c.createdAt + CHARGE_SECONDS; c.orderNo = "SO" + fmt(c.createdAt).replaceAll("\\D", "") + c.id;
        c.payUrl = r.base() + "/pay/" + ch + "/" + c.orderNo;
        st.charges.add(c);
        return ok("charge", chargeView(c, true));
    }

    JsonObject chargeView(Charge c, boolean withPay) {
        JsonObject j = o("id", c.id, "order_id", c.orderId, "order_no", c.orderNo, "user_id", c.userId, "amount", c.amount, "usd_amount", c.currency.equals("USD") ? c.amount : (int) good(c.goodsId)[5],
            "currency", c.currency, "channel", c.channel, "sub_channel", c.autorenew ? "autorenew" : "", "claim_paid", false, "client_ip", c.clientIp,
            "created_at", fmt(c.createdAt), "updated_at", fmt(Math.max(c.createdAt, c.paidAt)), "expire_at", fmt(c.expireAt), "paid", c.paid,
            "paid_at", c.paid ? fmt(c.paidAt) : "", "refunded", false, "returnable", false, "sandbox", 1, "upstream", 0);
        if (withPay && c.channel.equals("paypal")) j.add("paypal", o("approval_url", c.payUrl, "state", c.paid ? "approved" : "created"));
        else if (withPay) j.addProperty("qr_url", c.payUrl);
        if (withPay && c.channel.equals("alipay_qr")) j.add("alipay_qr", o("qr_url", c.payUrl, "url", c.payUrl, "paid", c.paid, "credential", o("alipay_qr", c.payUrl, "object", "credential")));
        return j;
    }

    Charge ownCharge(Req r, int id) {
        User u = auth(r); Charge c = st.charges.stream().filter(x -> x.id == id).findFirst().orElse(null);
        if (c == null || c.userId != u.id) throw new ApiException(-3, 404, "charge not found");
        return c;
    }

    /** Admin: the charge is paid; the payer's expiry grows by the goods' days (once). */
    JsonObject payCharge(int id) {
        Charge c = st.charges.stream().filter(x -> x.id == id).findFirst().orElseThrow(() -> new ApiException(-3, 404, "charge not found"));
        if (!c.paid) {
            if (c.expireAt < now()) throw err(30003, "charge expired");
            c.paid = true; c.paidAt = now(); extend(user(c.userId), (int) good(c.goodsId)[2] * DAY);
        }
        return ok("charge", chargeView(c, true), "user", userView(user(c.userId)));
    }

    JsonObject chargesPlay(Req r) {
        User u = auth(r); JsonObject p;
        try { p = JsonParser.parseString(r.s("inapp_purchase_data")).getAsJsonObject(); } catch (Exception e) { throw err(30003, "bad purchase data"); }
        if (r.s("inapp_data_signature") == null || r.s("inapp_data_signature").isEmpty()) throw err(30003, "missing signature");
        String product = p.has("productId") ? p.get("productId").getAsString() : "", order = p.has("orderId") ? p.get("orderId").getAsString() : p.has("purchaseToken") ? p.get("purchaseToken").getAsString() : null;
        Object[] g = null; for (Object[] x : GOODS) if (x[7].equals(product)) g = x;
        if (g == null) throw err(40030, "product does not exist: " + product);
        if (order == null) throw err(30003, "purchase has no orderId");
        if (p.has("purchaseState") && p.get("purchaseState").getAsInt() != 0) throw err(30003, "purchase not completed");
        boolean restore = "1".equals(r.s("restore")), fresh = st.playOrders.add(order);
        if (!fresh && !restore) throw err(40031, "purchase already used");
        if (fresh) extend(u, (int) g[2] * DAY);
        if (p.has("autoRenewing") && p.get("autoRenewing").getAsBoolean()) u.googleSubscriptionStatus = 1;
        return ok("user_id", u.id, "expire_at", fmt(u.expireAt));
    }

    // ---------------------------------------------------------------- telemetry

    JsonObject sts(Req r) {
        String scope = r.s("scope");
        if (!"oss_access".equals(scope) && !"log_access".equals(scope)) throw new ApiException(30003, 400, "unknown scope " + scope);
        User u = optionalUser(r); long exp = now() + 3600;
        JsonObject cred = o("AccessKeyId", "STS." + hex(10), "AccessKeySecret", hex(20), "SecurityToken", hex(32), "Expiration", STS_TIME.format(Instant.ofEpochSecond(exp)));
        st.sts.add(o("scope", scope, "uuid", r.s("uuid"), "user_id", u == null ? null : u.id, "issued_at", fmt(now()), "AccessKeyId", cred.get("AccessKeyId")));
        return ok("credentials", cred);
    }

    /**
     * The file store's PutObject (Aliyun OSS; PUT /bucket/key, header "Authorization: OSS keyId:signature"): the key id
     * must be one of this server's oss_access STS grants; the object is kept as oss/bucket/key. Returns the ETag.
     */
    String putObject(Req r, String authorization, byte[] data) {
        // Unlike Aliyun OSS, which recomputes the request signature from the access key secret and
        // rejects a mismatch or an expired STS token, this stub only takes the key id between "OSS
        // " and the last colon and looks it up among its own oss_access grants. It never checks
        // the signature after the colon, any security token header, or the one-hour expiry given
        // out in sts.
        int colon = authorization == null ? -1 : authorization.lastIndexOf(':');
        String keyId = colon > 4 && authorization.startsWith("OSS ") ? authorization.substring(4, colon) : "";
        JsonObject grant = st.sts.stream().filter(g -> g.get("scope").getAsString().equals("oss_access") && g.get("AccessKeyId").getAsString().equals(keyId))
            .findFirst().orElseThrow(() -> new ApiException(-4, 403, "InvalidAccessKeyId"));
        String[] bucketKey = r.path.substring(1).split("/", 2);
        Path root = dir.resolve("oss"), f = root.resolve(r.path.substring(1)).normalize();
        if (bucketKey.length < 2 || bucketKey[1].isEmpty() || !f.startsWith(root)) throw new ApiException(-4, 400, "InvalidObjectName");
        try { Files.createDirectories(f.getParent()); Files.write(f, data); } catch (Exception e) { throw new ApiException(-2, 500, "store failed: " + e); }
        String md5 = md5(data);
        st.ossObjects.add(o("bucket", bucketKey[0], "key", bucketKey[1], "size", data.length, "md5", md5, "AccessKeyId", keyId,
            "user_id", grant.get("user_id"), "received_at", fmt(now())));
        return "\"" + md5.toUpperCase() + "\"";
    }

    JsonObject store(Req r, String file, JsonObject body) {
        User u = optionalUser(r);
        JsonObject rec = o("received_at", fmt(now()), "user_id", u == null ? null : u.id, "uuid", r.s("uuid"), "ip", r.ip, "body", body);
        try { Files.writeString(dir.resolve(file), G.toJson(rec) + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND); }
        catch (Exception e) { throw new ApiException(-2, 500, "store failed: " + e); }
        return ok();
    }

    JsonArray readJsonl(String file) {
        JsonArray a = new JsonArray();
        try { if (Files.exists(dir.resolve(file))) for (String l : Files.readAllLines(dir.resolve(file))) if (!l.isBlank()) a.add(JsonParser.parseString(l)); }
        catch (Exception e) { throw new ApiException(-2, 500, "read failed: " + e); }
        return a;
    }
}
