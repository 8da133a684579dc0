package com.dalvira.ybxtteacher.util;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {

    /** J21: a recording gives its file and length; the timed one sends mic levels; stopping without one gives 0. */
    @Test
    public void recordingGivesFileAndLength() throws Exception {
        final List<Integer> levels = new CopyOnWriteArrayList<>();
        VoiceRecorder recorder = new VoiceRecorder(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                levels.add(msg.what);
            }
        });
        assertEquals(0, recorder.stopRecoding());

        recorder.startRecording("lesson1");
        String file = recorder.getVoiceFileName();
        assertTrue(file.endsWith("/haoduoaiteacher/record_lesson1.mp3"));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file), MediaMetadataRetriever.METADATA_KEY_DURATION, "4500");
        assertEquals(4, recorder.stopRecoding());

        recorder.startRecording(null, "乐乐", RuntimeEnvironment.getApplication());
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(recorder.getVoiceFileName()), MediaMetadataRetriever.METADATA_KEY_DURATION, "2100");
        com.dalvira.ybxtteacher.StandIn.waitFor(() -> levels.size() >= 7);
        assertEquals(2, recorder.stopRecoding());
        assertEquals(Integer.valueOf(0), levels.get(6));
        assertTrue(recorder.getVoiceFileName().endsWith("/voice_.mp4"));
    }
}
