package com.dalvira.ybxtteacher.util.gyh_utils;

import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.Looper;

import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /** J21: record, pause, resume, complete: parts merged (later headers skipped), conversion fails, dialog closed. */
    @Test
    public void pausedRecordingIsMergedAndConversionFailureReported() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec");
        dir.mkdirs();
        final File out = new File(dir, "talk.amr");
        MediaRecorderAudioUtils u = new MediaRecorderAudioUtils(RuntimeEnvironment.getApplication(), out.getPath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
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
        assertArrayEquals("#!AMR\nAAAABBBB".getBytes("US-ASCII"), Files.readAllBytes(out.toPath()));
        assertEquals(1, dir.listFiles().length);
        assertFalse(dialog.isShowing());
    }
}
