/*
 * Stands in for the app's server (not the real server). It answers every address of the app's BaseUrl under
 * /bear/app/... on 127.0.0.1, always with HTTP 200 and {"code","msg","data"}, keeps its state in memory, seeded
 * afresh at each start from seed.json (system property bear.seed), and serves the pages, pictures and media files
 * whose addresses it hands out (Pages). The SMS gateway's part is played by printing each code on the console.
 */
package bearserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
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
    /** Set by a test to stop the clock at a time of its choosing; null = the real clock. */
    private LocalDateTime clock;
    private int seq = 1000;

    /** An account (its seed row) with what it has read, its favourites ("type/id") and its study plan by subject id. */
    static class User {
        final JsonObject u;
        final Set<String> read = new HashSet<>();
        final Set<String> favs = new LinkedHashSet<>();
        final Map<String, JsonObject> study = new LinkedHashMap<>();

        User(JsonObject u) {
            this.u = u;
        }
    }

    /** One visit of a subject's detail screen and the study minutes it reported (heartbeat, studyEnd). */
    static class Log {
        final User user;
        final String subject;
        double minutes;

        Log(User user, String subject) {
            this.user = user;
            this.subject = subject;
        }
    }

    /** A user's sitting of an exam; end stays null until it is submitted. */
    static class Attempt {
        String start, end;
        JsonObject answers = new JsonObject();
        double score;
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

    /** Test hook: the server's clock stands at this time from now on (null: the real clock again). */
    public synchronized void clock(LocalDateTime at) {
        clock = at;
    }

    /** Publishes an app version (what an upload would do); appVersion answers the highest versionCode. */
    public synchronized void addVersion(int versionCode, String version, String remark) {
        rows("version").add(obj("versionCode", versionCode, "version", version, "remark", remark, "url", base + "/media/bear-" + version + ".apk"));
    }

    public static void main(String[] args) throws IOException {
        BearServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        JsonObject demo = s.users.values().iterator().next().u;
        System.out.println("Bear server stand-in at " + s.baseUrl() + " (the app's BASEURL)");
        System.out.println("Demo account: phone " + s(demo, "phone") + ", password " + s(demo, "password"));
    }

    /** Tables are {"cols":[..],"rows":[[..],..]} (a short row leaves its last columns out); reads and favorites map a userId to keys. */
    private void seed(JsonObject s) {
        for (String k : s.keySet()) {
            if (!s.getAsJsonObject(k).has("cols")) continue;
            JsonArray cols = s.getAsJsonObject(k).getAsJsonArray("cols");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement r : s.getAsJsonObject(k).getAsJsonArray("rows")) {
                JsonObject o = new JsonObject();
                for (int i = 0; i < r.getAsJsonArray().size(); i++) o.add(cols.get(i).getAsString(), r.getAsJsonArray().get(i));
                rows.add(o);
            }
            t.put(k, rows);
        }
        for (JsonObject u : rows("users")) users.put(s(u, "userId"), new User(u));
        s.getAsJsonObject("reads").entrySet().forEach(e -> e.getValue().getAsJsonArray().forEach(v -> users.get(e.getKey()).read.add(v.getAsString())));
        s.getAsJsonObject("favorites").entrySet().forEach(e -> e.getValue().getAsJsonArray().forEach(v -> users.get(e.getKey()).favs.add(v.getAsString())));
        for (JsonObject r : rows("studies")) users.get(s(r, "userId")).study.put(s(r, "subjectId"), r);
        // exam windows are whole days counted from today, so the open ones stay open
        LocalDateTime day = LocalDate.now().atStartOfDay();
        for (JsonObject e : rows("exam")) {
            e.addProperty("startTime", day.plusDays(n(e, "from")).format(FMT));
            e.addProperty("endTime", day.plusDays(n(e, "to")).format(FMT));
        }
        for (JsonObject r : rows("attempts")) {
            JsonObject e = find("exam", "id", s(r, "examId"));
            LocalDateTime start = LocalDateTime.parse(s(e, "startTime"), FMT).plusHours(1);
            Attempt a = new Attempt();
            a.start = start.format(FMT);
            a.end = start.plusSeconds(n(r, "length")).format(FMT);
            a.answers = r.getAsJsonObject("answers");
            grade(e, a);
            attempts.put(s(r, "userId") + "/" + s(e, "id"), a);
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/bear".length());
            if (!path.startsWith("/app/")) {
                Pages.serve(this, ex, path);
                return;
            }
            Map<String, String> p = params(ex);
            String token = ex.getRequestHeaders().getFirst("token"), a = path.substring("/app/".length());
            User u = token == null ? null : tokens.get(token);
            JsonObject reply;
            if (u == null && !OPEN.contains(a)) {
                reply = r(3, "登录已失效，请重新登录", null);
            } else if (a.equals("code/captcha")) {
                lastCaptcha = "";
                for (int i = 0; i < 4; i++) lastCaptcha += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32));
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

    /** The form body and the query string together; a parameter not sent reads "". */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>() {
            @Override
            public String get(Object k) {
                return getOrDefault(k, "");
            }
        };
        String q = ex.getRequestURI().getRawQuery();
        for (String part : ((q == null ? "" : q) + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).split("&")) {
            int i = part.indexOf('=');
            if (!part.isEmpty()) p.put(dec(i < 0 ? part : part.substring(0, i)), i < 0 ? "" : dec(part.substring(i + 1)));
        }
        return p;
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int n(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    /** The given columns of a row, as strings. */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(src, k));
        return o;
    }

    private static JsonObject merge(JsonObject a, JsonObject b) {
        b.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
        return a;
    }

    private static JsonObject r(int code, String msg, Object data) {
        return obj("code", code, "msg", msg, "data", data == null ? new JsonObject() : data);
    }

    List<JsonObject> rows(String table) {
        return t.getOrDefault(table, List.of());
    }

    JsonObject find(String table, String key, String id) {
        return rows(table).stream().filter(o -> s(o, key).equals(id)).findFirst().orElse(null);
    }

    private static List<JsonObject> each(List<JsonObject> l, Predicate<JsonObject> keep, Function<JsonObject, JsonObject> f) {
        return l.stream().filter(keep).map(f).collect(Collectors.toList());
    }

    private static JsonObject list(List<JsonObject> l) {
        return obj("list", l);
    }

    private String now() {
        return (clock != null ? clock : LocalDateTime.now()).format(FMT);
    }

    private static String body(JsonObject x) {
        return s(x, "content").isEmpty() ? "<p>" + s(x, "title") + "</p>" : s(x, "content");
    }

    /** A filter the app sent empty matches everything. */
    private static boolean like(String want, String v, boolean exact) {
        return want == null || want.isEmpty() || (exact ? v.equals(want) : v.contains(want));
    }

    private static void inc(JsonObject o, String k) {
        o.addProperty(k, n(o, k) + 1);
    }

    /** learningTimeLength comes as DecimalFormat("0.00") minutes, whose separator follows the locale. */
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
        if (find(kind, "id", id) == null) return r(4, "该内容已删除", null);
        u.read.add(kind + "/" + id);
        return r(0, "", obj("url", base + "/page/" + kind + "/" + id + ".html"));
    }

    private JsonObject read(User u, String kind, String flag, JsonObject o) {
        o.addProperty(flag, u.read.contains(kind + "/" + s(o, "id")));
        return o;
    }

    /** sortBy "1" newest first, "2" most collected, "3" most browsed. */
    private static List<JsonObject> sort(List<JsonObject> l, String sortBy, String dateKey) {
        Comparator<JsonObject> c = "2".equals(sortBy) ? Comparator.comparingInt(x -> n(x, "collectNum"))
                : "3".equals(sortBy) ? Comparator.comparingInt(x -> n(x, "browseNum")) : Comparator.comparing(x -> s(x, dateKey));
        l.sort(c.reversed());
        return l;
    }

    /** A favourite's item: type "1" a subject, "2" a study garden item. */
    private JsonObject target(String type, String id) {
        return "1".equals(type) ? find("subject", "id", id) : "2".equals(type) ? find("garden", "studyScopeId", id) : null;
    }

    private int collects(String type, String id) {
        return n(target(type, id), "collectNum") + (int) users.values().stream().filter(v -> v.favs.contains(type + "/" + id)).count();
    }

    /** -1 not in the user's plan, 0 in progress, 1 finished. */
    private static int status(User u, String subjectId) {
        return u.study.containsKey(subjectId) ? n(u.study.get(subjectId), "status") : -1;
    }

    /** Minutes studied: the seeded ones plus the most each visit reported; subjectId null for all. */
    private double studied(User u, String subjectId) {
        double m = 0;
        for (Map.Entry<String, JsonObject> e : u.study.entrySet()) {
            if (subjectId == null || subjectId.equals(e.getKey())) m += n(e.getValue(), "minutes");
        }
        for (Log l : logs.values()) {
            if (l.user == u && (subjectId == null || subjectId.equals(l.subject))) m += l.minutes;
        }
        return m;
    }

    private JsonObject subjectRow(User u, JsonObject x) {
        String id = s(x, "id");
        JsonObject o = pick(x, "id", "title", "postDate");
        o.add("endTime", u.study.containsKey(id) ? u.study.get(id).get("endTime") : null);
        return merge(o, obj("browseNum", n(x, "browseNum"), "collectNum", collects("1", id), "learnType", n(x, "learnType"), "learningStatus", status(u, id)));
    }

    private JsonObject gardenRow(JsonObject x) {
        return merge(pick(x, "studyScopeId", "studyScopeTypeId", "title", "createTime"),
                obj("browseNum", n(x, "browseNum"), "collectNum", collects("2", s(x, "studyScopeId"))));
    }

    /** status "0" not written yet, "1" written; auditStatus "0" unqualified, "1" qualified. */
    private JsonObject expRow(String subjectId, JsonObject rec) {
        return obj("impressionId", s(rec, "impressionId"), "subjectId", subjectId, "title", s(find("subject", "id", subjectId), "title"),
                "content", s(rec, "impression"), "status", s(rec, "impressionId").isEmpty() ? "0" : "1", "auditStatus", s(rec, "audit"));
    }

    private static String audit(String content) {
        return content.length() < MIN_IMPRESSION ? "0" : "1";
    }

    private List<JsonObject> questions(JsonObject exam) {
        return rows("question").stream().filter(q -> s(q, "paperId").equals(s(exam, "paperId"))).collect(Collectors.toList());
    }

    /** Points of one question of the type: "0" single, "1" multiple, "2" true/false. */
    private static int points(JsonObject exam, String type) {
        return n(exam, "0".equals(type) ? "single" : "1".equals(type) ? "multi" : "decide");
    }

    /** "0" not started, "1" open, "2" ended. */
    private String examStatus(JsonObject e) {
        return now().compareTo(s(e, "startTime")) < 0 ? "0" : now().compareTo(s(e, "endTime")) < 0 ? "1" : "2";
    }

    /** Multiple choice answers come as "A,C": compared as sets. */
    private static boolean right(JsonObject q, String answer) {
        return new TreeSet<>(List.of(answer.split(","))).equals(new TreeSet<>(List.of(s(q, "solution").split(","))));
    }

    private void grade(JsonObject exam, Attempt a) {
        a.score = 0;
        for (JsonObject q : questions(exam)) a.score += right(q, s(a.answers, s(q, "id"))) ? points(exam, s(q, "type")) : 0;
    }

    /** Options are "text|text|.." lettered A, B, ..; true/false is A 正确, B 错误. */
    private JsonObject question(JsonObject q) {
        String[] opts = "2".equals(s(q, "type")) ? new String[]{"正确", "错误"} : s(q, "options").split("\\|");
        JsonArray ol = new JsonArray();
        for (int i = 0; i < opts.length; i++) ol.add(obj("questionId", s(q, "id"), "items", "" + (char) ('A' + i), "content", opts[i], "check", false));
        return obj("questionId", s(q, "id"), "title", s(q, "title"), "type", s(q, "type"), "optionList", ol);
    }

    private JsonObject examHead(JsonObject e) {
        return obj("examId", s(e, "id"), "examTimeLength", s(e, "examTimeLength"), "pauseNum", s(e, "pauseNum"), "choiceGrade", "每题" + n(e, "single") + "分",
                "multiChoiceGrade", "每题" + n(e, "multi") + "分", "decideGrade", "每题" + n(e, "decide") + "分");
    }

    private JsonObject api(String a, Map<String, String> p, User u, String token) {
        String id = "";
        JsonObject x;
        switch (a) {
            case "login/appLogin": {
                User v = byPhone(p.get("phone"));
                if (v == null || !s(v.u, "password").equals(p.get("password"))) return r(-1, "手机号或密码错误", null);
                String tk = UUID.randomUUID().toString().replace("-", "");
                tokens.put(tk, v);
                inc(v.u, "logins");
                return r(0, "登录成功", obj("token", tk, "userId", s(v.u, "userId")));
            }
            case "sms/sendVerify": {
                String phone = p.get("phone"), biz = p.get("smsBizType");
                if (phone.isEmpty()) return r(-1, "手机号不能为空", null);
                if ("USER_FORGET_PASSWORD".equals(biz) && byPhone(phone) == null) return r(-1, "该手机号未注册", null);
                if ("USER_CHANGE_PHONE".equals(biz) && byPhone(phone) != null) return r(-1, "该手机号已被使用", null);
                sms.put(phone, String.format("%06d", rnd.nextInt(1000000)));
                System.out.println("[SMS to " + phone + "] 您的验证码是" + sms.get(phone));
                return r(0, "验证码已发送", null);
            }
            case "userInfo/forgetPwd": {
                User v = byPhone(p.get("phone"));
                if (!smsOk(p.get("phone"), p.get("code"))) return r(-1, "验证码错误", null);
                if (v == null) return r(-1, "该手机号未注册", null);
                v.u.addProperty("password", p.get("password"));
                return r(0, "密码重置成功", null);
            }
            case "userInfo/userInfo":
                return r(0, "", pick(u.u, "name", "departmentName", "policeNo", "phone", "sex", "idNumber", "dutyName"));
            case "userInfo/exit":
                tokens.remove(token);
                return r(0, "退出成功", null);
            case "userInfo/changePwd":
                if (!s(u.u, "password").equals(p.get("password"))) return r(-1, "原密码错误", null);
                u.u.addProperty("password", p.get("newPassword"));
                tokens.remove(token);
                return r(0, "密码修改成功，请重新登录", null);
            case "userInfo/changePhone":
                if (!smsOk(p.get("phone"), p.get("code"))) return r(-1, "验证码错误", null);
                if (byPhone(p.get("phone")) != null) return r(-1, "该手机号已被使用", null);
                u.u.addProperty("phone", p.get("phone"));
                return r(0, "手机号修改成功", null);
            case "thematicLearn/passToken":
                return r(0, "", null);
            case "version/appVersion":
                return r(0, "", pick(rows("version").stream().max(Comparator.comparingInt(o -> n(o, "versionCode"))).orElseThrow(), "version", "remark", "url"));

            case "frontpage/appFrontPageList":
                return r(0, "", obj("activeList", each(rows("active"), o -> true, o -> pick(o, "id", "title", "picUrl")),
                        "notificationAnnouncementList", each(rows("notice"), o -> true, o -> read(u, "notice", "read", pick(o, "id", "title", "time"))),
                        "unreadNum", rows("message").stream().filter(o -> !u.read.contains("message/" + s(o, "id"))).count()));
            case "active/appActiveDetail":
                return page(u, "active", p.get("activeId"));
            case "notificationAnnouncement/appNotificationAnnouncementList":
                return r(0, "", list(each(rows("notice"), o -> true, o -> read(u, "notice", "read", pick(o, "id", "title", "time")))));
            case "notificationAnnouncement/appNotificationAnnouncementDetail":
                return page(u, "notice", p.get("noticeId"));
            case "systemmessage/appSystemMessageList":
                return r(0, "", list(each(rows("message"), o -> true, o -> read(u, "message", "read",
                        merge(pick(o, "id", "type", "bid", "subjectType", "title", "content", "createTime"), obj("time", s(o, "createTime")))))));
            case "systemmessage/appSystemMessageDetail":
                return page(u, "message", p.get("systemMessageId"));
            case "law/lawList":
                return r(0, "", list(each(rows("law"), o -> like(p.get("keyTitle"), s(o, "title"), false),
                        o -> merge(pick(o, "id", "title", "createTime", "source"), obj("readFlag", u.read.contains("law/" + s(o, "id")) ? "1" : "0")))));
            case "law/lawDetail":
                return page(u, "law", p.get("lawId"));
            case "meetingColumn/appMeetingColumnList":
                return r(0, "", list(each(rows("meeting"), o -> like(p.get("keyCondition"), s(o, "title"), false), o -> read(u, "meeting", "read", pick(o, "id", "title", "time")))));
            case "meetingColumn/appMeetingColumnDetail":
                return page(u, "meeting", p.get("id"));
            case "psychological/listPsychological":
                return r(0, "", list(each(rows("psy"), o -> like(p.get("title"), s(o, "title"), false),
                        o -> read(u, "psy", "readed", merge(pick(o, "id", "title", "createTime", "videoUrl"), obj("content", body(o)))))));
            case "psychological/getPsychological":
                if ((x = find("psy", "id", p.get("psychologicalCounselingId"))) == null) return r(4, "该内容已删除", null);
                u.read.add("psy/" + s(x, "id"));
                return r(0, "", read(u, "psy", "readed", merge(pick(x, "id", "title", "createTime", "videoUrl"), obj("content", body(x)))));

            case "studyScope/listStudyScopeType":
                return r(0, "", list(each(rows("gardenType"), o -> true, o -> pick(o, "studyScopeTypeId", "studyScopeTypeName", "picUrl"))));
            case "studyScope/listStudyScope":
                return r(0, "", list(sort(each(rows("garden"), o -> s(o, "studyScopeTypeId").equals(p.get("studyScopeTypeId")), this::gardenRow), p.get("sortBy"), "createTime")));
            case "studyScope/getStudyScope":
                if ((x = find("garden", "studyScopeId", id = p.get("studyScopeId"))) == null) return r(4, "该内容已删除", null);
                inc(x, "browseNum");
                inc(u.u, "gardenViews");
                return r(0, "", merge(gardenRow(x), merge(pick(x, "type", "videoUrl", "zipVideoUrl"), obj("content", body(x), "collect", u.favs.contains("2/" + id)))));

            case "subject/listSubject":
                return r(0, "", list(sort(each(rows("subject"), o -> like(p.get("key"), s(o, "title"), false), o -> subjectRow(u, o)), p.get("sortBy"), "postDate")));
            case "subject/myListSubject":
                return r(0, "", list(each(rows("subject"), o -> u.study.containsKey(s(o, "id")) && like(p.get("status"), "" + status(u, s(o, "id")), true), o -> subjectRow(u, o))));
            case "subject/getSubject": {
                if ((x = find("subject", "id", id = p.get("subjectId"))) == null) return r(4, "该专题已删除", null);
                inc(x, "browseNum");
                String logId = "" + ++seq;
                logs.put(logId, new Log(u, id));
                JsonObject rec = u.study.get(id);
                return r(0, "", merge(subjectRow(u, x), merge(pick(x, "videoUrl", "isWriteImpression"), obj("content", body(x), "contentUrl", "",
                        "readTime", n(x, "readTime"), "impressionStatus", s(rec, "impressionId").isEmpty() ? 0 : 1, "learningTimeLength", studied(u, id),
                        "impressionContent", s(rec, "impression"), "collect", u.favs.contains("1/" + id), "browseLogId", logId,
                        "impressionId", s(rec, "impressionId"), "impressionAuditStatus", s(rec, "audit")))));
            }
            case "subject/studyStart":
                if (find("subject", "id", id = p.get("id")) == null) return r(-1, "该专题已删除", null);
                return status(u, id) < 0 ? r(-1, "该专题不在您的学习计划中", null) : r(0, "开始学习", null);
            case "subject/studyEnd": {
                JsonObject rec = u.study.get(id = p.get("subjectId"));
                if (rec == null) return r(-1, "该专题不在您的学习计划中", null);
                Log log = null;
                for (Log l : logs.values()) log = l.user == u && l.subject.equals(id) ? l : log;
                if (log == null) logs.put("" + ++seq, log = new Log(u, id));
                log.minutes = Math.max(log.minutes, minutes(p.get("learningTimeLength")));
                if (n(rec, "status") != 1) {
                    rec.addProperty("status", 1);
                    rec.addProperty("endTime", now());
                }
                return r(0, "学习完成", null);
            }
            case "thematicLearn/heartbeat": {
                Log log = logs.get(p.get("browseLogId"));
                if (log != null && log.user == u) log.minutes = Math.max(log.minutes, minutes(p.get("learningTimeLength")));
                return r(0, "", null);
            }
            case "code/checkoutPicCode":
                if (!p.get("captcha").equalsIgnoreCase(captchas.get(token))) return r(-1, "验证码错误", null);
                captchas.remove(token);
                return r(0, "验证成功", null);

            case "favorite/appCollectList":
            case "favorite/appCancelCollectList": {
                String type = p.get("type");
                boolean add = a.endsWith("appCollectList");
                if (target(type, id = p.get("collectId")) == null) return r(4, "该内容已删除", null);
                if (add ? !u.favs.add(type + "/" + id) : !u.favs.remove(type + "/" + id)) return r(10, add ? "已收藏" : "未收藏", null);
                return r(0, add ? "收藏成功" : "取消收藏成功", obj("num", collects(type, id)));
            }
            case "favorite/myFavoriteList": {
                String type = p.get("type");
                List<JsonObject> l = new ArrayList<>();
                for (String f : u.favs) {
                    String fid = f.substring(f.indexOf('/') + 1);
                    if (!f.startsWith(type + "/") || (x = target(type, fid)) == null) continue;
                    JsonObject o = "1".equals(type) ? merge(pick(x, "id", "title", "postDate", "browseNum", "learnType"), obj("learningStatus", "" + status(u, fid)))
                            : merge(pick(x, "title", "createTime", "browseNum"), obj("id", fid,
                            "studyScopeTypeName", s(find("gardenType", "studyScopeTypeId", s(x, "studyScopeTypeId")), "studyScopeTypeName")));
                    l.add(0, merge(o, obj("collectId", fid, "collectNum", "" + collects(type, fid))));
                }
                return r(0, "", list(l));
            }
            case "favorite/batchDelete":
                for (String f : p.get("ids").split(",")) u.favs.remove(p.get("type") + "/" + f.trim());
                return r(0, "删除成功", null);

            case "experience/experienceList": {
                // one row per finished subject of the plan that takes an impression
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject o : rows("subject")) {
                    JsonObject rec = u.study.get(s(o, "id")), e = rec == null ? null : expRow(s(o, "id"), rec);
                    if (e != null && n(rec, "status") == 1 && !"0".equals(s(o, "isWriteImpression"))
                            && like(p.get("status"), s(e, "status"), true) && like(p.get("auditStatus"), s(e, "auditStatus"), true)) l.add(e);
                }
                return r(0, "", list(l));
            }
            case "experience/write": {
                String content = p.get("content").trim();
                JsonObject rec = u.study.get(id = p.get("subjectId"));
                if (find("subject", "id", id) == null) return r(4, "该专题已删除", null);
                if (rec == null || n(rec, "status") != 1) return r(-1, "您的学习尚未完成,无法提交心得", null);
                if (!s(rec, "impressionId").isEmpty()) return r(-1, "心得已提交", null);
                if (content.isEmpty()) return r(-1, "心得不能为空", null);
                rec.addProperty("impressionId", "" + ++seq);
                rec.addProperty("impression", content);
                rec.addProperty("audit", audit(content));
                return r(0, "提交成功", expRow(id, rec));
            }
            case "experience/editExperience":
            case "experience/deleteExperience": {
                String content = p.get("content").trim(), imp = p.get("impressionId");
                Map.Entry<String, JsonObject> e = u.study.entrySet().stream().filter(en -> !imp.isEmpty() && imp.equals(s(en.getValue(), "impressionId"))).findFirst().orElse(null);
                if (e == null) return r(4, "该心得已删除", null);
                if (a.endsWith("deleteExperience")) {
                    for (String k : new String[]{"impressionId", "impression", "audit"}) e.getValue().remove(k);
                    return r(0, "删除成功", null);
                }
                if (content.isEmpty()) return r(-1, "心得不能为空", null);
                e.getValue().addProperty("impression", content);
                e.getValue().addProperty("audit", audit(content));
                return r(0, "修改成功", expRow(e.getKey(), e.getValue()));
            }

            case "opinion/opinionList":
                return r(0, "", list(sort(each(rows("opinion"), o -> s(o, "userId").equals(s(u.u, "userId")),
                        o -> merge(pick(o, "id", "content", "createTime", "reply"), obj("replyStatus", s(o, "reply").isEmpty() ? "0" : "1"))), "1", "createTime")));
            case "opinion/opinionDetail":
                x = find("opinion", "id", p.get("opinionId"));
                if (x == null || !s(x, "userId").equals(s(u.u, "userId"))) return r(4, "该意见已删除", null);
                return r(0, "", pick(x, "content", "reply"));
            case "opinion/addOpinion": {
                String content = p.get("content").trim();
                if (content.isEmpty()) return r(-1, "意见不能为空", null);
                t.computeIfAbsent("opinion", k -> new ArrayList<>()).add(obj("id", "" + ++seq, "userId", s(u.u, "userId"), "content", content, "createTime", now(), "reply", ""));
                return r(0, "提交成功", null);
            }
            case "statistics/myStatistics": {
                int all = 0, fin = 0, imp = 0, impAll = 0;
                for (JsonObject o : rows("subject")) {
                    JsonObject rec = u.study.get(s(o, "id"));
                    boolean w = !"0".equals(s(o, "isWriteImpression"));
                    if (rec == null) continue;
                    all++;
                    fin += n(rec, "status") == 1 ? 1 : 0;
                    impAll += w ? 1 : 0;
                    imp += w && !s(rec, "impressionId").isEmpty() ? 1 : 0;
                }
                return r(0, "", obj("loginCount", s(u.u, "logins"), "learningTimeSum", BigDecimal.valueOf(studied(u, null)).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(),
                        "studyFinishedCount", "" + fin, "studyAllCount", "" + all, "impressionFinishedCount", "" + imp,
                        "impressionAllCount", "" + impAll, "studyScopeBrowseNum", s(u.u, "gardenViews")));
            }
            case "exam/getDateTime":
                return r(0, "", new JsonPrimitive(now()));
            case "exam/list": {
                // "0": not submitted and not ended; "1": submitted or ended
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject e : rows("exam")) {
                    Attempt at = attempts.get(s(u.u, "userId") + "/" + s(e, "id"));
                    boolean sub = at != null && at.end != null;
                    if ("1".equals(p.get("status")) != (sub || "2".equals(examStatus(e)))) continue;
                    l.add(merge(pick(e, "id", "title", "startTime", "endTime"), obj("examTime", at != null ? at.start : s(e, "startTime"),
                            "finishTime", sub ? at.end : s(e, "endTime"), "getGrade", sub ? String.format("%.1f", at.score) : "-1.0")));
                }
                return r(0, "", obj("data", l));
            }
        }
        return a.startsWith("exam/") ? exam(a, p, u) : r(-1, "接口不存在", null);
    }

    private JsonObject exam(String a, Map<String, String> p, User u) {
        String id = p.get("examId"), key = s(u.u, "userId") + "/" + id;
        JsonObject e = find("exam", "id", id);
        if (e == null) return r(a.toLowerCase().endsWith("cloneexam") ? -1 : 4, "该考试已删除", null);
        Attempt at = attempts.get(key);
        boolean sub = at != null && at.end != null;
        List<JsonObject> qs = questions(e);
        int total = qs.stream().mapToInt(q -> points(e, s(q, "type"))).sum();
        switch (a) {
            case "exam/getExam": {
                int[] c = new int[3];
                for (JsonObject q : qs) c[n(q, "type")]++;
                return r(0, "", obj("choiceQuestionNum", "" + c[0], "multiChoiceQuestionNum", "" + c[1], "decideQuestionNum", "" + c[2],
                        "examTimeLength", s(e, "examTimeLength"), "total", "" + total, "startTime", s(e, "startTime"),
                        "examStatus", examStatus(e), "submitStatus", sub ? "1" : "0"));
            }
            case "exam/startExam":
                // a started attempt keeps its start time
                if (sub) return r(-1, "试卷已提交", null);
                if (!"1".equals(examStatus(e))) return r(-1, "0".equals(examStatus(e)) ? "考试尚未开始" : "考试已结束", null);
                if (at == null) {
                    attempts.put(key, at = new Attempt());
                    at.start = now();
                }
                return r(0, "开始考试", new JsonPrimitive(at.start));
            case "exam/getExamInfo":
                // startTime is the server's now
                return r(0, "", merge(examHead(e), obj("startTime", now(), "questionInfos", qs.stream().map(this::question).collect(Collectors.toList()))));
            case "exam/cloneExam":
                if (sub) return r(-1, "试卷已提交", null);
                if (at == null) {
                    attempts.put(key, at = new Attempt());
                    at.start = p.get("startTime").isEmpty() ? now() : p.get("startTime");
                }
                at.answers = JsonParser.parseString(p.get("solution").isEmpty() ? "{}" : p.get("solution")).getAsJsonObject();
                at.end = now();
                grade(e, at);
                return r(0, "交卷成功", null);
            case "exam/webCloneExam": {
                // only reads the result: its solution parameter is always empty
                if (!sub) return r(-1, "试卷尚未提交", null);
                double ratio = total == 0 ? 0 : at.score / total;
                return r(0, "", obj("getGrade", String.format("%.1f", at.score), "resultStatus", ratio >= 0.9 ? "2" : ratio >= 0.6 ? "1" : "0",
                        "startTime", at.start, "endTime", at.end));
            }
            case "exam/getExamInfoAnalysis": {
                if (!sub && !"2".equals(examStatus(e))) return r(-1, "考试结束后才能查看解析", null);
                JsonObject ans = sub ? at.answers : new JsonObject();
                return r(0, "", merge(examHead(e), obj("paperId", s(e, "paperId"), "examName", s(e, "title"),
                        "startTime", at != null ? at.start : s(e, "startTime"), "endTime", sub ? at.end : s(e, "endTime"),
                        "questionInfos", qs.stream().map(q -> merge(question(q), obj("userSolution", s(ans, s(q, "id")), "solution", s(q, "solution"),
                                "analysis", s(q, "analysis"), "resultType", right(q, s(ans, s(q, "id"))) ? "TRUE" : "FALSE"))).collect(Collectors.toList()))));
            }
        }
        return r(-1, "接口不存在", null);
    }
}
