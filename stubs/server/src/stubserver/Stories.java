// Stand-in server (replaces the app's remote story catalogue and the teacher's playing device): stories, collections, albums, episodes, search, device commands.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Story routes over data.json "stories": categories, stories (dub stories, "recommend" marks the hot ones), albums,
 * episodes (by album_id), players (the device of each teacher: online, state) and commands (the log of device/op).
 */
final class Stories {
    /** Page size of the story lists when the request gives none. */
    static final int PAGE = 9;

    private Stories() {
    }

    static void register(StubServer s) {
        s.route("GET", "/api/2.0/catalog/story/recommand", Stories::recommend);
        s.route("GET", "/api/2.0/catalog/story/collection", Stories::collections);
        s.route("GET", "/api/2.0/catalog/story", Stories::stories);
        s.route("GET", "/api/2.0/catalog/album", Stories::albums);
        s.route("GET", "/api/2.0/catalog/album/{id}", Stories::album);
        s.route("GET", "/api/2.0/catalog/episode", Stories::episodes);
        s.route("GET", "/api/2.0/catalog/search", Stories::search);
        s.route("GET", "/api/2.0/device/op", Stories::deviceOp);
    }

    private static JsonArray tbl(Req r, String name) {
        JsonObject st = r.server.data().getAsJsonObject("stories");
        if (!st.has(name)) {
            st.add(name, new JsonArray());
        }
        return st.getAsJsonArray(name);
    }

    /** True when value is empty (no filter) or equals the row's field as text. */
    private static boolean is(JsonObject o, String field, String value) {
        return value == null || value.isEmpty() || o.has(field) && value.equals(o.get(field).getAsString());
    }

