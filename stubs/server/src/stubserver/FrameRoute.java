// Stand-in server (replaces the app's remote long-connection service): one socket frame handler.
package stubserver;

import com.google.gson.JsonObject;

/** Handles a frame the app sent over the long connection; uid is null before its login frame. */
public interface FrameRoute {
    void handle(StubServer s, String uid, JsonObject frame);
}
