// Stand-in server (replaces the app's remote Q&A API): question types, questions by filter and page, the teacher's edited details.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/** Q&A routes over data.json "questions": {"types", "items", "answers"}. */
final class Questions {
    private static final int PAGE_SIZE = 10;

    private Questions() {
    }

    static void register(StubServer s) {
        s.route("GET", "/api/2.0/operation/question_comment/t_index", Questions::types);
        s.route("GET", "/api/2.0/operation/question_comment/d_index", Questions::list);
        s.route("POST", "/api/2.0/operation/question_comment/d_update", Questions::update);
    }

    private static JsonArray part(StubServer s, String key) {
        JsonObject q = s.data().getAsJsonObject("questions");
        if (!q.has(key)) {
            q.add(key, new JsonArray());
        }
        return q.getAsJsonArray(key);
    }

    private static JsonObject answer(StubServer s, String memberId, String pid) {
        for (JsonElement e : part(s, "answers")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("member_id").getAsString().equals(memberId) && a.get("pid").getAsString().equals(pid)) {
                return a;
            }
        }
        return null;
    }

    /** {sno, key} -> [QuestionType {id, name, url}]. */
    private static void types(Req r) throws IOException {
        if (r.requireTeacher() != null) {
            r.ok(part(r.server, "types"));
        }
    }

    /**
     * {sno, key, page, separation, c_id, search, type_id} (empty filter = any) -> {data: [{id, pid, title, details}],
     * total}; details are the teacher's own when saved (id = that record's id, else ""), pid = the question's id.
     */
    private static void list(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        String memberId = t.get("id").getAsString();
        String search = r.param("search", "").trim();
        JsonArray matched = new JsonArray();
        for (JsonElement e : part(r.server, "items")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject a = answer(r.server, memberId, q.get("id").getAsString());
            String details = a != null ? a.get("details").getAsString() : q.get("details").getAsString();
            if (!matches(r, q, "separation") || !matches(r, q, "c_id") || !matches(r, q, "type_id")
                    || !search.isEmpty() && !q.get("title").getAsString().contains(search) && !details.contains(search)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", a != null ? a.get("id").getAsString() : "");
            o.addProperty("pid", q.get("id").getAsString());
            o.add("title", q.get("title"));
            o.addProperty("details", details);
            matched.add(o);
        }
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(matched.size(), page * PAGE_SIZE); i++) {
            rows.add(matched.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("data", rows);
        out.addProperty("total", matched.size());
        r.ok(out);
    }

    private static boolean matches(Req r, JsonObject q, String field) {
        String want = r.param(field, "");
        return want.isEmpty() || want.equals(q.get(field).getAsString());
    }

    /** {sno, key, member_id, pid, title, details}: keeps the teacher's details of question pid. */
    private static void update(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        String memberId = t.get("id").getAsString();
        String pid = r.param("pid", "");
        String details = r.param("details", "").trim();
        JsonObject q = null;
        for (JsonElement e : part(r.server, "items")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(pid)) {
                q = e.getAsJsonObject();
            }
        }
        if (q == null) {
            r.fail("该问题不存在");
            return;
        }
        if (details.isEmpty()) {
            r.fail("内容不能为空");
            return;
        }
        JsonObject a = answer(r.server, memberId, pid);
        if (a == null) {
            int id = 1;
            for (JsonElement e : part(r.server, "answers")) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            }
            a = new JsonObject();
            a.addProperty("id", id);
            a.addProperty("member_id", memberId);
            a.addProperty("pid", pid);
            part(r.server, "answers").add(a);
        }
        a.add("title", q.get("title"));
        a.addProperty("details", details);
        r.ok("提交成功");
    }
}