    /** Rows of page (from 1) with size rows a page. */
    private static JsonArray page(JsonArray rows, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(page - 1, 0) * size; i < rows.size() && out.size() < size; i++) {
            out.add(rows.get(i).deepCopy());
        }
        return out;
    }

    private static JsonObject paged(JsonArray rows, Req r, int size) {
        JsonObject o = new JsonObject();
        o.add("data", page(rows, r.intParam("page", 1), size));
        o.addProperty("page", r.intParam("page", 1));
        o.addProperty("total", rows.size());
        return o;
    }

    /** {size, page}: the recommended stories, a bare array. */
    private static void recommend(Req r) throws IOException {
        if (r.requireTeacher() == null) {
            return;
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : tbl(r, "stories")) {
            if (e.getAsJsonObject().has("recommend") && e.getAsJsonObject().get("recommend").getAsBoolean()) {
                rows.add(e);
            }
        }
        r.ok(page(rows, r.intParam("page", 1), r.intParam("size", PAGE)));
    }

    /** {page, page_size, catalog, category_id} -> {data:[story], page, total}. */
    private static void stories(Req r) throws IOException {
        if (r.requireTeacher() == null) {
            return;
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : tbl(r, "stories")) {
            JsonObject o = e.getAsJsonObject();
            if (is(o, "catalog", r.param("catalog")) && is(o, "category_id", r.param("category_id"))) {
                rows.add(o);
            }
        }
        r.ok(paged(rows, r, r.intParam("page_size", PAGE)));
    }

    /** The dub categories, each with its first 6 stories as story_collection (empty for a category without stories). */
    private static void collections(Req r) throws IOException {
        if (r.requireTeacher() == null) {
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement c : tbl(r, "categories")) {
            JsonObject cat = c.getAsJsonObject();
            if (!"dub".equals(cat.get("catalog").getAsString())) {
                continue;
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : tbl(r, "stories")) {
                if (list.size() < 6 && is(e.getAsJsonObject(), "category_id", cat.get("id").getAsString())) {
                    list.add(e);
                }
            }
            JsonObject o = new JsonObject();
            o.add("id", cat.get("id"));
            o.add("name", cat.get("name"));
            o.add("story_collection", list);
            out.add(o);
        }
        r.ok(out);
    }

    /** {catalog, category_id, page, page_size} -> {data:[album], page, total}. */
    private static void albums(Req r) throws IOException {
        if (r.requireTeacher() == null) {
            return;
        }
        JsonArray rows = new JsonArray();
        String category = "0".equals(r.param("category_id")) ? null : r.param("category_id"); // 0 = every category
        for (JsonElement e : tbl(r, "albums")) {
            JsonObject o = e.getAsJsonObject();
            if (is(o, "catalog", r.param("catalog")) && is(o, "category_id", category)) {
                rows.add(o);
            }
        }
        r.ok(paged(rows, r, r.intParam("page_size", 20)));
    }

    private static JsonObject findAlbum(Req r, String id) {
        for (JsonElement e : tbl(r, "albums")) {
            if (is(e.getAsJsonObject(), "id", id == null ? "-" : id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void album(Req r) throws IOException {
        if (r.requireTeacher() == null) {
            return;
        }
        JsonObject a = findAlbum(r, r.pathParam("id"));
        if (a == null) {
            r.fail("专辑不存在");
        } else {
            r.ok(a);
        }
    }

    /** {album_id, page, page_size} -> {data:[episode with album_name, album_cover], page, total}. */
    private static void episodes(Req r) throws IOException {
        if (r.requireTeacher() == null) {
            return;
        }
        JsonObject a = findAlbum(r, r.param("album_id"));
        if (a == null) {
            r.fail("专辑不存在");
            return;
        }
        JsonArray rows = new JsonArray();
        for (JsonElement e : tbl(r, "episodes")) {
            if (is(e.getAsJsonObject(), "album_id", a.get("id").getAsString())) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.add("album_name", a.get("name"));
                o.add("album_cover", a.get("cover"));
                rows.add(o);
            }
        }
        r.ok(paged(rows, r, r.intParam("page_size", 20)));
    }

    /** {keyword, type} -> the albums whose name holds the keyword, as [{id, name, hit}]; each find counts a hit. */
    private static void search(Req r) throws IOException {
        if (r.requireTeacher() == null) {
            return;
        }
        String keyword = r.param("keyword", "").trim();
        if (keyword.isEmpty()) {
            r.fail("请输入搜索内容");
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : tbl(r, "albums")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("name").getAsString().contains(keyword)) {
                a.addProperty("hit", a.get("hit").getAsInt() + 1);
                JsonObject k = new JsonObject();
                k.add("id", a.get("id"));
                k.add("name", a.get("name"));
                k.add("hit", a.get("hit"));
                out.add(k);
            }
        }
        r.ok(out);
    }

    /**
     * {act=play, op=radio|continue|pause|pre|next, id, mode}: the teacher's device takes the command when it is
     * online (it is logged under "commands" and sets the player's state), otherwise "设备不在线".
     */
    private static void deviceOp(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        JsonObject player = null;
        for (JsonElement e : tbl(r, "players")) {
            if (is(e.getAsJsonObject(), "teacher_id", t.get("id").getAsString())) {
                player = e.getAsJsonObject();
            }
        }
        String op = r.param("op", "");
        if (player == null || !player.get("online").getAsBoolean()) {
            r.fail("设备不在线");
            return;
        }
        if (!"play".equals(r.param("act")) || !Arrays.asList("radio", "continue", "pause", "pre", "next").contains(op)) {
            r.fail("不支持的操作");
            return;
        }
        JsonObject c = new JsonObject();
        c.add("teacher_id", t.get("id"));
        c.addProperty("act", r.param("act"));
        c.addProperty("op", op);
        c.addProperty("id", r.param("id", ""));
        c.addProperty("mode", r.param("mode", ""));
        c.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        tbl(r, "commands").add(c);
        if ("radio".equals(op)) {
            player.addProperty("album_id", r.intParam("id", 0));
        }
        if (!"pre".equals(op) && !"next".equals(op)) {
            player.addProperty("state", "pause".equals(op) ? "pause" : "playing");
        }
        r.ok("指令已发送");
    }
}
