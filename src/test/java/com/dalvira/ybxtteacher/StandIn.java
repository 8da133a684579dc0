package com.dalvira.ybxtteacher;

import android.os.Looper;

import com.dalvira.ybxtteacher.socket.SocketThreadManager;
import com.dalvira.ybxtteacher.socket.TCPClient;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LeConfig;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test rule: a fresh stand-in server for each test with the app pointed at it, and the app's
 * process-wide state reset afterwards. {@link #waitFor} lets background work and the main looper
 * run until a condition holds.
 */
public class StandIn extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0, 0);
        HttpUtils.setServer("127.0.0.1", server.httpPort(), server.socketPort());
        // the long connection is one per process: move it to this test's server
        TCPClient.instance().reConnect();
    }

    @Override
    protected void after() {
        SocketThreadManager.releaseInstance();
        LeConfig.resetValue();
        server.stop();
    }

    /** Runs the main looper (its clock 50 ms a step) until the condition holds; fails after 30 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 30 s");
            }
            Thread.sleep(20);
        }
    }
}
