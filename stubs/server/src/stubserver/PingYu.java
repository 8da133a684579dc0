// Stand-in server: the PingYu area's routes (class comments: students with tags, building, saving and history of comments; habit templates).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Routes over data.json "pingyu": {you, que (tags), remarks (comment entries per student; saved 0 = a built draft),
 * avatars (student pictures by "devices" row id), template_styles, templates (shared), custom_templates (a teacher's
 * own)}; students are the "devices" rows.
 */
final class PingYu {
    private static final int PAGE_SIZE = 10;

    private PingYu() {
    }

    static void register(StubServer s) {
        s.route("GET", "/api/2.0/teacher_remark/teacher_remark_info", PingYu::students);
        s.route("POST", "/api/2.0/teacher_remark/teacher_remark_info_item", PingYu::build);
        s.route("PUT", "/api/2.0/teacher_remark/teacher_remark_info_item/{id}", PingYu::save);
        s.route("GET", "/api/2.0/teacher_remark/teacher_remark_info_item", PingYu::history);
        s.route("GET", "/api/2.0/operation/habit_teacher_template_style", PingYu::styles);
        s.route("GET", "/api/2.0/operation/habit_teacher_template", PingYu::templates);
        s.route("GET", "/api/2.0/operation/habit_teacher_template_custom", PingYu::customTemplates);
        s.route("DELETE", "/api/2.0/operation/habit_teacher_template_custom/{ids}", PingYu::deleteCustom);
    }

    private static JsonObject area(StubServer s) {
        return s.data().getAsJsonObject("pingyu");
    }

    private static JsonArray list(StubServer s, String key) {
        JsonObject a = area(s);
        if (!a.has(key)) {
            a.add(key, new JsonArray());
        }
        return a.getAsJsonArray(key);
    }

    private static boolean teaches(StubServer s, JsonObject t, int classId) {
        for (JsonElement e : s.table("teacher_classes")) {
            JsonObject tc = e.getAsJsonObject();
            if (tc.get("member_id").getAsString().equals(t.get("id").getAsString()) && tc.get("class_id").getAsInt() == classId) {
                return true;
            }
        }
        return false;
    }

    /** The student (devices row) of tm_id if the teacher teaches its class, else null. */
    private static JsonObject student(StubServer s, JsonObject t, int tmId) {
        JsonObject d = s.find("devices", "id", String.valueOf(tmId));
        return d != null && teaches(s, t, d.get("class_id").getAsInt()) ? d : null;
    }

