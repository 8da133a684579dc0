// Stand-in server (replaces the app's remote HTTP API and long-connection service) on 127.0.0.1 for tests and runs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** HTTP routes + long connection over the data of stubs/server/data.json, held in memory. */
public class StubServer {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final List<Object[]> routes = new ArrayList<>(); // {method, String[] segments, Route}
    private final Map<String, String> sessions = new ConcurrentHashMap<>(); // sno -> teacher id
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>(); // mobile -> last code sent
    final Map<Integer, FrameRoute> frameRoutes = new ConcurrentHashMap<>();
    private final JsonObject data;
    private final byte[] encryptKey;
    private HttpServer http;
    private ExecutorService pool;
    private LongLink link;

    private StubServer() throws IOException {
        Properties p = config();
        encryptKey = p.getProperty("encrypt.key", "").getBytes(StandardCharsets.UTF_8);
        String file = System.getProperty("stub.data", "stubs/server/data.json");
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
        route("GET", "/files/{name}", StubServer::serveFile);
        route("POST", "/api/2.0/uploader", StubServer::upload);
        Account.register(this);

        Main.register(this);

        Habits.register(this);

        Talk.register(this);

        PingYu.register(this);

        Questions.register(this);

        Stories.register(this);

        Photos.register(this);
    }

    public static StubServer start(int httpPort, int socketPort) throws IOException {
        StubServer s = new StubServer();
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
        s.http.createContext("/", s::dispatch);
        s.pool = Executors.newCachedThreadPool();
        s.http.setExecutor(s.pool);
        s.http.start();
        try {
            s.link = new LongLink(s, socketPort);
        } catch (IOException e) {
            s.http.stop(0);
            s.pool.shutdownNow();
            throw e;
        }
        return s;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return link.port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        link.close();
    }

    public static void main(String[] a) throws IOException {
        Properties p = config();
        StubServer s = start(Integer.parseInt(p.getProperty("server.port", "0").trim()),
                Integer.parseInt(p.getProperty("socket.port", "0").trim()));
        System.out.println("stub server http " + s.baseUrl() + " socket 127.0.0.1:" + s.socketPort());
    }

