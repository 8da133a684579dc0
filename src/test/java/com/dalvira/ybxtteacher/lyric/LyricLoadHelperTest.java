/*
 * Loads a small LRC file with LyricLoadHelper and checks the parsed start and end times, the
 * closing sentence and which sentence a playback time selects.
 */
package com.dalvira.ybxtteacher.lyric;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class LyricLoadHelperTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A line without a time is dropped, a fraction counts as part of a second, and playback time finds its line. */
    @Test
    public void loadsTimedLinesAndFollowsPlayback() throws Exception {
        File f = dir.newFile("song.lrc");
        Files.write(f.toPath(), "[00:01.50]第一句\n作词：某某\n[00:05]第二句\n".getBytes(StandardCharsets.UTF_8));
        LyricLoadHelper helper = new LyricLoadHelper();
        helper.loadLyric(f.getPath());
        List<LyricSentence> lines = helper.getLyricSentences();
        // Two timed lines plus the closing sentence make three; the untimed credit line adds none.
        assertEquals(3, lines.size());
        assertEquals(1500, lines.get(0).getStartTime());
        assertEquals("第一句", lines.get(0).getContentText());
        // A sentence runs until one millisecond before the next one starts: 5000 - 1 gives 4999.
        assertEquals(4999, lines.get(0).getToTime());
        assertEquals("(完)", lines.get(2).getContentText());
        // 6000 ms is past the second line's start at 5000, so sentence 1 becomes current.
        helper.notifyTime(6000);
        assertEquals(1, helper.getIndexOfCurrentSentence());
    }
}
