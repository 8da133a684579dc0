/*
 * Message body that refers to a local File and an int length. It extends MessageBody and declares
 * itself Parcelable.
 */
package com.dalvira.ybxtteacher.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class FileMessageBody extends MessageBody implements Parcelable{
    public File mFile;
    public int mLength;

    /**
     * Stores the file and length exactly as given; neither is checked, so a null file stays null.
     */
    public FileMessageBody(File file, int length) {
        this.mFile = file;
        this.mLength = length;
    }

    public void setDownloadCallback(LeMessageCallBack messageCallBack) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
