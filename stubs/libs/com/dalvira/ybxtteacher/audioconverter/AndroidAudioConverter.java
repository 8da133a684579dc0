// Stand-in for the AndroidAudioConverter library (an FFmpeg wrapper): FFmpeg cannot run here, so every conversion fails.
package com.dalvira.ybxtteacher.audioconverter;

import android.content.Context;

import com.dalvira.ybxtteacher.audioconverter.callback.IConvertCallback;
import com.dalvira.ybxtteacher.audioconverter.callback.ILoadCallback;
import com.dalvira.ybxtteacher.audioconverter.model.AudioFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

/** load() reports success; convert() always answers through IConvertCallback.onFailure. */
public class AndroidAudioConverter {

    private File mFile;
    private AudioFormat mFormat;
    private IConvertCallback mCallback;

    public static void load(Context context, ILoadCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter();
    }

    public AndroidAudioConverter setFile(File file) {
        mFile = file;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        mFormat = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        mCallback = callback;
        return this;
    }

    public void convert() {
        if (mCallback == null) {
            return;
        }
        if (mFile == null || !mFile.exists()) {
            mCallback.onFailure(new FileNotFoundException("Audio file not found: " + mFile));
        } else if (mFormat == null) {
            mCallback.onFailure(new IllegalArgumentException("No target audio format set"));
        } else {
            // The library runs FFmpeg and passes the converted file to onSuccess; this stub never
            // calls onSuccess, so only callers' failure paths run.
            mCallback.onFailure(new UnsupportedOperationException("FFmpeg is unavailable, cannot convert "
                    + mFile.getName() + " to " + mFormat.name().toLowerCase(Locale.ROOT)));
        }
    }
}
