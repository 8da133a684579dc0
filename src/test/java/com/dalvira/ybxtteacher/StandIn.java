package com.dalvira.ybxtteacher;

import android.app.Activity;
import android.os.Looper;

import com.dalvira.ybxtteacher.constant.SharedPreferencesConstant;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.socket.SocketThreadManager;
import com.dalvira.ybxtteacher.socket.TCPClient;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.Preference;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.google.gson.Gson;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.HashMap;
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
        // activities of this test that were never destroyed leave the process-wide list
        for (Activity left; (left = AppManager.getAppManager().currentActivity()) != null; ) {
            AppManager.getAppManager().removeActivity(left);
        }
        SocketThreadManager.releaseInstance();
        LeConfig.resetValue();
        server.stop();
    }

    /**
     * Signs a teacher in as LoginActivity does: the stand-in's user kept, its class list kept with the
     * first class chosen.
     */
    public static LeUser signIn(String phone, String pwd) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("mobile", phone);
        p.put("password", pwd);
        p.put("platform", "android");
        p.put("key", "YOUR_API_KEY");
        ResponseResult r = HttpUtils.startRequestEncrypt(HttpUtils.API_URL + "/api/2.0/teacher/login_encrypt", p, "POST");
        LeUser user = JsonSerializer.getInstance().deserialize(r.data, LeUser.class);
        user.teacher_classes.get(0).teacher_class.select = true;
        Preference.put(SharedPreferencesConstant.TEACHER_CLASS, new Gson().toJson(user.teacher_classes));
        MyTeacherApp.getInstance().setUser(user);
        Tools.saveLeUser(user);
        LeConfig.isLogin = true;
        LeConfig.PHONE_NUM = user.id;
        return user;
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
