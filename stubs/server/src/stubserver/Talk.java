// Stand-in server (replaces the app's remote talk API and the devices' side of the long connection): talk histories, read marks, device state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Talk routes over data.json "talk": {"online": [mac ids], "machine_info": {mac: {...}}, "children": [messages of a
 * device (mac_id) with its class teacher], "parents": [messages of a device's parents (device_id) with the teacher]}
 * and the shared "devices". A message: {id, type 1 text / 2 video / 3 voice, poster_type 1 child / 2 parent /
 * 3 robot / 4 teacher, content, name, cover, episode_id, length, audio_read, success, avatar, created_at}. On the
 * children side the teacher's own messages carry poster_type 2 (the app's "own side"), on the parents side 4.
 */
final class Talk {
    private Talk() {
    }

    static void register(StubServer s) {
        s.route("GET", "/api/2.0/teacher/history/machines", r -> devices(r, "children"));
        s.route("GET", "/api/2.0/teacher/history", r -> history(r, "children"));
        s.route("PUT", "/api/2.0/teacher/history/sound/{id}", r -> read(r, "children"));
        s.route("PUT", "/api/2.0/teacher/history/{id}", r -> resend(r, "children"));
        s.route("GET", "/api/2.0/teacher/history_parent/members", r -> devices(r, "parents"));
        s.route("GET", "/api/2.0/teacher/history_parent", r -> history(r, "parents"));
        s.route("PUT", "/api/2.0/teacher/history_parent/sound/{id}", r -> read(r, "parents"));
        s.route("PUT", "/api/2.0/teacher/history_parent/{id}", r -> resend(r, "parents"));
        s.onFrame(100, Talk::deviceState);
        s.onFrame(202, Talk::machineInfo);
        s.onFrame(310, Talk::deviceSpeaks);
    }

    private static JsonObject talk(StubServer s) {
        JsonObject t = s.data().getAsJsonObject("talk");
        for (String k : new String[] {"children", "parents", "online"}) {
            if (!t.has(k)) {
                t.add(k, new JsonArray());
            }
        }
        return t;
    }

