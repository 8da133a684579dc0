// Stand-in server (replaces the app's remote account API): sign-in, SMS codes, passwords, register, sign-out, version, classes, feedback.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Account routes over data.json "teachers", "classes", "teacher_classes", "schools", "default_classes", "version". */
final class Account {
    private Account() {
    }

    static void register(StubServer s) {
        s.route("POST", "/api/2.0/teacher/login_encrypt", Account::login);
        s.route("POST", "/api/2.0/member/code_encrypt", Account::sendCode);
        s.route("POST", "/api/2.0/member/change-password", Account::changePassword);
        s.route("POST", "/api/2.0/member/register", Account::signUp);
        s.route("*", "/api/2.0/member/logout", Account::logout);
        s.route("GET", "/api/2.0/member/app/version", Account::version);
        s.route("GET", "/api/2.0/teacher/teacher_class", Account::classes);
        s.route("POST", "/api/2.0/member/feedback", Account::feedback);
    }

    /** {mobile, password, platform, key} -> LeUser with a new sno. */
    private static void login(Req r) throws IOException {
        String mobile = r.param("mobile", "").trim();
        JsonObject t = r.server.find("teachers", "mobile", mobile);
        if (mobile.isEmpty()) {
            r.fail("请输入手机号");
        } else if (t == null) {
            r.fail("该手机号未注册");
        } else if (!t.get("password").getAsString().equals(r.param("password", ""))) {
            r.fail("用户名或密码错误");
        } else {
            String id = t.get("id").getAsString();
            r.ok(leUser(r.server, t, r.server.openSession(id), r.param("platform", "android")));
        }
    }

