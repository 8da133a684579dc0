/*
 * Reads a media file's duration metadata.
 */
package com.dalvira.ybxtteacher.util.gyh_utils;

import android.media.MediaMetadataRetriever;

/**
 * 关于媒体的工具类
 **/

public class MediaUtils {

    /**
     * Returns the duration string in milliseconds, or null if extraction throws; the retriever is
     * released in every case.
     */
    public static String getRingDuring(String mUri){
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever() ;
        try {
            if (mUri != null) {
                mmr.setDataSource(mUri);
            }

            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }
}
