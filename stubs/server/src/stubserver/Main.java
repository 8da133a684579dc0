// Stand-in server: the Main area's routes (habit plans of the home calendar, the teacher's own catalogue).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Routes over data.json "main": {"habits_teacher", "teacher_albums", "teacher_episodes"}; the public catalogue is Stories'. */
final class Main {
    private static final String PLANS = "/api/2.0/operation/habit/habits_teacher";
    private static final String[] PLAN_FIELDS = {"name", "time", "date_from", "date_to", "img", "mp3_url", "macid",
            "info_title", "info_desc", "info_img", "episode_ids"};

    private Main() {
    }

    static void register(StubServer s) {
        s.route("GET", PLANS, Main::plansOfMonth);
        s.route("POST", PLANS, Main::addPlan);
        s.route("PUT", PLANS + "/{id}", Main::changePlan);
        s.route("DELETE", PLANS + "/{id}", Main::deletePlan);
        s.route("GET", "/api/2.0/catalog/teacher/album", Main::albums);
        s.route("GET", "/api/2.0/catalog/teacher/episode", Main::episodes);
    }

    static JsonArray table(StubServer s, String key) {
        JsonObject main = s.data().getAsJsonObject("main");
        if (!main.has(key)) {
            main.add(key, new JsonArray());
        }
        return main.getAsJsonArray(key);
    }

