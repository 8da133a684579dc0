package com.dalvira.ybxtteacher.lyric;

/**
 * A story's lyric; LyricLoadHelper reads its lines into LyricSentences and logs under this name.
 */
public class Lyric {
}
