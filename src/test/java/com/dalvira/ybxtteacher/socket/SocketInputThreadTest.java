/*
 * Exercises the socket client run by SocketThreadManager against the socket service of the StandIn
 * server: frames sent by devices over their own connections, and frames the server sends to
 * teacher 1001. The effects are seen through LeConfig flags, a broadcast carrying
 * SocketMachineInfo, the TabMonitorFragment lists, the raw-data listener and OnSpeakChangeEvent
 * posts that Speeches collects from EventBus. The second test checks that a connection the server
 * drops is opened again and signed in again.
 */
package com.dalvira.ybxtteacher.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.adapter.ListDevicesAdapter;
import com.dalvira.ybxtteacher.event.OnSpeakChangeEvent;
import com.dalvira.ybxtteacher.fragment.TabMonitorFragment;
import com.dalvira.ybxtteacher.model.SocketMachineInfo;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.Tools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static com.dalvira.ybxtteacher.fragment.TabMonitorFragmentTest.host;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SocketInputThreadTest {
    @Rule
    public StandIn standIn = new StandIn();

    public static class Speeches {
        /**
         * A copy-on-write list lets the test poll its size while events are added on whatever
         * thread posts them, which is the default POSTING mode.
         */
        final List<OnSpeakChangeEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onSpeak(OnSpeakChangeEvent e) {
            events.add(e);
        }
    }

    /** A device's frame on its own connection to the stand-in's socket service. */
    private void device(String frame) throws Exception {
        // The frame ends with a NUL byte; the 300 ms pause before try-with-resources closes the
        // socket gives the server time to read it.
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), standIn.server.socketPort())) {
            s.getOutputStream().write((frame + "\0").getBytes(StandardCharsets.UTF_8));
            Thread.sleep(300);
        }
    }

    /** J19: device connect 100/140, machine info 102, speech 310 into the history; long, foreign and userless 310s. */
    @Test
    public void deviceStateMachineInfoAndSpeech() throws Exception {
        signIn("13800000001", "123456");
        // After sendLoginCode the server must list 1001 as online, and that is waited for before
        // any frame is sent.
        SocketThreadManager.getInstance().sendLoginCode();
        StandIn.waitFor(() -> standIn.server.online("1001"));
        FragmentActivity a = host(new TabMonitorFragment());
        final ListView history = a.findViewById(R.id.lv_speak_history);
        StandIn.waitFor(() -> history.getAdapter().getCount() == 6);
        final ListDevicesAdapter da = (ListDevicesAdapter) ((ListView) a.findViewById(R.id.lv_speak_devices)).getAdapter();
        // The raw listener records the text of every frame received, including frames that post no
        // event.
        final List<String> raw = new CopyOnWriteArrayList<>();
        SocketThreadManager.getInstance().setDataReceivedListener(raw::add);
        final SocketMachineInfo[] info = new SocketMachineInfo[1];
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                info[0] = (SocketMachineInfo) intent.getSerializableExtra("socketmachineinfo");
            }
        }, new IntentFilter("device.details.update.event"));
        Speeches speeches = new Speeches();
        EventBus.getDefault().register(speeches);
        try {
            device("{\"code\":100,\"type\":\"connect\",\"macid\":\"2002\"}");
            // A connect frame for 2002 must set the connect flag and online state 2 and broadcast
            // machine info, whose power must be 35.
            StandIn.waitFor(() -> LeConfig.isDeviceConnect && LeConfig.isDeviceOnline == 2 && info[0] != null);
            assertEquals(35, info[0].power);
            // The device list must then show 2002 with state "1".
            StandIn.waitFor(() -> "1".equals(da.mDeviceStatusMap.get("2002")));

            // A type 3 speech frame from device 2001 must add a seventh history row and raise
            // 2001's unread count from 1 to 2.
            device("{\"code\":310,\"macid\":\"2001\",\"type\":3,\"content\":\"/files/new.amr\",\"length\":2}");
            StandIn.waitFor(() -> history.getAdapter().getCount() == 7 && da.mUnreadMsgMap.get("2001") == 2);

            // 12000 x characters make one very long frame, and the second event's pad must arrive
            // at full length.
            String pad = new String(new char[12000]).replace('\0', 'x');
            // Across the 310 frames so far exactly two events must result, with the padded frame
            // second; the class 102 frame must at least reach the raw listener.
            standIn.server.sendToTeacher("1001", "{\"code\":310,\"data\":{\"target\":\"teacher\",\"class_id\":\"102\",\"to\":\"1001\"}}");
            standIn.server.sendToTeacher("1001", "{\"code\":310,\"data\":{\"target\":\"teacher\",\"class_id\":\"101\",\"to\":\"1001\",\"mac_id\":\"2002\",\"pad\":\"" + pad + "\"}}");
            StandIn.waitFor(() -> speeches.events.size() == 2);
            assertEquals(12000, speeches.events.get(1).getJsonData().getString("pad").length());
            assertTrue(raw.stream().anyMatch(m -> m.contains("\"class_id\":\"102\"")));

            // With the user cleared, a further 310 to the teacher must post no event; the count is
            // checked only after the disconnect frame has been handled.
            MyTeacherApp.getInstance().setUser(null);
            standIn.server.sendToTeacher("1001", "{\"code\":310,\"data\":{\"target\":\"teacher\",\"class_id\":\"101\",\"to\":\"1001\"}}");
            device("{\"code\":100,\"type\":\"disconnect\",\"macid\":\"2002\"}");
            // The disconnect frame for 2002 must clear the connect flag and set online state 1.
            StandIn.waitFor(() -> !LeConfig.isDeviceConnect && LeConfig.isDeviceOnline == 1);
            assertEquals(2, speeches.events.size());
        } finally {
            EventBus.getDefault().unregister(speeches);
        }
    }

    /** J19: the server drops the connection (this phone signed in on a new one): the app connects and signs in again, and reads on. */
    @Test
    public void droppedConnectionIsMadeAgain() throws Exception {
        signIn("13800000001", "123456");
        SocketThreadManager.getInstance().sendLoginCode();
        StandIn.waitFor(() -> standIn.server.online("1001"));
        // A code 200 frame with this teacher's uid and the app's dev string, sent over another
        // connection, is followed by a wait until the server has received three code 200 frames
        // from 1001.
        device("{\"code\":200,\"data\":{\"uid\":\"1001\",\"dev\":\"" + Tools.getAppDev() + "\"}}");
        StandIn.waitFor(() -> standIn.server.received("1001").stream().filter(f -> f.contains("\"code\":200")).count() == 3);
        Speeches speeches = new Speeches();
        EventBus.getDefault().register(speeches);
        try {
            // A 310 sent after that must still reach the app over the new connection and post one
            // event.
            standIn.server.sendToTeacher("1001", "{\"code\":310,\"data\":{\"target\":\"teacher\",\"class_id\":\"101\",\"to\":\"1001\"}}");
            StandIn.waitFor(() -> speeches.events.size() == 1);
        } finally {
            EventBus.getDefault().unregister(speeches);
        }
    }
}