    /**
     * GET {sno, key, date "yyyy-MM"[, class_id]} -> {"yyyy-MM-dd": [HabitPlan], ...}: each day of the month that a
     * plan of this teacher (and class, when given) covers from date_from to date_to, days in order.
     */
    private static void plansOfMonth(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        Date month = parse("yyyy-MM", r.param("date", ""));
        if (month == null) {
            r.fail("日期格式不正确");
            return;
        }
        String classId = r.param("class_id", "0");
        Calendar day = Calendar.getInstance();
        day.setTime(month);
        int last = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        JsonObject out = new JsonObject();
        for (int d = 1; d <= last; d++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            String tag = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
            JsonArray list = new JsonArray();
            for (JsonElement e : table(r.server, "habits_teacher")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("teacher_id").getAsString().equals(t.get("id").getAsString())
                        && ("0".equals(classId) || classId.equals(p.get("class_id").getAsString()))
                        && tag.compareTo(p.get("date_from").getAsString()) >= 0
                        && tag.compareTo(p.get("date_to").getAsString()) <= 0) {
                    JsonObject o = p.deepCopy();
                    o.addProperty("day", d);
                    list.add(o);
                }
            }
            if (list.size() > 0) {
                out.add(tag, list);
            }
        }
        r.ok(out);
    }

    /** POST {sno, key, name, time "HH:mm", date_from, date_to, class_id, ...} -> the new plan. */
    private static void addPlan(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        String classId = r.param("class_id", "");
        if (!teachesClass(r.server, t, classId)) {
            r.fail("请先选择班级");
            return;
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId(table(r.server, "habits_teacher")));
        p.addProperty("teacher_id", t.get("id").getAsString());
        p.addProperty("class_id", Integer.parseInt(classId));
        p.addProperty("enable", 1);
        p.addProperty("status", 1);
        p.addProperty("play_num", 0);
        p.addProperty("created_at", now());
        String error = apply(r, p);
        if (error == null && !p.has("name")) {
            error = "请输入计划名称";
        }
        if (error != null) {
            r.fail(error);
            return;
        }
        table(r.server, "habits_teacher").add(p);
        r.ok(p);
    }

    /** PUT {sno, key, any of the plan's fields} on one of the teacher's plans -> the changed plan. */
    private static void changePlan(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        JsonObject p = plan(r, t);
        if (p == null) {
            return;
        }
        JsonObject changed = p.deepCopy();
        String error = apply(r, changed);
        if (error != null) {
            r.fail(error);
            return;
        }
        for (String k : changed.keySet()) {
            p.add(k, changed.get(k));
        }
        p.addProperty("updated_at", now());
        r.ok(p);
    }

    /** DELETE {sno} of one of the teacher's plans. */
    private static void deletePlan(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        JsonObject p = plan(r, t);
        if (p != null) {
            table(r.server, "habits_teacher").remove(p);
            r.ok("删除成功");
        }
    }

    /** The teacher's own albums: GET {sno, key, category_id (0 or none: all), page, page_size} -> {"data": [CartoonVo], "total": n}. */
    private static void albums(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        int category = r.intParam("category_id", 0);
        JsonArray all = new JsonArray();
        for (JsonElement e : table(r.server, "teacher_albums")) {
            JsonObject a = e.getAsJsonObject();
            if ((category == 0 || a.get("category_id").getAsInt() == category)
                    && (a.get("teacher_id").getAsString().equals(t.get("id").getAsString()))) {
                all.add(a);
            }
        }
        r.ok(page(r, all));
    }

    /** GET {sno, key, album_id, page, page_size} -> {"data": [episode], "total": n} of an album listed by albums(). */
    private static void episodes(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        String albumId = r.param("album_id", "");
        JsonObject album = null;
        for (JsonElement e : table(r.server, "teacher_albums")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("id").getAsString().equals(albumId)
                    && (a.get("teacher_id").getAsString().equals(t.get("id").getAsString()))) {
                album = a;
            }
        }
        if (album == null) {
            r.fail("专辑不存在");
            return;
        }
        JsonArray all = new JsonArray();
        for (JsonElement e : table(r.server, "teacher_episodes")) {
            JsonObject ep = e.getAsJsonObject();
            if (ep.get("album_id").getAsString().equals(albumId)) {
                all.add(ep);
            }
        }
        r.ok(page(r, all));
    }

    private static JsonObject page(Req r, JsonArray all) {
        int size = Math.max(1, r.intParam("page_size", 20));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            data.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        out.addProperty("total", all.size());
        return out;
    }

    /** The teacher's plan of path {id}, or null after answering a failure. */
    private static JsonObject plan(Req r, JsonObject t) throws IOException {
        for (JsonElement e : table(r.server, "habits_teacher")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("id").getAsString().equals(r.pathParam("id"))
                    && p.get("teacher_id").getAsString().equals(t.get("id").getAsString())) {
                return p;
            }
        }
        r.fail("该计划不存在");
        return null;
    }

    /** Copies the request's plan fields into p; an error message when one is not valid. */
    private static String apply(Req r, JsonObject p) {
        for (String k : PLAN_FIELDS) {
            if (r.param(k) != null) {
                p.addProperty(k, r.param(k).trim());
            }
        }
        if (p.has("name") && p.get("name").getAsString().isEmpty()) {
            return "请输入计划名称";
        }
        String time = p.has("time") ? p.get("time").getAsString() : "";
        if (!time.matches("([01]\\d|2[0-3]):[0-5]\\d(:[0-5]\\d)?")) {
            return "时间格式不正确";
        }
        p.addProperty("time", time.substring(0, 5) + ":00");
        String from = p.has("date_from") ? p.get("date_from").getAsString() : "";
        String to = p.has("date_to") && !p.get("date_to").getAsString().isEmpty() ? p.get("date_to").getAsString() : from;
        if (parse("yyyy-MM-dd", from) == null || parse("yyyy-MM-dd", to) == null) {
            return "日期格式不正确";
        }
        if (to.compareTo(from) < 0) {
            return "结束日期不能早于开始日期";
        }
        p.addProperty("date_to", to);
        return null;
    }

    private static boolean teachesClass(StubServer s, JsonObject t, String classId) {
        for (JsonElement e : s.table("teacher_classes")) {
            JsonObject link = e.getAsJsonObject();
            if (link.get("member_id").getAsString().equals(t.get("id").getAsString())
                    && link.get("class_id").getAsString().equals(classId)) {
                return true;
            }
        }
        return false;
    }

    private static int nextId(JsonArray rows) {
        int max = 0;
        for (JsonElement e : rows) {
            max = Math.max(max, e.getAsJsonObject().get("id").getAsInt());
        }
        return max + 1;
    }

    private static Date parse(String pattern, String text) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try {
            return text.length() == pattern.length() ? f.parse(text) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
