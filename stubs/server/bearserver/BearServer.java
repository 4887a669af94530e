/*
 * Stands in for the app's server (not the real server). It answers every address of the app's BaseUrl under
 * /bear/app/... on 127.0.0.1, always with HTTP 200 and {"code","msg","data"}, keeps its state in memory, seeded
 * afresh at each start from seed.json (system property bear.seed), and serves the pages, images and media files
 * whose addresses it hands out. The SMS gateway's part is played by printing each code on the console.
 */
package bearserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class BearServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** The only addresses answered without a valid token. */
    private static final Set<String> OPEN = Set.of("login/appLogin", "sms/sendVerify", "userInfo/forgetPwd", "version/appVersion");
    /** An impression shorter than this is audited as unqualified ("0"). */
    private static final int MIN_IMPRESSION = 10;

    private final HttpServer http;
    private final String base;
    private final Map<String, List<JsonObject>> t = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Log> logs = new LinkedHashMap<>();
    private final Map<String, Attempt> attempts = new HashMap<>();
    private final Random rnd = new Random();
    private String lastCaptcha;
    private int seq = 1000;

    static class User {
        final JsonObject u;
        final Set<String> read = new HashSet<>();
        final Set<String> favs = new LinkedHashSet<>();
        final Map<String, JsonObject> study = new LinkedHashMap<>();

        User(JsonObject u) {
            this.u = u;
        }

        String id() {
            return s(u, "userId");
        }
    }

    /** One visit of a subject's detail screen: the study minutes it reported (heartbeat, studyEnd). */
    static class Log {
        final User user;
        final String subject;
        double minutes;

        Log(User user, String subject) {
            this.user = user;
            this.subject = subject;
        }
    }

    /** A user's sitting of an exam; end is null until submitted. */
    static class Attempt {
        String start, end;
        JsonObject answers = new JsonObject();
        double score;
        int length;
    }

    public static BearServer start(int port) throws IOException {
        return new BearServer(port);
    }

    private BearServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/bear";
        String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("bear.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8);
        seed(JsonParser.parseString(seed.replace("@/", base + "/")).getAsJsonObject());
        http.createContext("/bear/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to this phone, what the SMS would carry. */
    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    /** The text of the last captcha drawn. */
    public synchronized String captchaCode() {
        return lastCaptcha;
    }

    public static void main(String[] args) throws IOException {
        BearServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        JsonObject demo = s.users.values().iterator().next().u;
        System.out.println("Bear server stand-in at " + s.baseUrl() + " (BASEURL of the app)");
        System.out.println("Demo account: phone " + s(demo, "phone") + ", password " + s(demo, "password"));
    }

    // ---- seed ----

    private void seed(JsonObject s) {
        for (String k : s.keySet()) {
            JsonObject tab = s.getAsJsonObject(k);
            if (!tab.has("cols")) {
                continue;
            }
            JsonArray cols = tab.getAsJsonArray("cols");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : tab.getAsJsonArray("rows")) {
                JsonObject o = new JsonObject();
                for (int i = 0; i < r.getAsJsonArray().size(); i++) {
                    o.add(cols.get(i).getAsString(), r.getAsJsonArray().get(i));
                }
                rows.add(o);
            }
            t.put(k, rows);
        }
        for (JsonObject u : t.get("users")) {
            users.put(s(u, "userId"), new User(u));
        }
        s.getAsJsonObject("reads").entrySet().forEach(e -> e.getValue().getAsJsonArray().forEach(v -> users.get(e.getKey()).read.add(v.getAsString())));
        s.getAsJsonObject("favorites").entrySet().forEach(e -> e.getValue().getAsJsonArray().forEach(v -> users.get(e.getKey()).favs.add(v.getAsString())));
        for (JsonObject r : t.get("studies")) {
            users.get(s(r, "userId")).study.put(s(r, "subjectId"), r);
        }
        LocalDateTime day = LocalDate.now().atStartOfDay();
        for (JsonObject e : t.get("exam")) {
            e.addProperty("startTime", day.plusDays(n(e, "from")).format(FMT));
            e.addProperty("endTime", day.plusDays(n(e, "to")).format(FMT));
        }
        for (JsonObject r : t.get("attempts")) {
            JsonObject e = find("exam", "id", s(r, "examId"));
            Attempt a = new Attempt();
            LocalDateTime start = LocalDateTime.parse(s(e, "startTime"), FMT).plusHours(1);
            a.start = start.format(FMT);
            a.length = n(r, "length");
            a.end = start.plusSeconds(a.length).format(FMT);
            a.answers = r.getAsJsonObject("answers");
            grade(e, a);
            attempts.put(s(r, "userId") + "/" + s(e, "id"), a);
        }
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/bear".length());
            if (!path.startsWith("/app/")) {
                Pages.serve(this, ex, path);
                return;
            }
            Map<String, String> p = params(ex);
            String token = ex.getRequestHeaders().getFirst("token");
            User u = token == null ? null : tokens.get(token);
            String a = path.substring("/app/".length());
            JsonObject reply;
            if (u == null && !OPEN.contains(a)) {
                reply = r(3, "登录已失效，请重新登录", null);
            } else if (a.equals("code/captcha")) {
                lastCaptcha = "";
                for (int i = 0; i < 4; i++) {
                    lastCaptcha += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32));
                }
                captchas.put(token, lastCaptcha);
                send(ex, 200, "image/png", Pages.png(lastCaptcha, 100, 40, true));
                return;
            } else {
                try {
                    reply = api(a, p, u, token);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    reply = r(-1, "服务器错误", null);
                }
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        String all = (q == null ? "" : q) + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : all.split("&")) {
            int i = part.indexOf('=');
            if (!part.isEmpty()) {
                p.put(dec(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : dec(part.substring(i + 1)));
            }
        }
        return p;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---- helpers ----

    static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int n(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, s(src, k));
        }
        return o;
    }

    private static JsonObject r(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data == null ? new JsonObject() : data);
    }

    private static JsonObject list(List<JsonObject> l) {
        return obj("list", l);
    }

    List<JsonObject> rows(String table) {
        return t.getOrDefault(table, List.of());
    }

    JsonObject find(String table, String key, String id) {
        return rows(table).stream().filter(o -> s(o, key).equals(id)).findFirst().orElse(null);
    }

    private static List<JsonObject> map(List<JsonObject> l, Predicate<JsonObject> keep, Function<JsonObject, JsonObject> f) {
        return l.stream().filter(keep).map(f).collect(Collectors.toList());
    }

    private static String now() {
        return LocalDateTime.now().format(FMT);
    }

    private static String body(JsonObject x) {
        String b = s(x, "content");
        return b.isEmpty() ? "<p>" + s(x, "title") + "</p>" : b;
    }

    /** A filter parameter the app sent empty matches everything. */
    private static boolean like(String want, String v, boolean exact) {
        return want == null || want.isEmpty() || (exact ? v.equals(want) : v.contains(want));
    }

    private static void inc(JsonObject o, String k) {
        o.addProperty(k, n(o, k) + 1);
    }

    private static String num(double d) {
        return new java.math.BigDecimal(d).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static double minutes(String v) {
        try {
            return Double.parseDouble(v.replace(',', '.'));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private User byPhone(String phone) {
        return users.values().stream().filter(x -> s(x.u, "phone").equals(phone)).findFirst().orElse(null);
    }

    private boolean smsOk(String phone, String code) {
        return code != null && code.equals(sms.get(phone)) && sms.remove(phone) != null;
    }

    /** A detail screen's page address; the item becomes read for the user. */
    private JsonObject page(User u, String kind, String id) {
        if (find(kind, "id", id) == null) {
            return r(4, "该内容已删除", null);
        }
        u.read.add(kind + "/" + id);
        return r(0, "", obj("url", base + "/page/" + kind + "/" + id + ".html"));
    }

    private static Comparator<JsonObject> order(String sortBy, String dateKey) {
        Comparator<JsonObject> c = "2".equals(sortBy) ? Comparator.comparingInt(x -> n(x, "collectNum"))
                : "3".equals(sortBy) ? Comparator.comparingInt(x -> n(x, "browseNum")) : Comparator.comparing(x -> s(x, dateKey));
        return c.reversed();
    }

    private JsonObject target(String type, String id) {
        return "1".equals(type) ? find("subject", "id", id) : "2".equals(type) ? find("garden", "studyScopeId", id) : null;
    }

    private int collects(String type, String id) {
        JsonObject x = target(type, id);
        return n(x, "collectNum") + (int) users.values().stream().filter(v -> v.favs.contains(type + "/" + id)).count();
    }

    private int status(User u, String subjectId) {
        JsonObject rec = u.study.get(subjectId);
        return rec == null ? -1 : n(rec, "status");
    }

    private double studied(User u, String subjectId) {
        double m = 0;
        for (Map.Entry<String, JsonObject> e : u.study.entrySet()) {
            if (subjectId == null || subjectId.equals(e.getKey())) {
                m += e.getValue().has("minutes") ? e.getValue().get("minutes").getAsDouble() : 0;
            }
        }
        for (Log l : logs.values()) {
            if (l.user == u && (subjectId == null || subjectId.equals(l.subject))) {
                m += l.minutes;
            }
        }
        return m;
    }

    private JsonObject subjectRow(User u, JsonObject x) {
        String id = s(x, "id");
        JsonObject o = pick(x, "id", "title", "postDate");
        JsonObject rec = u.study.get(id);
        o.add("endTime", rec == null || !rec.has("endTime") ? null : rec.get("endTime"));
        return merge(o, obj("browseNum", n(x, "browseNum"), "collectNum", collects("1", id), "learnType", n(x, "learnType"), "learningStatus", status(u, id)));
    }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        b.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        return a;
    }

    private JsonObject gardenRow(JsonObject x) {
        return merge(pick(x, "studyScopeId", "studyScopeTypeId", "title", "createTime"),
                obj("browseNum", n(x, "browseNum"), "collectNum", collects("2", s(x, "studyScopeId"))));
    }

    private JsonObject expRow(String subjectId, JsonObject rec) {
        boolean written = !s(rec, "impressionId").isEmpty();
        return obj("impressionId", s(rec, "impressionId"), "subjectId", subjectId, "title", s(find("subject", "id", subjectId), "title"),
                "content", s(rec, "impression"), "status", written ? "1" : "0", "auditStatus", s(rec, "audit"));
    }

    private Map.Entry<String, JsonObject> impression(User u, String impressionId) {
        return u.study.entrySet().stream().filter(e -> !impressionId.isEmpty() && impressionId.equals(s(e.getValue(), "impressionId"))).findFirst().orElse(null);
    }

    private static String audit(String content) {
        return content.length() < MIN_IMPRESSION ? "0" : "1";
    }

    // ---- exams ----

    private List<JsonObject> questions(JsonObject exam) {
        return map(rows("question"), q -> s(q, "paperId").equals(s(exam, "paperId")), q -> q);
    }

    private static int points(JsonObject exam, String type) {
        return n(exam, "0".equals(type) ? "single" : "1".equals(type) ? "multi" : "decide");
    }

    /** "0" not started, "1" open, "2" ended. */
    private static String examStatus(JsonObject e) {
        String now = now();
        return now.compareTo(s(e, "startTime")) < 0 ? "0" : now.compareTo(s(e, "endTime")) < 0 ? "1" : "2";
    }

    private static boolean right(JsonObject q, String answer) {
        return new java.util.TreeSet<>(List.of(answer.split(","))).equals(new java.util.TreeSet<>(List.of(s(q, "solution").split(","))));
    }

    private void grade(JsonObject exam, Attempt a) {
        a.score = 0;
        for (JsonObject q : questions(exam)) {
            a.score += right(q, s(a.answers, s(q, "id"))) ? points(exam, s(q, "type")) : 0;
        }
    }

    private JsonObject question(JsonObject q) {
        String[] opts = "2".equals(s(q, "type")) ? new String[]{"正确", "错误"} : s(q, "options").split("\\|");
        JsonArray ol = new JsonArray();
        for (int i = 0; i < opts.length; i++) {
            ol.add(obj("questionId", s(q, "id"), "items", String.valueOf((char) ('A' + i)), "content", opts[i], "check", false));
        }
        return obj("questionId", s(q, "id"), "title", s(q, "title"), "type", s(q, "type"), "optionList", ol);
    }

    private JsonObject examHead(JsonObject e) {
        return obj("examId", s(e, "id"), "examTimeLength", s(e, "examTimeLength"), "pauseNum", s(e, "pauseNum"),
                "choiceGrade", "每题" + n(e, "single") + "分", "multiChoiceGrade", "每题" + n(e, "multi") + "分", "decideGrade", "每题" + n(e, "decide") + "分");
    }

    private static String grade1(double d) {
        return String.format("%.1f", d);
    }

    // ---- the addresses ----

    private JsonObject api(String a, Map<String, String> p, User u, String token) {
        String id;
        JsonObject x;
        switch (a) {
            case "login/appLogin": {
                User v = byPhone(p.getOrDefault("phone", ""));
                if (v == null || !s(v.u, "password").equals(p.get("password"))) {
                    return r(-1, "手机号或密码错误", null);
                }
                String tk = UUID.randomUUID().toString().replace("-", "");
                tokens.put(tk, v);
                inc(v.u, "logins");
                return r(0, "登录成功", obj("token", tk, "userId", v.id()));
            }
            case "sms/sendVerify": {
                String phone = p.getOrDefault("phone", "");
                boolean known = byPhone(phone) != null;
                if (phone.isEmpty()) {
                    return r(-1, "手机号不能为空", null);
                } else if ("USER_FORGET_PASSWORD".equals(p.get("smsBizType")) && !known) {
                    return r(-1, "该手机号未注册", null);
                } else if ("USER_CHANGE_PHONE".equals(p.get("smsBizType")) && known) {
                    return r(-1, "该手机号已被使用", null);
                }
                String code = String.format("%06d", rnd.nextInt(1000000));
                sms.put(phone, code);
                System.out.println("[SMS to " + phone + "] 您的验证码是" + code);
                return r(0, "验证码已发送", null);
            }
            case "userInfo/forgetPwd": {
                User v = byPhone(p.getOrDefault("phone", ""));
                if (!smsOk(p.get("phone"), p.get("code"))) {
                    return r(-1, "验证码错误", null);
                } else if (v == null) {
                    return r(-1, "该手机号未注册", null);
                }
                v.u.addProperty("password", p.get("password"));
                return r(0, "密码重置成功", null);
            }
            case "userInfo/userInfo":
                return r(0, "", pick(u.u, "name", "departmentName", "policeNo", "phone", "sex", "idNumber", "dutyName"));
            case "userInfo/exit":
                tokens.remove(token);
                return r(0, "退出成功", null);
            case "userInfo/changePwd":
                if (!s(u.u, "password").equals(p.get("password"))) {
                    return r(-1, "原密码错误", null);
                }
                u.u.addProperty("password", p.get("newPassword"));
                tokens.remove(token);
                return r(0, "密码修改成功，请重新登录", null);
            case "userInfo/changePhone":
                if (!smsOk(p.get("phone"), p.get("code"))) {
                    return r(-1, "验证码错误", null);
                } else if (byPhone(p.get("phone")) != null) {
                    return r(-1, "该手机号已被使用", null);
                }
                u.u.addProperty("phone", p.get("phone"));
                return r(0, "手机号修改成功", null);
            case "thematicLearn/passToken":
                return r(0, "", null);

            case "frontpage/appFrontPageList":
                return r(0, "", obj("activeList", map(rows("active"), o -> true, o -> pick(o, "id", "title", "picUrl")),
                        "notificationAnnouncementList", map(rows("notice"), o -> true, o -> read(u, "notice", pick(o, "id", "title", "time"))),
                        "unreadNum", rows("message").stream().filter(o -> !u.read.contains("message/" + s(o, "id"))).count()));
            case "active/appActiveDetail":
                return page(u, "active", p.getOrDefault("activeId", ""));
            case "notificationAnnouncement/appNotificationAnnouncementList":
                return r(0, "", list(map(rows("notice"), o -> true, o -> read(u, "notice", pick(o, "id", "title", "time")))));
            case "notificationAnnouncement/appNotificationAnnouncementDetail":
                return page(u, "notice", p.getOrDefault("noticeId", ""));
            case "systemmessage/appSystemMessageList":
                return r(0, "", list(map(rows("message"), o -> true, o -> read(u, "message",
                        merge(pick(o, "id", "type", "bid", "subjectType", "title", "content", "createTime"), obj("time", s(o, "createTime")))))));
            case "systemmessage/appSystemMessageDetail":
                return page(u, "message", p.getOrDefault("systemMessageId", ""));

            case "studyScope/listStudyScopeType":
                return r(0, "", list(map(rows("gardenType"), o -> true, o -> pick(o, "studyScopeTypeId", "studyScopeTypeName", "picUrl"))));
            case "studyScope/listStudyScope": {
                List<JsonObject> l = map(rows("garden"), o -> s(o, "studyScopeTypeId").equals(p.get("studyScopeTypeId")), this::gardenRow);
                l.sort(order(p.get("sortBy"), "createTime"));
                return r(0, "", list(l));
            }
            case "studyScope/getStudyScope":
                id = p.getOrDefault("studyScopeId", "");
                if ((x = find("garden", "studyScopeId", id)) == null) {
                    return r(4, "该内容已删除", null);
                }
                inc(x, "browseNum");
                inc(u.u, "gardenViews");
                return r(0, "", merge(gardenRow(x), merge(pick(x, "type", "videoUrl", "zipVideoUrl"),
                        obj("content", body(x), "collect", u.favs.contains("2/" + id)))));

            case "subject/listSubject": {
                List<JsonObject> l = map(rows("subject"), o -> like(p.get("key"), s(o, "title"), false), o -> subjectRow(u, o));
                l.sort(order(p.get("sortBy"), "postDate"));
                return r(0, "", list(l));
            }
            case "subject/myListSubject": {
                String st = p.getOrDefault("status", "");
                return r(0, "", list(map(rows("subject"), o -> u.study.containsKey(s(o, "id"))
                        && (st.isEmpty() || st.equals(String.valueOf(status(u, s(o, "id"))))), o -> subjectRow(u, o))));
            }
            case "subject/getSubject": {
                id = p.getOrDefault("subjectId", "");
                if ((x = find("subject", "id", id)) == null) {
                    return r(4, "该专题已删除", null);
                }
                inc(x, "browseNum");
                String logId = String.valueOf(++seq);
                logs.put(logId, new Log(u, id));
                JsonObject rec = u.study.getOrDefault(id, new JsonObject());
                return r(0, "", merge(subjectRow(u, x), merge(pick(x, "videoUrl", "isWriteImpression"), obj("content", body(x),
                        "contentUrl", "", "readTime", n(x, "readTime"), "impressionStatus", s(rec, "impressionId").isEmpty() ? 0 : 1,
                        "learningTimeLength", studied(u, id), "impressionContent", s(rec, "impression"), "collect", u.favs.contains("1/" + id),
                        "browseLogId", logId, "impressionId", s(rec, "impressionId"), "impressionAuditStatus", s(rec, "audit")))));
            }
            case "subject/studyStart":
                if (find("subject", "id", p.getOrDefault("id", "")) == null) {
                    return r(-1, "该专题已删除", null);
                }
                return status(u, p.get("id")) < 0 ? r(-1, "该专题不在您的学习计划中", null) : r(0, "开始学习", null);
            case "subject/studyEnd": {
                id = p.getOrDefault("subjectId", "");
                JsonObject rec = u.study.get(id);
                if (rec == null) {
                    return r(-1, "该专题不在您的学习计划中", null);
                }
                Log log = null;
                for (Log l : logs.values()) {
                    log = l.user == u && l.subject.equals(id) ? l : log;
                }
                if (log == null) {
                    logs.put(String.valueOf(++seq), log = new Log(u, id));
                }
                log.minutes = Math.max(log.minutes, minutes(p.getOrDefault("learningTimeLength", "")));
                if (n(rec, "status") != 1) {
                    rec.addProperty("status", 1);
                    rec.addProperty("endTime", now());
                }
                return r(0, "学习完成", null);
            }
            case "thematicLearn/heartbeat": {
                Log log = logs.get(p.getOrDefault("browseLogId", ""));
                if (log != null && log.user == u) {
                    log.minutes = Math.max(log.minutes, minutes(p.getOrDefault("learningTimeLength", "")));
                }
                return r(0, "", null);
            }
            case "code/checkoutPicCode": {
                String c = captchas.get(token);
                if (c == null || !c.equalsIgnoreCase(p.getOrDefault("captcha", ""))) {
                    return r(-1, "验证码错误", null);
                }
                captchas.remove(token);
                return r(0, "验证成功", null);
            }

            case "favorite/appCollectList":
            case "favorite/appCancelCollectList": {
                String type = p.getOrDefault("type", "");
                id = p.getOrDefault("collectId", "");
                boolean add = a.endsWith("appCollectList");
                if (target(type, id) == null) {
                    return r(4, "该内容已删除", null);
                } else if (add ? !u.favs.add(type + "/" + id) : !u.favs.remove(type + "/" + id)) {
                    return r(10, add ? "已收藏" : "未收藏", null);
                }
                return r(0, add ? "收藏成功" : "取消收藏成功", obj("num", collects(type, id)));
            }
            case "favorite/myFavoriteList": {
                String type = p.getOrDefault("type", "");
                List<JsonObject> l = new ArrayList<>();
                for (String f : u.favs) {
                    String fid = f.substring(f.indexOf('/') + 1);
                    if (!f.startsWith(type + "/") || (x = target(type, fid)) == null) {
                        continue;
                    }
                    JsonObject o = "1".equals(type) ? merge(pick(x, "id", "title", "postDate", "browseNum", "learnType"),
                            obj("learningStatus", String.valueOf(status(u, fid))))
                            : merge(pick(x, "title", "createTime", "browseNum"), obj("id", fid,
                            "studyScopeTypeName", s(find("gardenType", "studyScopeTypeId", s(x, "studyScopeTypeId")), "studyScopeTypeName")));
                    l.add(0, merge(o, obj("collectId", fid, "collectNum", String.valueOf(collects(type, fid)))));
                }
                return r(0, "", list(l));
            }
            case "favorite/batchDelete":
                for (String f : p.getOrDefault("ids", "").split(",")) {
                    u.favs.remove(p.get("type") + "/" + f.trim());
                }
                return r(0, "删除成功", null);

            case "experience/experienceList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : rows("subject")) {
                    JsonObject rec = u.study.get(s(o, "id"));
                    if (rec != null && n(rec, "status") == 1 && !"0".equals(s(o, "isWriteImpression"))) {
                        JsonObject e = expRow(s(o, "id"), rec);
                        if (like(p.get("status"), s(e, "status"), true) && like(p.get("auditStatus"), s(e, "auditStatus"), true)) {
                            l.add(e);
                        }
                    }
                }
                return r(0, "", list(l));
            }
            case "experience/write": {
                id = p.getOrDefault("subjectId", "");
                String content = p.getOrDefault("content", "").trim();
                JsonObject rec = u.study.get(id);
                if (find("subject", "id", id) == null) {
                    return r(4, "该专题已删除", null);
                } else if (rec == null || n(rec, "status") != 1) {
                    return r(-1, "您的学习尚未完成,无法提交心得", null);
                } else if (!s(rec, "impressionId").isEmpty()) {
                    return r(-1, "心得已提交", null);
                } else if (content.isEmpty()) {
                    return r(-1, "心得不能为空", null);
                }
                rec.addProperty("impressionId", String.valueOf(++seq));
                rec.addProperty("impression", content);
                rec.addProperty("audit", audit(content));
                return r(0, "提交成功", expRow(id, rec));
            }
            case "experience/editExperience":
            case "experience/deleteExperience": {
                Map.Entry<String, JsonObject> e = impression(u, p.getOrDefault("impressionId", ""));
                String content = p.getOrDefault("content", "").trim();
                if (e == null) {
                    return r(4, "该心得已删除", null);
                } else if (a.endsWith("deleteExperience")) {
                    for (String k : new String[]{"impressionId", "impression", "audit"}) {
                        e.getValue().remove(k);
                    }
                    return r(0, "删除成功", null);
                } else if (content.isEmpty()) {
                    return r(-1, "心得不能为空", null);
                }
                e.getValue().addProperty("impression", content);
                e.getValue().addProperty("audit", audit(content));
                return r(0, "修改成功", expRow(e.getKey(), e.getValue()));
            }

            case "exam/list": {
                boolean done = "1".equals(p.get("status"));
                JsonArray l = new JsonArray();
                for (JsonObject e : rows("exam")) {
                    Attempt at = attempts.get(u.id() + "/" + s(e, "id"));
                    boolean sub = at != null && at.end != null;
                    if (done == (sub || "2".equals(examStatus(e)))) {
                        l.add(merge(pick(e, "id", "title", "startTime", "endTime"), obj("examTime", at != null ? at.start : s(e, "startTime"),
                                "finishTime", sub ? at.end : s(e, "endTime"), "getGrade", sub ? grade1(at.score) : "-1.0")));
                    }
                }
                return r(0, "", obj("data", l));
            }
            case "exam/getDateTime":
                return r(0, "", new JsonPrimitive(now()));
        }
        if (a.startsWith("exam/")) {
            return exam(a, p, u);
        }
        return others(a, p, u);
    }

    private JsonObject read(User u, String kind, JsonObject o) {
        o.addProperty("read", u.read.contains(kind + "/" + s(o, "id")));
        return o;
    }

    private JsonObject exam(String a, Map<String, String> p, User u) {
        String id = p.getOrDefault("examId", "");
        JsonObject e = find("exam", "id", id);
        if (e == null) {
            return r(a.equals("exam/cloneExam") || a.equals("exam/webCloneExam") ? -1 : 4, "该考试已删除", null);
        }
        String key = u.id() + "/" + id;
        Attempt at = attempts.get(key);
        boolean sub = at != null && at.end != null;
        List<JsonObject> qs = questions(e);
        switch (a) {
            case "exam/getExam": {
                int[] c = new int[3];
                int total = 0;
                for (JsonObject q : qs) {
                    c[n(q, "type")]++;
                    total += points(e, s(q, "type"));
                }
                return r(0, "", obj("choiceQuestionNum", "" + c[0], "multiChoiceQuestionNum", "" + c[1], "decideQuestionNum", "" + c[2],
                        "examTimeLength", s(e, "examTimeLength"), "total", "" + total, "startTime", s(e, "startTime"),
                        "examStatus", examStatus(e), "submitStatus", sub ? "1" : "0"));
            }
            case "exam/startExam":
                if (sub) {
                    return r(-1, "试卷已提交", null);
                } else if (!"1".equals(examStatus(e))) {
                    return r(-1, "0".equals(examStatus(e)) ? "考试尚未开始" : "考试已结束", null);
                } else if (at == null) {
                    attempts.put(key, at = new Attempt());
                    at.start = now();
                }
                return r(0, "开始考试", new JsonPrimitive(at.start));
            case "exam/getExamInfo":
                return r(0, "", merge(examHead(e), obj("startTime", now(), "questionInfos", map(qs, q -> true, this::question))));
            case "exam/cloneExam":
                if (sub) {
                    return r(-1, "试卷已提交", null);
                } else if (at == null) {
                    attempts.put(key, at = new Attempt());
                    at.start = p.getOrDefault("startTime", "").isEmpty() ? now() : p.get("startTime");
                }
                at.answers = JsonParser.parseString(p.getOrDefault("solution", "").isEmpty() ? "{}" : p.get("solution")).getAsJsonObject();
                at.length = (int) minutes(p.getOrDefault("length", "0"));
                at.end = now();
                grade(e, at);
                return r(0, "交卷成功", null);
            case "exam/webCloneExam": {
                if (!sub) {
                    return r(-1, "试卷尚未提交", null);
                }
                int total = qs.stream().mapToInt(q -> points(e, s(q, "type"))).sum();
                double ratio = total == 0 ? 0 : at.score / total;
                return r(0, "", obj("getGrade", grade1(at.score), "resultStatus", ratio >= 0.9 ? "2" : ratio >= 0.6 ? "1" : "0",
                        "startTime", at.start, "endTime", at.end));
            }
            case "exam/getExamInfoAnalysis": {
                if (!sub && !"2".equals(examStatus(e))) {
                    return r(-1, "考试结束后才能查看解析", null);
                }
                JsonObject ans = sub ? at.answers : new JsonObject();
                return r(0, "", merge(examHead(e), obj("paperId", s(e, "paperId"), "examName", s(e, "title"),
                        "startTime", at != null ? at.start : s(e, "startTime"), "endTime", sub ? at.end : s(e, "endTime"),
                        "questionInfos", map(qs, q -> true, q -> merge(question(q), obj("userSolution", s(ans, s(q, "id")),
                                "solution", s(q, "solution"), "analysis", s(q, "analysis"), "resultType", right(q, s(ans, s(q, "id"))) ? "TRUE" : "FALSE"))))));
            }
        }
        return r(-1, "接口不存在", null);
    }

    private JsonObject others(String a, Map<String, String> p, User u) {
        JsonObject x;
        switch (a) {
            case "law/lawList":
                return r(0, "", list(map(rows("law"), o -> like(p.get("keyTitle"), s(o, "title"), false), o -> merge(pick(o, "id", "title", "createTime", "source"),
                        obj("readFlag", u.read.contains("law/" + s(o, "id")) ? "1" : "0")))));
            case "law/lawDetail":
                return page(u, "law", p.getOrDefault("lawId", ""));
            case "meetingColumn/appMeetingColumnList":
                return r(0, "", list(map(rows("meeting"), o -> like(p.get("keyCondition"), s(o, "title"), false), o -> read(u, "meeting", pick(o, "id", "title", "time")))));
            case "meetingColumn/appMeetingColumnDetail":
                return page(u, "meeting", p.getOrDefault("id", ""));
            case "psychological/listPsychological":
                return r(0, "", list(map(rows("psy"), o -> like(p.get("title"), s(o, "title"), false), o -> merge(pick(o, "id", "title", "createTime", "videoUrl"),
                        obj("content", body(o), "readed", u.read.contains("psy/" + s(o, "id")))))));
            case "psychological/getPsychological":
                if ((x = find("psy", "id", p.getOrDefault("psychologicalCounselingId", ""))) == null) {
                    return r(4, "该内容已删除", null);
                }
                u.read.add("psy/" + s(x, "id"));
                return r(0, "", merge(pick(x, "id", "title", "createTime", "videoUrl"), obj("content", body(x), "readed", true)));

            case "opinion/opinionList": {
                List<JsonObject> l = map(rows("opinion"), o -> s(o, "userId").equals(u.id()), o -> merge(pick(o, "id", "content", "createTime", "reply"),
                        obj("replyStatus", s(o, "reply").isEmpty() ? "0" : "1")));
                l.sort(Comparator.comparing((JsonObject o) -> s(o, "createTime")).reversed());
                return r(0, "", list(l));
            }
            case "opinion/opinionDetail":
                x = find("opinion", "id", p.getOrDefault("opinionId", ""));
                if (x == null || !s(x, "userId").equals(u.id())) {
                    return r(4, "该意见已删除", null);
                }
                return r(0, "", pick(x, "content", "reply"));
            case "opinion/addOpinion": {
                String content = p.getOrDefault("content", "").trim();
                if (content.isEmpty()) {
                    return r(-1, "意见不能为空", null);
                }
                t.computeIfAbsent("opinion", k -> new ArrayList<>()).add(obj("id", String.valueOf(++seq), "userId", u.id(),
                        "content", content, "createTime", now(), "reply", ""));
                return r(0, "提交成功", null);
            }

            case "statistics/myStatistics": {
                int all = 0, fin = 0, imp = 0, impAll = 0;
                for (JsonObject o : rows("subject")) {
                    JsonObject rec = u.study.get(s(o, "id"));
                    if (rec != null) {
                        boolean f = n(rec, "status") == 1, w = !"0".equals(s(o, "isWriteImpression"));
                        all++;
                        fin += f ? 1 : 0;
                        impAll += w ? 1 : 0;
                        imp += w && !s(rec, "impressionId").isEmpty() ? 1 : 0;
                    }
                }
                return r(0, "", obj("loginCount", "" + n(u.u, "logins"), "learningTimeSum", num(studied(u, null)),
                        "studyFinishedCount", "" + fin, "studyAllCount", "" + all, "impressionFinishedCount", "" + imp,
                        "impressionAllCount", "" + impAll, "studyScopeBrowseNum", "" + n(u.u, "gardenViews")));
            }
            case "version/appVersion":
                return r(0, "", pick(rows("version").stream().max(Comparator.comparingInt(o -> n(o, "versionCode"))).orElseThrow(),
                        "version", "remark", "url"));
        }
        return r(-1, "接口不存在", null);
    }
}