    /** The devices of class_id, which must be one of the teacher's classes; null when answered with a failure. */
    private static List<JsonObject> classDevices(Req r, JsonObject teacher) throws IOException {
        String classId = r.param("class_id", "");
        boolean own = false;
        for (JsonElement e : r.server.table("teacher_classes")) {
            JsonObject tc = e.getAsJsonObject();
            own |= tc.get("member_id").getAsString().equals(teacher.get("id").getAsString())
                    && tc.get("class_id").getAsString().equals(classId);
        }
        if (!own) {
            r.fail("没有该班级的权限");
            return null;
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : r.server.table("devices")) {
            if (e.getAsJsonObject().get("class_id").getAsString().equals(classId)) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    /** Whether message m belongs to device d on this side. */
    private static boolean of(String side, JsonObject m, JsonObject d) {
        return "children".equals(side) ? m.get("mac_id").getAsString().equalsIgnoreCase(d.get("machine_id").getAsString())
                : m.get("device_id").getAsString().equals(d.get("id").getAsString());
    }

    /** Unread = the other side's messages not yet read (children: voice only; parents: text and voice). */
    private static boolean unread(String side, JsonObject m) {
        int poster = m.get("poster_type").getAsInt();
        boolean other = "children".equals(side) ? poster != 2 && m.get("type").getAsInt() == 3 : poster == 2;
        return other && m.get("audio_read").getAsInt() == 0;
    }

    /** {sno, class_id}: the class's devices with "unread" (count) and "status" ("1" online, "-1" offline). */
    private static void devices(Req r, String side) throws IOException {
        JsonObject t = r.requireTeacher();
        List<JsonObject> devs = t == null ? null : classDevices(r, t);
        if (devs == null) {
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonObject d : devs) {
            JsonObject o = d.deepCopy();
            int unread = 0;
            for (JsonElement e : talk(r.server).getAsJsonArray(side)) {
                if (of(side, e.getAsJsonObject(), d) && unread(side, e.getAsJsonObject())) {
                    unread++;
                }
            }
            o.addProperty("unread", unread);
            o.addProperty("status", online(r.server, d.get("machine_id").getAsString()) ? "1" : "-1");
            out.add(o);
        }
        r.ok(out);
    }

    /** {sno, class_id, mac_id (children) or id (parents)}: that device's messages, oldest first. */
    private static void history(Req r, String side) throws IOException {
        JsonObject t = r.requireTeacher();
        List<JsonObject> devs = t == null ? null : classDevices(r, t);
        if (devs == null) {
            return;
        }
        String want = "children".equals(side) ? r.param("mac_id", "") : r.param("id", "");
        JsonObject dev = null;
        for (JsonObject d : devs) {
            if (want.equalsIgnoreCase(d.get("children".equals(side) ? "machine_id" : "id").getAsString())) {
                dev = d;
            }
        }
        if (dev == null) {
            r.fail("该设备不在本班级");
            return;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : talk(r.server).getAsJsonArray(side)) {
            if (of(side, e.getAsJsonObject(), dev)) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                String c = m.has("content") ? m.get("content").getAsString() : "";
                if (c.startsWith("/files/")) {
                    // a voice file of the data: served as a few generated bytes from its first listing on
                    if (r.server.file(c.substring(7)) == null) {
                        r.server.putFile(c.substring(7), ("#!AMR\n" + c).getBytes(StandardCharsets.UTF_8));
                    }
                    m.addProperty("content", r.server.baseUrl() + c);
                }
                out.add(m);
            }
        }
        r.ok(out);
    }

    private static JsonObject message(StubServer s, String side, String id) {
        for (JsonElement e : talk(s).getAsJsonArray(side)) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** {sno, audio_read}: marks a voice (or parent text) message read. */
    private static void read(Req r, String side) throws IOException {
        if (r.requireTeacher() == null) {
            return;
        }
        JsonObject m = message(r.server, side, r.pathParam("id"));
        if (m == null) {
            r.fail("消息不存在");
            return;
        }
        m.addProperty("audio_read", r.intParam("audio_read", 1));
        r.ok(m);
    }

    /** {sno}: sends a failed message of the teacher again; to a child's device only while it is online. */
    private static void resend(Req r, String side) throws IOException {
        if (r.requireTeacher() == null) {
            return;
        }
        JsonObject m = message(r.server, side, r.pathParam("id"));
        int own = "children".equals(side) ? 2 : 4;
        if (m == null || m.get("poster_type").getAsInt() != own) {
            r.fail("消息不存在");
        } else if ("children".equals(side) && !online(r.server, m.get("mac_id").getAsString())) {
            r.fail("设备不在线，发送失败");
        } else {
            m.addProperty("success", 1);
            r.ok(m);
        }
    }

    // ---- long connection: frames of the devices (other connections) and of the app

    private static boolean online(StubServer s, String mac) {
        for (JsonElement e : talk(s).getAsJsonArray("online")) {
            if (e.getAsString().equalsIgnoreCase(mac)) {
                return true;
            }
        }
        return false;
    }

    /** The teacher ids of the class of device mac (empty when unknown). */
    private static List<String> teachersOf(StubServer s, String mac) {
        List<String> l = new ArrayList<>();
        JsonObject d = s.find("devices", "machine_id", mac);
        if (d != null) {
            for (JsonElement e : s.table("teacher_classes")) {
                JsonObject tc = e.getAsJsonObject();
                if (tc.get("class_id").getAsString().equals(d.get("class_id").getAsString())) {
                    l.add(tc.get("member_id").getAsString());
                }
            }
        }
        return l;
    }

    /** A device {"code":100,"type":"connect"|"disconnect","macid":...}: its teachers get 100 and 140 (2 online, 1 offline). */
    private static void deviceState(StubServer s, String uid, JsonObject f) {
        String mac = f.has("macid") ? f.get("macid").getAsString() : "";
        boolean connect = f.has("type") && "connect".equals(f.get("type").getAsString());
        JsonArray on = talk(s).getAsJsonArray("online");
        for (int i = on.size() - 1; i >= 0; i--) {
            if (on.get(i).getAsString().equalsIgnoreCase(mac)) {
                on.remove(i);
            }
        }
        if (connect) {
            on.add(mac);
            talk(s).addProperty("last_device", mac);
        }
        for (String teacher : teachersOf(s, mac)) {
            s.sendToTeacher(teacher, "{\"code\":100,\"type\":\"" + (connect ? "connect" : "disconnect") + "\"}");
            s.sendToTeacher(teacher, "{\"code\":140,\"data\":" + (connect ? 2 : 1) + "}");
        }
    }

    /** The app's {"code":202,"act":"machineinfo"}: 102 with the machine info of the device that connected last. */
    private static void machineInfo(StubServer s, String uid, JsonObject f) {
        JsonObject t = talk(s);
        String mac = t.has("last_device") ? t.get("last_device").getAsString() : "";
        JsonObject infos = t.has("machine_info") ? t.getAsJsonObject("machine_info") : new JsonObject();
        if (uid == null || !infos.has(mac) || !teachersOf(s, mac).contains(uid)) {
            return;
        }
        JsonObject data = infos.getAsJsonObject(mac).deepCopy();
        data.addProperty("type", "machineinfo");
        data.addProperty("macid", mac);
        JsonObject out = new JsonObject();
        out.addProperty("code", 102);
        out.add("data", data);
        s.sendToTeacher(uid, out.toString());
    }

    /**
     * A device speaks {"code":310,"macid":...,"type":1|3,"content":...,"length":n}: the message joins the
     * children history unread and the class teachers get 310 {target, class_id, to, mac_id, id}.
     */
    private static void deviceSpeaks(StubServer s, String uid, JsonObject f) {
        String mac = f.has("macid") ? f.get("macid").getAsString() : "";
        JsonObject d = s.find("devices", "machine_id", mac);
        if (d == null) {
            return;
        }
        JsonArray children = talk(s).getAsJsonArray("children");
        int id = 1;
        for (JsonElement e : children) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("mac_id", mac);
        m.addProperty("type", f.has("type") ? f.get("type").getAsInt() : 1);
        m.addProperty("poster_type", 1);
        m.addProperty("content", f.has("content") ? f.get("content").getAsString() : "");
        m.addProperty("length", f.has("length") ? f.get("length").getAsInt() : 0);
        m.addProperty("audio_read", 0);
        m.addProperty("success", 1);
        m.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        children.add(m);
        for (String teacher : teachersOf(s, mac)) {
            JsonObject data = new JsonObject();
            data.addProperty("target", "teacher");
            data.addProperty("class_id", d.get("class_id").getAsString());
            data.addProperty("to", teacher);
            data.addProperty("mac_id", mac);
            data.addProperty("id", id);
            JsonObject out = new JsonObject();
            out.addProperty("code", 310);
            out.add("data", data);
            s.sendToTeacher(teacher, out.toString());
        }
    }
}
