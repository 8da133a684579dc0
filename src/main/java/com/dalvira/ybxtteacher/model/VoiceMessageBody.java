/*
 * Voice message body: it hands the file and its length to the parent file body, and getLocalUrl
 * returns the absolute path of the inherited mFile field.
 */
package com.dalvira.ybxtteacher.model;

import android.os.Parcelable;

import java.io.File;

/**
 * 描述：语音消息体.
 */
public class VoiceMessageBody extends FileMessageBody implements Parcelable {

    public long mTimeStamp;                // 时间戳
    private String localFileUrl;

    public VoiceMessageBody(File file, int length) {
        super(file, length);
    }

    public String getLocalUrl() {
        return mFile.getAbsolutePath();
    }
}
