// Stand-in server (replaces the app's remote habit API): habits chosen per teacher, custom habits, comments, likes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Habit routes over data.json "habits": {"habits", "joins" {member_id, habit_id}, "comments" {habit_id, pid,
 * member_id, ...}, "likes" {comment_id, member_id}, "members" (non-teacher commenters)}. A teacher's own (custom)
 * habits are that teacher's plans in Main's "habits_teacher", the records the plan editor adds and changes.
 */
final class Habits {
    private static final int PER_PAGE = 10;

    private Habits() {
    }

    static void register(StubServer s) {
        s.route("GET", "/api/2.0/operation/habit/habits", Habits::list);
        s.route("POST", "/api/2.0/operation/habit/habits", Habits::choose);
        s.route("GET", "/api/2.0/operation/habit/habits_customized", Habits::customList);
        s.route("DELETE", "/api/2.0/operation/habit/habits_customized/{ids}", Habits::customDelete);
        s.route("GET", "/api/2.0/operation/habit/{id}/comment", Habits::comments);
        s.route("POST", "/api/2.0/operation/habit/{id}/comment", Habits::comment);
        s.route("PUT", "/api/2.0/operation/habit/comment/like", Habits::like);
    }

    /** GET {sno} -> every habit with user_number (joins) and selected (joined by this teacher). */
    private static void list(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : table(r, "habits")) {
            JsonObject h = e.getAsJsonObject().deepCopy();
            int users = 0;
            boolean selected = false;
            for (JsonElement j : table(r, "joins")) {
                if (j.getAsJsonObject().get("habit_id").getAsInt() == h.get("id").getAsInt()) {
                    users++;
                    selected |= id(t).equals(j.getAsJsonObject().get("member_id").getAsString());
                }
            }
            h.addProperty("user_number", users);
            h.addProperty("selected", selected);
            out.add(h);
        }
        r.ok(out);
    }

    /**
     * POST {sno, habit_ids, habit_customized_ids}: each a comma list ("0" = none); a given list replaces the
     * teacher's joined habits / enabled custom habits. An unknown habit id refuses the whole submit; custom ids
     * that no longer exist are skipped.
     */
    private static void choose(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        List<Integer> ids = ids(r.param("habit_ids"));
        List<Integer> customIds = ids(r.param("habit_customized_ids"));
        for (int id : ids) {
            if (find(r, "habits", id) == null) {
                r.fail("习惯不存在");
                return;
            }
        }
        if (r.param("habit_ids") != null) {
            JsonArray joins = table(r, "joins");
            for (int i = joins.size() - 1; i >= 0; i--) {
                if (id(t).equals(joins.get(i).getAsJsonObject().get("member_id").getAsString())) {
                    joins.remove(i);
                }
            }
            for (int id : ids) {
                JsonObject j = new JsonObject();
                j.addProperty("member_id", id(t));
                j.addProperty("habit_id", id);
                joins.add(j);
            }
        }
        if (r.param("habit_customized_ids") != null) {
            for (JsonElement e : Main.table(r.server, "habits_teacher")) {
                JsonObject c = e.getAsJsonObject();
                if (id(t).equals(c.get("teacher_id").getAsString())) {
                    c.addProperty("enable", customIds.contains(c.get("id").getAsInt()) ? 1 : 0);
                }
            }
        }
        r.ok("提交成功");
    }

    /** GET {sno} -> the teacher's custom habits. */
    private static void customList(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : Main.table(r.server, "habits_teacher")) {
            if (id(t).equals(e.getAsJsonObject().get("teacher_id").getAsString())) {
                out.add(e.deepCopy());
            }
        }
        r.ok(out);
    }

    /** DELETE {ids} "3,7" {sno}: all must be the teacher's own, else nothing is deleted. */
    private static void customDelete(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        List<Integer> ids = ids(r.pathParam("ids"));
        for (int id : ids) {
            if (own(r, t, id) == null) {
                r.fail("删除失败，习惯不存在");
                return;
            }
        }
        for (int id : ids) {
            Main.table(r.server, "habits_teacher").remove(own(r, t, id));
        }
        r.ok("删除成功");
    }

    /** GET {sno[, page]} -> a page of top-level comments, newest first, each with its replies nested. */
    private static void comments(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        int habitId = parse(r.pathParam("id"));
        if (find(r, "habits", habitId) == null) {
            r.fail("习惯不存在");
            return;
        }
        List<JsonObject> top = children(r, habitId, 0);
        java.util.Collections.reverse(top);
        int total = top.size();
        int last = Math.max(1, (total + PER_PAGE - 1) / PER_PAGE);
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(total, page * PER_PAGE); i++) {
            data.add(tree(r, t, top.get(i)));
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("total", total);
        out.addProperty("per_page", PER_PAGE);
        out.addProperty("current_page", page);
        out.addProperty("last_page", last);
        out.addProperty("from", data.size() == 0 ? 0 : (page - 1) * PER_PAGE + 1);
        out.addProperty("to", (page - 1) * PER_PAGE + data.size());
        r.ok(out);
    }

    /** POST {sno, comment, pid}: pid 0 = a new comment, else a reply to that comment of the same habit. */
    private static void comment(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        int habitId = parse(r.pathParam("id"));
        int pid = r.intParam("pid", 0);
        JsonObject parent = find(r, "comments", pid);
        String text = r.param("comment", "").trim();
        if (find(r, "habits", habitId) == null) {
            r.fail("习惯不存在");
        } else if (text.isEmpty()) {
            r.fail("评论内容不能为空");
        } else if (pid != 0 && (parent == null || parent.get("habit_id").getAsInt() != habitId)) {
            r.fail("评论不存在");
        } else {
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId(r, "comments"));
            c.addProperty("habit_id", habitId);
            c.addProperty("pid", pid);
            c.addProperty("member_id", id(t));
            c.addProperty("comment", text);
            c.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            table(r, "comments").add(c);
            r.ok(pid == 0 ? "评论成功" : "回复成功");
        }
    }

    /** PUT {sno, id}: a comment's like, once per teacher. */
    private static void like(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        int id = r.intParam("id", 0);
        if (find(r, "comments", id) == null) {
            r.fail("评论不存在");
        } else if (liked(r, t, id)) {
            r.fail("您已经赞过了");
        } else {
            JsonObject l = new JsonObject();
            l.addProperty("comment_id", id);
            l.addProperty("member_id", id(t));
            table(r, "likes").add(l);
            r.ok("点赞成功");
        }
    }

    // ---- helpers

    private static JsonObject tree(Req r, JsonObject t, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.add("member", member(r, c.get("member_id").getAsString()));
        int likes = 0;
        for (JsonElement e : table(r, "likes")) {
            likes += e.getAsJsonObject().get("comment_id").getAsInt() == c.get("id").getAsInt() ? 1 : 0;
        }
        o.addProperty("like", String.valueOf(likes));
        o.addProperty("if_like", liked(r, t, c.get("id").getAsInt()));
        JsonArray replies = new JsonArray();
        for (JsonObject child : children(r, c.get("habit_id").getAsInt(), c.get("id").getAsInt())) {
            replies.add(tree(r, t, child));
        }
        o.add("children_comments", replies);
        return o;
    }

    private static List<JsonObject> children(Req r, int habitId, int pid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(r, "comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("habit_id").getAsInt() == habitId && c.get("pid").getAsInt() == pid) {
                out.add(c);
            }
        }
        return out;
    }

    /** Member {id, avatar, callname, nickname}: a teacher, else a row of "members". */
    private static JsonObject member(Req r, String id) {
        JsonObject m = new JsonObject();
        JsonObject t = r.server.find("teachers", "id", id);
        if (t != null) {
            m.addProperty("id", id);
            m.add("avatar", t.get("avatar"));
            m.addProperty("callname", "老师");
            m.add("nickname", t.get("nickname"));
            return m;
        }
        for (JsonElement e : table(r, "members")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject().deepCopy();
            }
        }
        m.addProperty("id", id);
        m.addProperty("nickname", "用户" + id);
        return m;
    }

    private static boolean liked(Req r, JsonObject t, int commentId) {
        for (JsonElement e : table(r, "likes")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("comment_id").getAsInt() == commentId && id(t).equals(l.get("member_id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject own(Req r, JsonObject t, int id) {
        for (JsonElement e : Main.table(r.server, "habits_teacher")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsInt() == id && id(t).equals(c.get("teacher_id").getAsString())) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject find(Req r, String table, int id) {
        for (JsonElement e : table(r, table)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int nextId(Req r, String table) {
        int max = 0;
        for (JsonElement e : table(r, table)) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    /** data.json "habits".<name> (created empty if missing). */
    static JsonArray table(Req r, String name) {
        JsonObject area = r.server.data().getAsJsonObject("habits");
        if (!area.has(name)) {
            area.add(name, new JsonArray());
        }
        return area.getAsJsonArray(name);
    }

    /** "3,7,12" -> [3, 7, 12]; null, "" and "0" -> []; a bad id -> -1 (found nowhere). */
    private static List<Integer> ids(String list) {
        List<Integer> out = new ArrayList<>();
        for (String s : list == null ? new String[0] : list.split(",")) {
            if (!s.trim().isEmpty() && !s.trim().equals("0")) {
                out.add(parse(s.trim()));
            }
        }
        return out;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String id(JsonObject teacher) {
        return teacher.get("id").getAsString();
    }
}
