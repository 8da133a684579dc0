/*
 * Hosts ParentsFragment in a signed-in activity and follows the parents' talk. It has two lists:
 * parent devices with unread counts, and the message history from the server's talk data. Binding
 * an unread parent message marks it read on the server and lowers that parent's count. The device
 * adapter's status map decides the grey head icon, and a broadcast named after the fragment class
 * reloads the history.
 */
package com.dalvira.ybxtteacher.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.adapter.ListDevicesAdapter2;
import com.dalvira.ybxtteacher.adapter.SpeakForYouItem;
import com.dalvira.ybxtteacher.model.StudentDeviceModel;
import com.dalvira.ybxtteacher.view.RoundImageView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static com.dalvira.ybxtteacher.fragment.TabMonitorFragmentTest.host;
import static com.dalvira.ybxtteacher.fragment.TabMonitorFragmentTest.message;
import static com.dalvira.ybxtteacher.fragment.TabMonitorFragmentTest.row;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ParentsFragmentTest {
    @Rule
    public StandIn standIn = new StandIn();

    /** J18: parents with unread counts; an unread parent text is marked read once; the push broadcast reloads. */
    @Test
    public void parentsHistoryIsReadAndReloadedOnPush() throws Exception {
        signIn("13800000001", "123456");
        // host() from TabMonitorFragmentTest places the fragment in an activity and returns that
        // activity.
        FragmentActivity a = host(new ParentsFragment());
        final ListView devices = a.findViewById(R.id.lv_speak_devices);
        final ListView history = a.findViewById(R.id.lv_speak_history);
        // The history is ready at 4 messages; by then the devices list holds 2 parents.
        StandIn.waitFor(() -> history.getAdapter().getCount() == 4);
        final ListDevicesAdapter2 da = (ListDevicesAdapter2) devices.getAdapter();
        assertEquals(2, da.getCount());

        // the list binds the unread parent text: read on the server, and the count drops from 2 to 1
        StandIn.waitFor(() -> message(standIn, "parents", 1).get("audio_read").getAsInt() == 1);
        // The parent keyed "1" had 2 unread; with that message read the count drops to 1.
        StandIn.waitFor(() -> da.mUnreadMsgMap.get("1") == 1);
        // The first history item is marked read locally as well.
        assertEquals(1, ((SpeakForYouItem) history.getAdapter().getItem(0)).hasRead);
        // Row 2 is an unread voice message whose length reads as seconds plus a double quote; row
        // 3 failed to send and shows the error icon.
        assertEquals(View.VISIBLE, row(history, 2).findViewById(R.id.iv_unread_voice).getVisibility());
        assertEquals("6\"", ((TextView) row(history, 2).findViewById(R.id.tv_length)).getText().toString());
        assertEquals(View.VISIBLE, row(history, 3).findViewById(R.id.send_error_img).getVisibility());

        // an offline parent's row, reused for a parent with no known state, is not drawn grey
        da.mDeviceStatusMap = new HashMap<>();
        da.mDeviceStatusMap.put("" + ((StudentDeviceModel) da.getItem(0)).id, "-1");
        View device = da.getView(0, null, devices);
        // "-1" draws parent 0's head grey.
        assertTrue(((RoundImageView) device.findViewById(R.id.img_headicon)).bDrawGray);
        // The row reused for a parent missing from the map must not stay grey.
        assertFalse(((RoundImageView) da.getView(1, device, devices).findViewById(R.id.img_headicon)).bDrawGray);

        // a new parent message arrives; the push receiver's broadcast reloads the list
        JsonObject m = message(standIn, "parents", 1).deepCopy();
        m.addProperty("id", 6);
        m.addProperty("content", "谢谢老师");
        m.addProperty("created_at", "2026-12-16 16:00:00");
        standIn.server.data().getAsJsonObject("talk").getAsJsonArray("parents").add(m);
        // The action is ParentsFragment's simple class name; receiving it reloads the history, now
        // 5 messages with the new one last.
        a.sendBroadcast(new Intent(ParentsFragment.class.getSimpleName()));
        StandIn.waitFor(() -> history.getAdapter().getCount() == 5);
        assertEquals("谢谢老师", ((SpeakForYouItem) history.getAdapter().getItem(4)).Caption);
    }
}
