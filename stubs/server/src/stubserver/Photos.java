// Stand-in server: the Photos area's routes (a teacher's devices, their photos and monthly habits, nicknames).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/** data.json "photos": {"photos": [{id, macid, teacher_id, url, created_at}], "habits": [{macid, name, day, checked}]}. */
final class Photos {
    private Photos() {
    }

    static void register(StubServer s) {
        s.route("GET", "/api/2.0/teacher/teacher_machine", Photos::devices);
        s.route("PUT", "/api/2.0/teacher/teacher_machine/{id}", Photos::nickname);
        s.route("GET", "/api/2.0/teacher/teacher_photo", Photos::list);
        s.route("POST", "/api/2.0/teacher/teacher_photo", Photos::publish);
        s.route("DELETE", "/api/2.0/teacher/teacher_photo/{ids}", Photos::delete);
        s.route("GET", "/api/2.0/operation/teacher/habit/get_habits_for_mac", Photos::habits);
    }

    private static byte[] jpeg(int seed) {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 256; i++) {
            img.setRGB(i % 16, i / 16, seed * 0x203040);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        return out.toByteArray();
    }

    /**
     * The URL of a picture of data.json: a "/files/..." path is served as a small generated JPEG (one
     * colour a path) from its first listing on; any other value is left as it is.
     */
    static String served(StubServer s, String path) {
        if (!path.startsWith("/files/")) {
            return path;
        }
        if (s.file(path.substring(7)) == null) {
            s.putFile(path.substring(7), jpeg(path.hashCode()));
        }
        return s.baseUrl() + path;
    }

    /** GET {sno} -> the devices (shared "devices" rows) of the teacher's classes. */
    private static void devices(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t != null) {
            r.ok(devicesOf(r.server, t));
        }
    }

    /** PUT {sno, nick_name} on a device row id of the teacher -> the changed row. */
    private static void nickname(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        JsonObject d = null;
        for (JsonElement e : devicesOf(r.server, t)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(r.pathParam("id"))) {
                d = r.server.find("devices", "id", r.pathParam("id"));
            }
        }
        String nick = r.param("nick_name", "").trim();
        if (d == null) {
            r.fail("设备不存在");
        } else if (nick.isEmpty()) {
            r.fail("昵称不能为空");
        } else {
            d.addProperty("nick_name", nick);
            r.ok(d);
        }
    }

    /** GET {sno, macid, page, page_size} -> one page of the device's photos, newest first. */
    private static void list(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        if (!ownsDevice(r.server, t, r.param("macid"))) {
            r.fail("设备不存在");
            return;
        }
        JsonArray all = new JsonArray();
        JsonArray photos = table(r.server, "photos");
        for (int i = photos.size() - 1; i >= 0; i--) {
            JsonObject p = photos.get(i).getAsJsonObject();
            if (p.get("macid").getAsString().equals(r.param("macid"))) {
                JsonObject o = p.deepCopy();
                o.addProperty("url", served(r.server, o.get("url").getAsString()));
                all.add(o);
            }
        }
        int size = Math.max(1, r.intParam("page_size", 9));
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            data.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.addProperty("per_page", size);
        o.addProperty("current_page", page);
        o.addProperty("last_page", Math.max(1, (all.size() + size - 1) / size));
        o.addProperty("from", data.size() == 0 ? 0 : (page - 1) * size + 1);
        o.addProperty("to", (page - 1) * size + data.size());
        o.add("data", data);
        r.ok(o);
    }

    /** POST {sno, macid, url} -> the new photo row. */
    private static void publish(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        if (!ownsDevice(r.server, t, r.param("macid"))) {
            r.fail("设备不存在");
        } else if (r.param("url", "").isEmpty()) {
            r.fail("请先上传照片");
        } else {
            JsonArray photos = table(r.server, "photos");
            int id = 1;
            for (JsonElement e : photos) {
                id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
            }
            JsonObject p = new JsonObject();
            p.addProperty("id", id);
            p.addProperty("macid", r.param("macid"));
            p.addProperty("teacher_id", t.get("id").getAsString());
            p.addProperty("url", r.param("url"));
            p.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            photos.add(p);
            r.ok(p);
        }
    }

    /** DELETE /teacher_photo/{ids} (ids joined by ",") -> the number deleted; photos of other teachers' devices stay. */
    private static void delete(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        List<String> ids = Arrays.asList(r.pathParam("ids").split(","));
        JsonArray photos = table(r.server, "photos");
        int n = 0;
        for (int i = photos.size() - 1; i >= 0; i--) {
            JsonObject p = photos.get(i).getAsJsonObject();
            if (ids.contains(p.get("id").getAsString()) && ownsDevice(r.server, t, p.get("macid").getAsString())) {
                photos.remove(i);
                n++;
            }
        }
        if (n == 0) {
            r.fail("照片不存在");
        } else {
            r.ok(String.valueOf(n));
        }
    }

    /** GET {sno, macid, date=yyyy-MM} -> the device's habit records of that month (the data keeps day of month). */
    private static void habits(Req r) throws IOException {
        JsonObject t = r.requireTeacher();
        if (t == null) {
            return;
        }
        String month = r.param("date", new SimpleDateFormat("yyyy-MM").format(new Date()));
        if (!ownsDevice(r.server, t, r.param("macid"))) {
            r.fail("设备不存在");
            return;
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : table(r.server, "habits")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("macid").getAsString().equals(r.param("macid"))) {
                JsonObject o = new JsonObject();
                o.add("name", h.get("name"));
                o.add("checked", h.get("checked"));
                o.addProperty("date", String.format("%s-%02d", month, h.get("day").getAsInt()));
                data.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", data.size());
        o.addProperty("current_page", 1);
        o.addProperty("last_page", 1);
        o.add("data", data);
        r.ok(o);
    }

    private static JsonArray devicesOf(StubServer s, JsonObject teacher) {
        JsonArray out = new JsonArray();
        for (JsonElement c : Account.teacherClasses(s, teacher.get("id").getAsString())) {
            for (JsonElement d : s.table("devices")) {
                if (d.getAsJsonObject().get("class_id").getAsString().equals(c.getAsJsonObject().get("class_id").getAsString())) {
                    out.add(d);
                }
            }
        }
        return out;
    }

    private static boolean ownsDevice(StubServer s, JsonObject teacher, String macid) {
        for (JsonElement d : devicesOf(s, teacher)) {
            if (d.getAsJsonObject().get("machine_id").getAsString().equals(macid)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray table(StubServer s, String key) {
        JsonObject area = s.data().getAsJsonObject("photos");
        if (!area.has(key)) {
            area.add(key, new JsonArray());
        }
        return area.getAsJsonArray(key);
    }
}
