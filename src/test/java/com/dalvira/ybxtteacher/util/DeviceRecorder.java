package com.dalvira.ybxtteacher.util;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * MediaRecorder as a device runs it: prepare opens the output file (and fails when it cannot), start and stop work
 * only in their states, stop fails when no audio has been written yet, and otherwise writes the last buffered frame
 * ({@link #LAST_FRAME}) to the file.
 */
@Implements(MediaRecorder.class)
public class DeviceRecorder extends ShadowMediaRecorder {
    public static final String LAST_FRAME = "ZZ";

    @Implementation
    @Override
    protected void prepare() {
        try {
            new RandomAccessFile(getOutputPath(), "rw").close();
        } catch (IOException e) {
            rethrow(e); // MediaRecorder.prepare() declares IOException
        }
        super.prepare();
    }

    @Implementation
    @Override
    protected void start() {
        if (getState() != STATE_PREPARED) {
            throw new IllegalStateException("start() before prepare()");
        }
        super.start();
    }

    @Implementation
    @Override
    protected void stop() {
        if (getState() != STATE_RECORDING) {
            throw new IllegalStateException("stop() while not recording");
        }
        if (new File(getOutputPath()).length() == 0) {
            throw new RuntimeException("stop failed.");
        }
        try (FileOutputStream out = new FileOutputStream(getOutputPath(), true)) {
            out.write(LAST_FRAME.getBytes("US-ASCII"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        super.stop();
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> void rethrow(Exception e) throws E {
        throw (E) e;
    }
}
