/*
 * Notified with a new sentence index, or with a loaded list and its starting index.
 */
package com.dalvira.ybxtteacher.lyric;

import java.util.List;

public interface LyricListener {
    void onLyricSentenceChanged(int newIndex);

    void onLyricLoaded(List<LyricSentence> lyricSentence, int currentIndex);
}
