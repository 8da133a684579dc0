package com.dalvira.ybxtteacher.lyric;

/**
 * One line of a lyric: its text and the time span (ms) it is sung in.
 */
public class LyricSentence {
    private final long startTime;
    private long toTime = Long.MAX_VALUE;
    private final String contentText;

    public LyricSentence(long startTime, String contentText) {
        this.startTime = startTime;
        this.contentText = contentText;
    }

    public long getStartTime() {
        return startTime;
    }

    /**
     * Long.MAX_VALUE until setToTime, so the last line lasts to the end.
     */
    public long getToTime() {
        return toTime;
    }

    public void setToTime(long toTime) {
        this.toTime = toTime;
    }

    public boolean isInTime(long time) {
        return time >= startTime && time <= toTime;
    }

    public String getContentText() {
        return contentText;
    }
}
