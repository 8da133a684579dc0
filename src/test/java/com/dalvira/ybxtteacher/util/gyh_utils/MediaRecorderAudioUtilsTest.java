package com.dalvira.ybxtteacher.util.gyh_utils;

import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Looper;

import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.activity.LoginActivity;
import com.dalvira.ybxtteacher.util.DeviceRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaRecorderAudioUtilsTest {

    /** Plays the device's part: writes what the microphone recorded into the recorder's output file. */
    private static void record(MediaRecorderAudioUtils u, String bytes) throws Exception {
        Field f = MediaRecorderAudioUtils.class.getDeclaredField("mRecorder");
        f.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(shadowOf((MediaRecorder) f.get(u)).getOutputPath())) {
            out.write(bytes.getBytes("US-ASCII"));
        }
    }

    /** The listener's calls, in order, as "start", "compound", "finish" or "error <exception>". */
    private static List<String> listen(MediaRecorderAudioUtils u) {
        final List<String> calls = new ArrayList<>();
        u.setMediaRecoderListener(new MediaRecorderAudioUtils.MediaRecoderListener() {
            public void onStartRecoder() {
                calls.add("start");
            }

            public void onStartCompound() {
                calls.add("compound");
            }

            public void onCompoundFinish(File outFile) {
                calls.add("finish");
            }

            public void onError(Exception e) {
                calls.add("error " + e.getClass().getSimpleName());
            }
        });
        return calls;
    }

    /** The recorder's output: talk.amr in a folder of its own. */
    private static File out() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec/talk.amr");
    }

    /** A recorder writing out() (the sign-in screen hosts its dialog). */
    private static MediaRecorderAudioUtils recorder() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        out().getParentFile().mkdirs();
        return new MediaRecorderAudioUtils(RuntimeEnvironment.getApplication(), out().getPath());
    }

    /** J21: record, pause, resume, complete: parts merged (later headers skipped), conversion fails, dialog closed. */
    @Test
    public void pausedRecordingIsMergedAndConversionFailureReported() throws Exception {
        MediaRecorderAudioUtils u = recorder();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final List<String> calls = listen(u);
        assertFalse(u.pauseOrContinueRecorder()); // not recording yet: nothing to pause

        u.startRecorder();
        record(u, "#!AMR\nAAAA");
        assertTrue(u.pauseOrContinueRecorder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a pause takes time: parts are named by it
        assertFalse(u.pauseOrContinueRecorder());
        record(u, "#!AMR\nBBBB");
        u.completeRecorder();
        StandIn.waitFor(() -> calls.size() == 4);
        assertEquals("[start, start, compound, error UnsupportedOperationException]", calls.toString());
        assertArrayEquals("#!AMR\nAAAABBBB".getBytes("US-ASCII"), Files.readAllBytes(out().toPath()));
        assertEquals(1, out().getParentFile().listFiles().length);
        assertFalse(dialog.isShowing());
    }

    /** J21 on a device's recorder: reset before start and after a pause at once, then a new paused session: its own parts, each whole. */
    @Test
    @Config(shadows = DeviceRecorder.class)
    public void resetStartsAFreshRecording() throws Exception {
        MediaRecorderAudioUtils u = recorder();
        final List<String> calls = listen(u);
        u.resetAllStatus();
        u.startRecorder();
        assertTrue(u.pauseOrContinueRecorder()); // before any audio
        u.resetAllStatus();

        u.startRecorder();
        record(u, "#!AMR\nCCCC");
        assertTrue(u.pauseOrContinueRecorder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(u.pauseOrContinueRecorder());
        record(u, "#!AMR\nDDDD");
        u.completeRecorder();
        StandIn.waitFor(() -> calls.size() == 5);
        String last = DeviceRecorder.LAST_FRAME;
        assertArrayEquals(("#!AMR\nCCCC" + last + "DDDD" + last).getBytes("US-ASCII"), Files.readAllBytes(out().toPath()));
    }

    /** J21 on a device's recorder: completing a recording never paused keeps what the recorder writes as it stops. */
    @Test
    @Config(shadows = DeviceRecorder.class)
    public void unpausedRecordingIsCopiedWhole() throws Exception {
        MediaRecorderAudioUtils u = recorder();
        final List<String> calls = listen(u);
        u.startRecorder();
        record(u, "#!AMR\nAAAA");
        u.completeRecorder();
        StandIn.waitFor(() -> calls.size() == 3);
        assertEquals("[start, compound, error UnsupportedOperationException]", calls.toString());
        assertArrayEquals(("#!AMR\nAAAA" + DeviceRecorder.LAST_FRAME).getBytes("US-ASCII"), Files.readAllBytes(out().toPath()));
    }
}
