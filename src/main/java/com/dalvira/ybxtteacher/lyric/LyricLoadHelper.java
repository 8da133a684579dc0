/*
 * Turns a lyric file into a time-sorted list of LyricSentence objects and maps playback time to
 * the sentence being sung. loadLyric reads the whole file as UTF-8, and init then parses each line
 * for a min:sec or min:sec.fraction tag. init also appends a closing "(完)" line, sorts by start
 * time, and sets each sentence's end to one millisecond before the next one starts. After the file
 * is read, the listener receives the list with index 0. notifyTime then takes playback positions
 * and reports an index only when it differs from the current one.
 */
package com.dalvira.ybxtteacher.lyric;

import com.dalvira.ybxtteacher.util.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LyricLoadHelper {
    private static final String TAG = LyricLoadHelper.class.getSimpleName();
    /**
     * Captures the text between the first "[" and the next "]", without the brackets:
     * "[01:02.50]hi" yields "01:02.50".
     */
    private final static Pattern pattern = Pattern.compile("(?<=\\[).*?(?=\\])");
    private final List<LyricSentence> mLyricSentences = new ArrayList<>();
    private final boolean mHasLyric = true;
    private final String mEncoding = "utf-8";
    /**
     * Starts at -1, so the first index found, even 0, is reported.
     */
    private int mIndexOfCurrentSentence = -1;
    private LyricListener mLyricListener = null;

    public List<LyricSentence> getLyricSentences() {
        return mLyricSentences;
    }

    public void setLyricListener(LyricListener l) {
        this.mLyricListener = l;
    }

    public void setIndexOfCurrentSentence(int value) {
        mIndexOfCurrentSentence = value;
    }

    public int getIndexOfCurrentSentence() {
        return mIndexOfCurrentSentence;
    }

    /**
     * Exceptions are logged, not thrown, and a failure to open or read the file skips the
     * listener.
     */
    public void loadLyric(String lyricPath) {
        File file = new File(lyricPath);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp).append("\n");
            }
            init(sb.toString());
            if (mLyricListener != null) {
                mLyricListener.onLyricLoaded(mLyricSentences, 0);
            }
        } catch (Exception ex) {
            Logger.getLogger(Lyric.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                br.close();
            } catch (Exception ex) {
                Logger.getLogger(Lyric.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    private void init(String content) {
        if (content == null || content.trim().equals("")) {
            return;
        }
        BufferedReader br;
        try {
            br = new BufferedReader(new StringReader(content));
            String temp;
            while ((temp = br.readLine()) != null) {
                parseLine(temp.trim());
            }
            // If no line parsed, appendEndLine throws on index -1; the catch below logs it and the
            // list stays empty.
            appendEndLine();
            br.close();
            Collections.sort(mLyricSentences, new Comparator<LyricSentence>() {
                @Override
                public int compare(LyricSentence o1, LyricSentence o2) {
                    return (int) (o1.getStartTime() - o2.getStartTime());
                }
            });
            int size = mLyricSentences.size();
            // Example: starts of 1000 and 3000 give the first sentence an end of 2999. The last
            // sentence, the end line, keeps the end it was built with.
            for (int i = 0; i < size; i++) {
                LyricSentence next = null;
                if (i + 1 < size) {
                    next = mLyricSentences.get(i + 1);
                }
                LyricSentence now = mLyricSentences.get(i);
                if (next != null) {
                    now.setToTime(next.getStartTime() - 1);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(Lyric.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
    }

    private void appendEndLine() {
        String content = new String("(完)");
        // Uses the last sentence added in file order, before sorting: a last line at 62500 ms puts
        // "(完)" at 64500 ms.
        long endFromTime = mLyricSentences.get(mLyricSentences.size() - 1).getStartTime() + 2000;
        mLyricSentences.add(new LyricSentence(endFromTime, content));
    }

    public void notifyTime(long millisecond) {
        if (mLyricSentences == null || mLyricSentences.size() == 0) {
            return;
        }
        int newLyricIndex = seekSentenceIndex(millisecond);
        // A time that matches no sentence gives -1 and leaves the current index unchanged.
        if (newLyricIndex == -1) {
            return;
        }
        if (newLyricIndex != mIndexOfCurrentSentence) {
            if (mLyricListener != null) {
                mLyricListener.onLyricSentenceChanged(newLyricIndex);
            }
            mIndexOfCurrentSentence = newLyricIndex;
        }
    }

    /**
     * Scans in order for the first sentence whose range holds t. If none holds it, a time before
     * the first start maps to 0 and a time at or past the last end maps to the last index;
     * anything else gives -1.
     */
    private int seekSentenceIndex(long t) {
        int i = 0;
        for (; i < mLyricSentences.size(); i++) {
            if (mLyricSentences.get(i).isInTime(t)) {
                return i;
            }
        }
        if (t <= mLyricSentences.get(0).getStartTime()) {
            return 0;
        }
        if (t >= mLyricSentences.get(mLyricSentences.size() - 1).getToTime()) {
            return mLyricSentences.size() - 1;
        }
        return -1;
    }

    private void parseLine(String line) {
        if (line.equals(""))
            return;
        int openIndex = line.indexOf("[");
        int closeIndex = line.indexOf("]");
        // A lone "[" or "]" is removed, so the line falls through to the fallback below.
        if (openIndex != -1 && closeIndex == -1) {
            line = line.replace("[", "");
        } else if (openIndex == -1 && closeIndex != -1) {
            line = line.replace("]", "");
        }
        String s = null;
        String content = null;
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            s = matcher.group(); //时间部分
            // Only the first tag counts: "[00:10.00][00:20.00]hi" gives 10000 ms with the text
            // "[00:20.00]hi".
            content = line.substring(line.indexOf("]") + 1, line.length());
        } else {
            // Without a tag, a line that holds a CJK ideograph is split at the first such
            // character: the part before it becomes the time, and the rest becomes the text.
            String reg = "[\u4e00-\u9fa5]";
            if (line.matches(".*" + reg + ".*")) { //如果匹配
                int lastIndex = line.split(reg, 2)[0].length();
                s = line.substring(0, lastIndex);
                content = line.substring(lastIndex, line.length());
            }
        }
        // Lines whose time part doesn't parse, such as a "ti:Title" tag, give -1 and are dropped.
        long t = parseTime(s);
        if (t != -1)//有合法时间的歌词
        {
            mLyricSentences.add(new LyricSentence(t, content));
        }
    }

    private long parseTime(String strTime) {
        if (Tools.isEmpty(strTime)) {
            return -1;
        }
        // Splits on ":" or "."; two fields are min:sec, three add a fraction, and any other count
        // gives -1. A non-number or an out-of-range field throws inside the try and leaves -1.
        String[] ss = strTime.split("\\:|\\.");
        int len = ss.length;
        if (len < 2) {
            return -1;
        }
        long l = -1;
        if (len == 2) {
            try {
                int min = Integer.parseInt(ss[0]);
                int sec = Integer.parseInt(ss[1]);
                if (min < 0 || sec < 0 || sec >= 60) {
                    throw new RuntimeException("数字不合法!");
                } else {
                    // Example: "01:02" gives (1 * 60 + 2) * 1000 = 62000 ms.
                    l = (min * 60 + sec) * 1000L;
                }
            } catch (Exception ex) {
            }
        } else if (len == 3) {
            try {
                int min = Integer.parseInt(ss[0]);
                int sec = Integer.parseInt(ss[1]);
                // The third field is a fraction of a second: "5" and "50" are 500 ms, "123" is 123 ms.
                int mm = (int) (Integer.parseInt(ss[2]) * Math.pow(10, 3 - ss[2].length()));
                if (min < 0 || sec < 0 || sec >= 60 || mm < 0 || mm > 999) {
                    throw new RuntimeException("数字不合法!");
                } else {
                    // "01:02.50" gives 62500.
                    l = (min * 60 + sec) * 1000L + mm;
                }
            } catch (Exception ex) {
            }
        }
        return l;
    }
}
