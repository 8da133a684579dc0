// Stand-in server (replaces the app's remote long-connection service): \0-terminated JSON frames over TCP.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Accepts app connections; login 200 binds a connection to a uid, 210 heartbeats are echoed. */
class LongLink {
    /** One app connection. */
    private static class Conn {
        final Socket socket;
        final OutputStream out;
        volatile String uid;
        volatile String dev;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void write(String json) {
            try {
                out.write((json + "\0").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private final StubServer server;
    private final ServerSocket listener;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();

    LongLink(StubServer server, int port) throws IOException {
        this.server = server;
        // The listener is bound to the loopback address, so only clients on this same host can
        // connect. The remote long-connection service it stands in for is reached by the app over
        // the network.
        this.listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "stub-socket-accept");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return listener.getLocalPort();
    }

    void close() {
        try {
            listener.close();
        } catch (IOException ignored) {
            // already closed
        }
        for (Conn c : conns) {
            c.close();
        }
    }

    void send(String uid, String json) {
        for (Conn c : conns) {
            if (uid.equals(c.uid)) {
                c.write(json);
            }
        }
    }

    boolean online(String uid) {
        for (Conn c : conns) {
            if (uid.equals(c.uid)) {
                return true;
            }
        }
        return false;
    }

    List<String> received(String uid) {
        List<String> l = received.get(uid);
        return l == null ? new ArrayList<String>() : new ArrayList<>(l);
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Conn c = new Conn(listener.accept());
                conns.add(c);
                Thread t = new Thread(() -> readLoop(c), "stub-socket-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return; // listener closed
            }
        }
    }

    /** Reads bytes, cuts frames at each \0 (a frame may span reads, a read may hold several). */
    private void readLoop(Conn c) {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        try {
            InputStream in = c.socket.getInputStream();
            for (int n; (n = in.read(buf)) > 0; ) {
                for (int i = 0; i < n; i++) {
                    if (buf[i] != 0) {
                        frame.write(buf[i]);
                        continue;
                    }
                    String text = new String(frame.toByteArray(), StandardCharsets.UTF_8).trim();
                    frame.reset();
                    if (!text.isEmpty()) {
                        onFrame(c, text);
                    }
                }
            }
        } catch (IOException ignored) {
            // connection ended
        } finally {
            conns.remove(c);
            c.close();
        }
    }

    private void onFrame(Conn c, String text) {
        JsonObject f;
        try {
            JsonElement e = JsonParser.parseString(text);
            f = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            f = new JsonObject();
        }
        int code = f.has("code") && f.get("code").isJsonPrimitive() ? f.get("code").getAsInt() : 0;
        if (code == 200 && f.has("data") && f.get("data").isJsonObject()) {
            login(c, f.getAsJsonObject("data"));
        }
        if (c.uid != null) {
            received.computeIfAbsent(c.uid, k -> new CopyOnWriteArrayList<>()).add(text);
        }
        if (code == 210 || text.contains("heartbeat")) {
            c.write("{\"code\":210,\"type\":\"heartbeat\"}");
            return;
        }
        FrameRoute r = server.frameRoutes.get(code);
        if (r != null) {
            synchronized (server) {
                r.handle(server, c.uid, f);
            }
        }
    }

    /** Binds the connection to uid; older connections of uid from another dev get the -3 "close" frame. */
    private void login(Conn c, JsonObject d) {
        String uid = d.has("uid") ? d.get("uid").getAsString() : "";
        String dev = d.has("dev") ? d.get("dev").getAsString() : "";
        boolean known;
        synchronized (server) {
            known = server.find("teachers", "id", uid) != null;
        }
        if (!known) {
            c.write("{\"code\":200,\"data\":{\"type\":\"error\",\"msg\":\"未知用户 " + uid.replace("\"", "") + "\"}}");
            return;
        }
        for (Conn old : conns) {
            if (old != c && uid.equals(old.uid)) {
                old.uid = null;
                if (dev.equals(old.dev)) {
                    old.close();
                } else {
                    JsonObject kick = new JsonObject();
                    kick.addProperty("code", -3);
                    kick.addProperty("data", "close");
                    kick.addProperty("dev", dev);
                    old.write(kick.toString());
                }
            }
        }
        c.uid = uid;
        c.dev = dev;
        c.write("{\"code\":200,\"data\":{\"type\":\"login\"}}");
    }
}