    /** {mobile, key, type}: type 1 = recover a password (phone registered), otherwise register (phone free). */
    private static void sendCode(Req r) throws IOException {
        String mobile = r.param("mobile", "").trim();
        boolean recover = r.intParam("type", 0) == 1;
        boolean known = r.server.find("teachers", "mobile", mobile) != null;
        if (!mobile.matches("1\\d{10}")) {
            r.fail("手机号格式不正确");
        } else if (recover && !known) {
            r.fail("该手机号未注册");
        } else if (!recover && known) {
            r.fail("该手机号已注册");
        } else {
            String code = String.format("%06d", StubServer.randomInt(1000000));
            r.server.smsCodes.put(mobile, code);
            // No SMS leaves this stub: the code is only printed to this server's console and kept
            // in smsCodes. The real account API delivers the code to the user by SMS, which is
            // what this reply tells the user has happened.
            System.out.println("[stub sms] " + mobile + " code " + code);
            r.ok("验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7));
        }
    }

    /** {mobile, new_password, code, key}. */
    private static void changePassword(Req r) throws IOException {
        String mobile = r.param("mobile", "").trim();
        String password = r.param("new_password", "");
        JsonObject t = r.server.find("teachers", "mobile", mobile);
        String error = t == null ? "该手机号未注册" : checkCode(r.server, mobile, r.param("code", ""), password);
        if (error != null) {
            r.fail(error);
            return;
        }
        t.addProperty("password", password);
        t.addProperty("updated_at", now());
        r.ok("密码修改成功，请重新登录");
    }

    /** {mobile, code, password, key[, nickname]}: a new teacher in the default classes. */
    private static void signUp(Req r) throws IOException {
        StubServer s = r.server;
        String mobile = r.param("mobile", "").trim();
        String password = r.param("password", "");
        String error = !mobile.matches("1\\d{10}") ? "手机号格式不正确"
                : s.find("teachers", "mobile", mobile) != null ? "该手机号已注册"
                : checkCode(s, mobile, r.param("code", ""), password);
        if (error != null) {
            r.fail(error);
            return;
        }
        int max = 0;
        for (JsonElement e : s.table("teachers")) {
            max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("id").getAsString()));
        }
        String id = String.valueOf(max + 1);
        JsonObject t = new JsonObject();
        t.addProperty("id", id);
        t.addProperty("mobile", mobile);
        t.addProperty("password", password);
        t.addProperty("nickname", r.param("nickname", "老师" + mobile.substring(7)));
        t.addProperty("avatar", "");
        t.addProperty("created_at", now());
        JsonObject type = new JsonObject();
        type.addProperty("type_id", 1);
        type.addProperty("avatar", "");
        JsonArray types = new JsonArray();
        types.add(type);
        t.add("member_types", types);
        s.table("teachers").add(t);
        for (JsonElement classId : s.table("default_classes")) {
            JsonObject link = new JsonObject();
            link.addProperty("id", s.nextId("teacher_classes"));
            link.addProperty("member_id", id);
            link.addProperty("class_id", classId.getAsInt());
            link.addProperty("created_at", now());
            s.table("teacher_classes").add(link);
        }
        r.ok("注册成功，请登录");
    }

    /** {sno, key}: ends the session; later requests with this sno get status -2. */
    private static void logout(Req r) throws IOException {
        r.server.closeSession(r.param("sno"));
        r.ok("已退出登录");
    }

    /** {platform, key} -> AppVersion {code, value, label, desc, download_url}; the APK is served by this server. */
    private static void version(Req r) throws IOException {
        JsonObject v = r.server.data().getAsJsonObject("version");
        String platform = r.param("platform");
        if (v == null || platform != null && v.has("platform") && !platform.equals(v.get("platform").getAsString())) {
            r.fail("暂无该平台的版本信息");
            return;
        }
        JsonObject out = new JsonObject();
        for (String k : new String[] {"code", "value", "label", "desc"}) {
            out.add(k, v.get(k));
        }
        out.addProperty("download_url", putApk(r.server));
        r.ok(out);
    }

    /** GET {sno, key} -> the teacher's TeacherClasses list. */
    private static void classes(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t != null) {
            r.ok(teacherClasses(r.server, t.get("id").getAsString()));
        }
    }

    /** {sno, key, content}: kept in the table "feedback" (created in memory). */
    private static void feedback(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            r.fail("请输入反馈内容");
            return;
        }
        JsonObject f = new JsonObject();
        f.addProperty("id", r.server.nextId("feedback"));
        f.addProperty("member_id", t.get("id").getAsString());
        f.addProperty("content", content);
        f.addProperty("created_at", now());
        r.server.table("feedback").add(f);
        r.ok("感谢您的反馈");
    }

    /** Generates the APK file of data.json "version" (a few bytes naming the version) and returns its URL. */
    static String putApk(StubServer s) {
        JsonObject v = s.data().getAsJsonObject("version");
        String name = v.has("file") ? v.get("file").getAsString() : "app.apk";
        String body = "stand-in apk " + v.get("value").getAsString() + " (" + v.get("code").getAsString() + ")\n";
        return s.putFile(name, body.getBytes(StandardCharsets.UTF_8));
    }

    /** The LeUser JSON of a teacher: no password, with sno/token, member types, profile and classes. */
    static JsonObject leUser(StubServer s, JsonObject teacher, String sno, String platform) {
        String id = teacher.get("id").getAsString();
        JsonObject u = teacher.deepCopy();
        u.remove("password");
        u.addProperty("sno", sno);
        u.addProperty("token", sno);
        u.addProperty("platform", platform);
        JsonArray types = u.has("member_types") ? u.getAsJsonArray("member_types") : new JsonArray();
        for (JsonElement e : types) {
            JsonObject type = e.getAsJsonObject();
            type.addProperty("member_id", id);
            if (type.has("t_s_id") && s.find("schools", "id", type.get("t_s_id").getAsString()) != null) {
                type.add("teacher_school", s.find("schools", "id", type.get("t_s_id").getAsString()).deepCopy());
            }
        }
        u.add("member_types", types);
        JsonObject profile = u.has("profile") ? u.getAsJsonObject("profile") : new JsonObject();
        profile.addProperty("member_id", id);
        u.add("profile", profile);
        u.add("teacher_classes", teacherClasses(s, id));
        return u;
    }

    /** TeacherClasses of a teacher: the link rows of "teacher_classes" with their "classes" row as teacher_class. */
    static JsonArray teacherClasses(StubServer s, String teacherId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("teacher_classes")) {
            JsonObject link = e.getAsJsonObject();
            JsonObject c = s.find("classes", "id", link.get("class_id").getAsString());
            if (c == null || !teacherId.equals(link.get("member_id").getAsString())) {
                continue;
            }
            JsonObject o = link.deepCopy();
            o.add("ts_id", c.get("ts_id"));
            JsonObject tc = c.deepCopy();
            tc.addProperty("select", false);
            o.add("teacher_class", tc);
            out.add(o);
        }
        return out;
    }

    /** Null when the code is the last one sent to mobile and the password is long enough (the code is then used up). */
    private static String checkCode(StubServer s, String mobile, String code, String password) {
        String sent = s.smsCodes.get(mobile);
        if (sent == null) {
            return "请先获取验证码";
        }
        if (!sent.equals(code.trim())) {
            return "验证码错误";
        }
        if (password.replace(" ", "").length() < 6) {
            return "密码不能少于6位";
        }
        s.smsCodes.remove(mobile);
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