    private static JsonObject draft(StubServer s, int tmId) {
        for (JsonElement e : list(s, "remarks")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("tm_id").getAsInt() == tmId && o.get("saved").getAsInt() == 0) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject trii(JsonObject remark) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "template_id", "label_ids", "content", "created_at"}) {
            o.add(k, remark.get(k));
        }
        return o;
    }

    /** Tags of one kind, status 1 where chosen. */
    private static JsonArray tags(JsonArray all, Set<String> chosen) {
        JsonArray out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("status", chosen.contains(o.get("id").getAsString()) ? 1 : 0);
            out.add(o);
        }
        return out;
    }

    /** {sno, class_id} -> {you, que, tm_list: students of the class with their tags and their built, unsaved comment}. */
    private static void students(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) return;
        int classId = r.intParam("class_id", 0);
        if (!teaches(r.server, t, classId)) {
            r.fail("请先选择您的班级");
            return;
        }
        JsonArray tmList = new JsonArray();
        for (JsonElement e : r.server.table("devices")) {
            JsonObject d = e.getAsJsonObject();
            if (d.get("class_id").getAsInt() != classId) continue;
            JsonObject draft = draft(r.server, d.get("id").getAsInt());
            Set<String> chosen = new HashSet<>(draft == null ? new ArrayList<String>() : Arrays.asList(draft.get("label_ids").getAsString().split(",")));
            JsonObject tm = new JsonObject();
            tm.add("id", d.get("id"));
            tm.add("class_id", d.get("class_id"));
            tm.add("nick_name", d.get("nick_name"));
            JsonObject machine = d.getAsJsonObject("machine").deepCopy();
            JsonElement avatar = area(r.server).getAsJsonObject("avatars").get(d.get("id").getAsString());
            if (avatar != null) {
                // a path: the app puts the server's address before it
                Photos.served(r.server, avatar.getAsString());
                machine.add("avatar", avatar);
            }
            tm.add("machine", machine);
            tm.add("you", tags(list(r.server, "you"), chosen));
            tm.add("que", tags(list(r.server, "que"), chosen));
            JsonArray trii = new JsonArray();
            if (draft != null) trii.add(trii(draft));
            tm.add("trii_list", trii);
            tmList.add(tm);
        }
        JsonObject data = new JsonObject();
        data.add("you", list(r.server, "you"));
        data.add("que", list(r.server, "que"));
        data.add("tm_list", tmList);
        r.ok(data);
    }

    private static String names(JsonArray all, List<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (ids.contains(o.get("id").getAsString())) {
                sb.append(sb.length() == 0 ? "" : "、").append(o.get("name").getAsString());
            }
        }
        return sb.toString();
    }

    /** {sno, tm_id, label_ids "3,7"} -> the student's comment built from the tags (kept as its draft until saved). */
    private static void build(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) return;
        JsonObject d = student(r.server, t, r.intParam("tm_id", 0));
        if (d == null) {
            r.fail("学生不存在");
            return;
        }
        List<String> ids = Arrays.asList(r.param("label_ids", "").split(","));
        String good = names(list(r.server, "you"), ids);
        String bad = names(list(r.server, "que"), ids);
        if (good.isEmpty() && bad.isEmpty()) {
            r.fail("请选择评语标签");
            return;
        }
        String nick = d.get("nick_name").getAsString();
        String content = nick + (good.isEmpty() ? "" : "在" + good + "方面表现很好")
                + (good.isEmpty() || bad.isEmpty() ? "" : "，") + (bad.isEmpty() ? "" : "在" + bad + "方面还要加油") + "。";
        JsonObject remark = draft(r.server, d.get("id").getAsInt());
        if (remark == null) {
            remark = new JsonObject();
            remark.addProperty("id", nextId(list(r.server, "remarks")));
            remark.add("tm_id", d.get("id"));
            remark.addProperty("template_id", 0);
            remark.addProperty("saved", 0);
            list(r.server, "remarks").add(remark);
        }
        remark.addProperty("label_ids", r.param("label_ids"));
        remark.addProperty("content", content);
        remark.addProperty("created_at", now());
        r.ok(trii(remark));
    }

    /** {sno, content, template_id}: saves the (edited) text of comment {id}; it then shows in the history. */
    private static void save(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) return;
        JsonObject remark = null;
        for (JsonElement e : list(r.server, "remarks")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.pathParam("id"))) remark = e.getAsJsonObject();
        }
        if (remark == null || student(r.server, t, remark.get("tm_id").getAsInt()) == null) {
            r.fail("评语不存在");
        } else if (r.param("content", "").trim().isEmpty()) {
            r.fail("请填写内容");
        } else {
            remark.addProperty("content", r.param("content"));
            remark.addProperty("template_id", r.intParam("template_id", 0));
            remark.addProperty("saved", 1);
            remark.addProperty("created_at", now());
            r.ok(trii(remark));
        }
    }

    /** {sno, tm_id, page} -> {current_page, last_page, total, data: saved comments, newest first}. */
    private static void history(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) return;
        int tmId = r.intParam("tm_id", 0);
        if (student(r.server, t, tmId) == null) {
            r.fail("学生不存在");
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(r.server, "remarks")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("tm_id").getAsInt() == tmId && o.get("saved").getAsInt() == 1) rows.add(trii(o));
        }
        rows.sort((a, b) -> {
            int c = b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString());
            return c != 0 ? c : b.get("id").getAsInt() - a.get("id").getAsInt();
        });
        r.ok(page(rows, r.intParam("page", 1)));
    }

    private static JsonObject page(List<JsonObject> rows, int page) {
        page = Math.max(page, 1);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) data.add(rows.get(i));
        JsonObject o = new JsonObject();
        o.addProperty("current_page", page);
        o.addProperty("last_page", Math.max(1, (rows.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        o.addProperty("total", rows.size());
        o.add("data", data);
        return o;
    }

    /** {sno} -> template categories [{id, name, img}]. */
    private static void styles(Req r) throws IOException {
        if (r.requireTeacher() == null) return;
        JsonArray styles = new JsonArray();
        for (JsonElement e : list(r.server, "template_styles")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("img", Photos.served(r.server, o.get("img").getAsString()));
            styles.add(o);
        }
        r.ok(styles);
    }

    /** {page, sub_id (type)[, style_id (category)]} -> a page of shared templates (the app sends no sno here). */
    private static void templates(Req r) throws IOException {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(r.server, "templates")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("sub_id").getAsString().equals(r.param("sub_id", ""))
                    && (r.param("style_id") == null || o.get("style_id").getAsString().equals(r.param("style_id")))) {
                rows.add(o);
            }
        }
        r.ok(page(rows, r.intParam("page", 1)));
    }

    private static List<JsonObject> own(Req r, JsonObject t) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(r.server, "custom_templates")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("member_id").getAsString().equals(t.get("id").getAsString())) rows.add(o);
        }
        return rows;
    }

    /** {sno, page} -> a page of the teacher's own templates, newest first. */
    private static void customTemplates(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) return;
        List<JsonObject> rows = own(r, t);
        rows.sort((a, b) -> b.get("created_at").getAsString().compareTo(a.get("created_at").getAsString()));
        r.ok(page(rows, r.intParam("page", 1)));
    }

    /** {sno}: deletes the teacher's own templates {ids} ("3,7"). */
    private static void deleteCustom(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) return;
        List<String> ids = Arrays.asList(r.pathParam("ids").split(","));
        List<JsonObject> gone = new ArrayList<>();
        for (JsonObject o : own(r, t)) {
            if (ids.contains(o.get("id").getAsString())) gone.add(o);
        }
        if (gone.isEmpty()) {
            r.fail("模板不存在");
            return;
        }
        JsonArray all = list(r.server, "custom_templates");
        for (JsonObject o : gone) all.remove(o);
        r.ok("删除成功");
    }

    private static int nextId(JsonArray rows) {
        int max = 0;
        for (JsonElement e : rows) max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        return max + 1;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
