/*
 * Drives VoiceRecorder through a main-looper Handler and checks the file names it records to, the
 * whole seconds it reports, and the mic levels it posts as message codes. It also checks that
 * empty or failed recordings report 0 instead of throwing. Robolectric's metadata and media-player
 * shadows supply durations keyed by the recording's path, so each addMetadata call must come after
 * startRecording fixes the name and before stopRecoding reads it. The second test uses
 * DeviceRecorder, whose prepare and stop fail as a device's do.
 */
package com.dalvira.ybxtteacher.util;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** J21: a recording gives its file and length (its player released); the timed one sends mic levels; stopping without one gives 0. */
    @Test
    public void recordingGivesFileAndLength() throws Exception {
        // A concurrent list, so it can be read while waiting even as messages keep adding to it.
        final List<Integer> levels = new CopyOnWriteArrayList<>();
        VoiceRecorder recorder = new VoiceRecorder(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each level arrives as the message's what code, so the list keeps them in the
                // order they were sent.
                levels.add(msg.what);
            }
        });
        // Stopping before any recording has started gives 0, not an exception.
        assertEquals(0, recorder.stopRecoding());

        recorder.startRecording("lesson1");
        String file = recorder.getVoiceFileName();
        // The one-argument overload names the file record_<name>.mp3 in the haoduoaiteacher
        // folder, so "lesson1" gives record_lesson1.mp3.
        assertTrue(file.endsWith("/haoduoaiteacher/record_lesson1.mp3"));
        // The duration is keyed by path, so it can only be registered once startRecording has
        // fixed the file name.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file), MediaMetadataRetriever.METADATA_KEY_DURATION, "4500");
        // 4500 ms is cut down to 4 s, not rounded up to 5.
        assertEquals(4, recorder.stopRecoding());
        // getDuration reads through a MediaPlayer on a Uri of the same path, so the player shadow
        // needs its own 4500 ms entry.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(file)),
                new ShadowMediaPlayer.MediaInfo(4500, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        assertEquals(4, recorder.getDuration(RuntimeEnvironment.getApplication()));
        // END is the shadow's state after release(), so the player used for the duration was
        // freed.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // The context overload is the timed one that sends levels.
        recorder.startRecording(null, "乐乐", RuntimeEnvironment.getApplication());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(recorder.getVoiceFileName()), MediaMetadataRetriever.METADATA_KEY_DURATION, "2100");
        com.dalvira.ybxtteacher.StandIn.waitFor(() -> levels.size() >= 7);
        assertEquals(2, recorder.stopRecoding());
        // The seventh level sent must be 0.
        assertEquals(Integer.valueOf(0), levels.get(6));
        // Neither the null nor the name "乐乐" appears in this file's name.
        assertTrue(recorder.getVoiceFileName().endsWith("/voice_.mp4"));
    }

    /**
     * J21 on a device's recorder: a file it cannot open (its folder cleared in the settings, storage not mounted)
     * records nothing, and a tap too short for any audio gives 0 s; no crash.
     */
    @Test
    @Config(shadows = DeviceRecorder.class)
    public void failedRecordingsGiveNothing() throws Exception {
        VoiceRecorder recorder = new VoiceRecorder(new Handler(Looper.getMainLooper()));
        // An empty folder can be deleted, so the assert holds, and DeviceRecorder's prepare then
        // cannot open its output file.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "haoduoaiteacher").delete());
        recorder.startRecording("lesson1");
        // The failed prepare leaves the recorder idle rather than crashing.
        assertFalse(recorder.isRecording());

        recorder.startRecording(null, "乐乐", RuntimeEnvironment.getApplication());
        assertTrue(recorder.isRecording());
        // No audio was written, so DeviceRecorder's stop throws, yet 0 comes back.
        assertEquals(0, recorder.stopRecoding());

        // A plain file as the storage root means no folder can be made under it.
        ShadowEnvironment.setExternalStorageDirectory(tmp.newFile("unmounted").toPath()); // no folder can be made in it
        recorder.startRecording(null, "乐乐", RuntimeEnvironment.getApplication());
        assertFalse(recorder.isRecording());
        assertEquals(0, recorder.stopRecoding());
    }
}
