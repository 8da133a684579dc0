/*
 * Tests TabMonitorFragment's device list and message history against the talk data held by the
 * StandIn server. host attaches any fragment to a fresh FragmentActivity, row builds a standalone
 * row from a list's adapter, and message finds a talk message by side and id; host is also used by
 * SocketInputThreadTest. The first test covers unread counts, online state, time separators, copy
 * on long-press and grey avatars; the second covers voice playback, read marking and resending a
 * failed message.
 */
package com.dalvira.ybxtteacher.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.adapter.ListDevicesAdapter;
import com.dalvira.ybxtteacher.adapter.SpeakForYouItem;
import com.dalvira.ybxtteacher.adapter.SpeakWordHistoryAdapter;
import com.dalvira.ybxtteacher.adapter.VoicePlayClickListener;
import com.dalvira.ybxtteacher.enums.SendState;
import com.dalvira.ybxtteacher.view.RoundImageView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TabMonitorFragmentTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * commitNow adds the fragment into the activity's content view synchronously, so its view
     * exists when host returns.
     */
    public static FragmentActivity host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return a;
    }

    /**
     * With null as convertView, the adapter builds a new row on every call, so each row shows the
     * item's state at that moment.
     */
    static View row(ListView lv, int i) {
        return lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Scans the array named by side under "talk" in the server's data and returns null when no
     * message there has that id.
     */
    static JsonObject message(StandIn s, String side, int id) {
        for (JsonElement e : s.server.data().getAsJsonObject("talk").getAsJsonArray(side)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** J17: devices with unread counts and online state; the first device's history with its rows. */
    @Test
    public void devicesAndHistoryOfTheFirstDevice() throws Exception {
        signIn("13800000001", "123456");
        FragmentActivity a = host(new TabMonitorFragment());
        final ListView devices = a.findViewById(R.id.lv_speak_devices);
        final ListView history = a.findViewById(R.id.lv_speak_history);
        // Six history entries for the first device mark the end of loading; the device adapter is
        // checked only after that.
        StandIn.waitFor(() -> history.getAdapter().getCount() == 6);
        ListDevicesAdapter da = (ListDevicesAdapter) devices.getAdapter();
        assertEquals(2, da.getCount());
        // Both maps are keyed by the device id as a string; state "1" and "-1" are the values the
        // rows and the grey check below are drawn from.
        assertEquals(Integer.valueOf(1), da.mUnreadMsgMap.get("2001"));
        assertEquals("1", da.mDeviceStatusMap.get("2001"));
        assertEquals("-1", da.mDeviceStatusMap.get("2002"));
        assertNotNull(da.getSelectView());

        // time separators: 08:00 shown, 08:01 hidden, 08:30 shown
        assertEquals(View.VISIBLE, row(history, 0).findViewById(R.id.timestamp).getVisibility());
        assertEquals(View.GONE, row(history, 1).findViewById(R.id.timestamp).getVisibility());
        assertEquals(View.VISIBLE, row(history, 2).findViewById(R.id.timestamp).getVisibility());
        // Row 1 is a voice message not yet played, so its unread dot shows; the second test plays
        // it.
        assertEquals(View.VISIBLE, row(history, 1).findViewById(R.id.iv_unread_voice).getVisibility());
        // the robot's video row with an empty robot avatar keeps the built-in one
        ((SpeakWordHistoryAdapter) history.getAdapter()).setMechineAvater("");
        assertEquals(View.VISIBLE, row(history, 2).findViewById(R.id.speak_slayout).getVisibility());
        assertEquals("你好，我是小乐", ((TextView) row(history, 3).findViewById(R.id.record_tv)).getText().toString());

        // copy on long-press
        row(history, 0).findViewById(R.id.record_tv).performLongClick();
        assertEquals("乐乐，今天表现很好", ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("文字已复制到剪贴板~", ShadowToast.getTextOfLatestToast());

        // an offline device's row, reused for a device with no known state, is not drawn grey
        da.mDeviceStatusMap.remove("2001");
        // Device 1 has state "-1" and draws its avatar grey; passing that same row back as
        // convertView for device 0, whose state was just removed, must clear the grey flag rather
        // than keep it.
        View device = da.getView(1, null, devices);
        assertTrue(((RoundImageView) device.findViewById(R.id.img_headicon)).bDrawGray);
        assertFalse(((RoundImageView) da.getView(0, device, devices).findViewById(R.id.img_headicon)).bDrawGray);
    }

    /** J17: a voice row's file is served, it plays and is marked read (unread count drops); a failed message is sent again once the device is online. */
    @Test
    public void voicePlaysAndIsReadAndFailedMessageIsResent() throws Exception {
        // The first online entry is removed before sign-in, so 2001 counts as offline until it is
        // added back for the second resend.
        JsonArray online = standIn.server.data().getAsJsonObject("talk").getAsJsonArray("online");
        online.remove(0);
        signIn("13800000001", "123456");
        FragmentActivity a = host(new TabMonitorFragment());
        final ListView history = a.findViewById(R.id.lv_speak_history);
        StandIn.waitFor(() -> history.getAdapter().getCount() == 6);
        final SpeakForYouItem voice = (SpeakForYouItem) history.getAdapter().getItem(1);
        // The voice item's Src must be a URL the server answers with 200, showing that the file is
        // really served.
        assertEquals(200, ((HttpURLConnection) new URL(voice.Src).openConnection()).getResponseCode());
        // Robolectric's media player can only prepare a data source it has info for; this one
        // lasts 4000 ms and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.Src), new ShadowMediaPlayer.MediaInfo(4000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created, in order, so the first one can be
        // checked after the second tap.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // tapped twice, the second time on the row drawn again while the first player still prepares: that one is let go
        row(history, 1).findViewById(R.id.iv_voice).performClick();
        // The second tap uses a newly drawn row, so the first player must end up released (state
        // END) instead of playing beside the new one.
        row(history, 1).findViewById(R.id.iv_voice).performClick();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // Playing must mark message 2 on the children side as read on the server, and device
        // 2001's unread count must then drop from 1 to 0.
        StandIn.waitFor(() -> VoicePlayClickListener.isPlaying && message(standIn, "children", 2).get("audio_read").getAsInt() == 1);
        final ListDevicesAdapter da = (ListDevicesAdapter) ((ListView) a.findViewById(R.id.lv_speak_devices)).getAdapter();
        StandIn.waitFor(() -> da.mUnreadMsgMap.get("2001") == 0);
        // The playing listener is held in a static field; stopping it ends playback before the
        // resend steps.
        VoicePlayClickListener.currentPlayListener.stopPlayVoice();

        // the device is offline: the resend fails with the server's message and the row stays failed
        final SpeakForYouItem failed = (SpeakForYouItem) history.getAdapter().getItem(4);
        // Item 4 is a failed message; tapping its error icon resends it while 2001 is still
        // offline, so the server's message is shown as a toast.
        row(history, 4).findViewById(R.id.send_error_img).performClick();
        StandIn.waitFor(() -> "设备不在线，发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(SendState.FAILED, failed.State);
        assertEquals(View.VISIBLE, row(history, 4).findViewById(R.id.send_error_img).getVisibility());

        // With 2001 back in the server's online list, the same tap succeeds: the item turns
        // SUCCESS, the server marks message 5 as sent and the error icon hides.
        online.add("2001");
        row(history, 4).findViewById(R.id.send_error_img).performClick();
        StandIn.waitFor(() -> failed.State == SendState.SUCCESS);
        assertEquals(1, message(standIn, "children", 5).get("success").getAsInt());
        assertEquals(View.GONE, row(history, 4).findViewById(R.id.send_error_img).getVisibility());
    }
}