    /** server.properties from the classpath, else src/main/resources/server.properties of the working dir. */
    static Properties config() throws IOException {
        Properties p = new Properties();
        InputStream in = StubServer.class.getResourceAsStream("/server.properties");
        if (in == null) {
            in = new FileInputStream("src/main/resources/server.properties");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    // ---- routing

    /** Registers a route; pattern segments written {name} match any one segment (Req.pathParam(name)). Method "*" = any. */
    public void route(String method, String pattern, Route r) {
        routes.add(new Object[] {method.toUpperCase(), pattern.split("/"), r});
    }

    /** Registers a handler for socket frames with this top-level code (200 and 210 are built in). */
    public void onFrame(int code, FrameRoute r) {
        frameRoutes.put(code, r);
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(this, ex);
            String[] segs = r.path.split("/");
            Object[] best = null;
            int bestScore = -1;
            for (Object[] rt : routes) {
                int score = match(rt, r.method, segs);
                if (score > bestScore) {
                    best = rt;
                    bestScore = score;
                }
            }
            if (best == null) {
                r.raw(404, "application/json; charset=utf-8",
                        ("{\"status\":0,\"data\":\"接口不存在: " + r.method + " " + r.path + "\"}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            String[] pat = (String[]) best[1];
            for (int i = 0; i < pat.length; i++) {
                if (pat[i].startsWith("{")) {
                    r.pathParams.put(pat[i].substring(1, pat[i].length() - 1), segs[i]);
                }
            }
            if (r.path.endsWith("_encrypt")) {
                String plain = decrypt(r.param("data"));
                if (plain == null) {
                    r.fail("请求数据无法解密");
                    return;
                }
                r.params.clear();
                r.putJson(JsonParser.parseString(plain).getAsJsonObject());
            }
            synchronized (this) { // routes and frame handlers run one at a time over the shared data
                ((Route) best[2]).handle(r);
            }
            if (!r.answered()) {
                r.fail("服务器没有应答");
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] b = ("{\"status\":0,\"data\":\"服务器内部错误\"}").getBytes(StandardCharsets.UTF_8);
            try {
                ex.sendResponseHeaders(500, b.length);
                ex.getResponseBody().write(b);
            } catch (IOException ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }

    /** -1 when the route does not match, else the number of literal segments matched. */
    private static int match(Object[] rt, String method, String[] segs) {
        String[] pat = (String[]) rt[1];
        if (!("*".equals(rt[0]) || rt[0].equals(method)) || pat.length != segs.length) {
            return -1;
        }
        int literal = 0;
        for (int i = 0; i < pat.length; i++) {
            if (pat[i].startsWith("{") && pat[i].endsWith("}") && !segs[i].isEmpty()) {
                continue;
            }
            if (!pat[i].equals(segs[i])) {
                return -1;
            }
            literal++;
        }
        return literal;
    }

    // ---- data

    public JsonObject data() {
        return data;
    }

    /** The top-level array of data.json with this key (created empty if missing). */
    public JsonArray table(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    /** First object of table(key) whose field, as text, equals value; null if none. */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : table(key)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(field) && !o.get(field).isJsonNull() && value.equals(o.get(field).getAsString())) {
                return o;
            }
        }
        return null;
    }

    /** 1 + the largest numeric "id" in table(key). */
    public int nextId(String key) {
        int max = 0;
        for (JsonElement e : table(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id")) {
                max = Math.max(max, o.get("id").getAsInt());
            }
        }
        return max + 1;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + httpPort();
    }

    // ---- sessions

    /** Opens a new session for the teacher and returns its sno. */
    public String openSession(String teacherId) {
        String sno = randomHex(16);
        sessions.put(sno, teacherId);
        return sno;
    }

    public void closeSession(String sno) {
        if (sno != null) {
            sessions.remove(sno);
        }
    }

    /** The teacher of a live session, or null. */
    public JsonObject teacherBySno(String sno) {
        String id = sno == null ? null : sessions.get(sno);
        return id == null ? null : find("teachers", "id", id);
    }

    /** The last SMS code generated for this phone (the stand-in's "SMS"), or null. */
    public String lastCode(String mobile) {
        return smsCodes.get(mobile);
    }

    static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    // ---- files

    /** Stores bytes under /files/<name> and returns their URL. */
    public String putFile(String name, byte[] bytes) {
        files.put(name, bytes);
        return baseUrl() + "/files/" + name;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    private static void serveFile(Req r) throws IOException {
        String name = r.pathParam("name");
        byte[] b = r.server.file(name);
        if (b == null) {
            r.raw(404, "text/plain; charset=utf-8", ("没有文件 " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        r.raw(200, type == null ? "application/octet-stream" : type, b);
    }

    /** POST /api/2.0/uploader {sno, key, module} + file parts: stores each file, data = URL of the first. */
    private static void upload(Req r) throws IOException {
        if (r.requireTeacher() == null) {
            return;
        }
        if (r.files.isEmpty()) {
            r.fail("没有收到文件");
            return;
        }
        String url = null;
        for (Req.Upload u : r.files.values()) {
            String safe = new File(u.fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
            String u1 = r.server.putFile(randomHex(4) + "_" + safe, u.bytes);
            url = url == null ? u1 : url;
        }
        r.ok(url);
    }

    // ---- encryption of *_encrypt requests: data = Base64(AES/ECB/PKCS5Padding(UTF-8 JSON))

    public String encrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptKey, "AES"));
            return Base64.getEncoder().encodeToString(c.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text, or null when the data is missing or does not decrypt. */
    public String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryptKey, "AES"));
            return new String(c.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- long connection

    /** Sends one frame (a JSON object, \0 is appended) to every live connection logged in as uid. */
    public void sendToTeacher(String uid, String json) {
        link.send(uid, json);
    }

    /** Frames the app sent on connections logged in as uid, oldest first. */
    public List<String> received(String uid) {
        return link.received(uid);
    }

    /** True while a connection is logged in as uid. */
    public boolean online(String uid) {
        return link.online(uid);
    }
}
