package com.dalvira.ybxtteacher.view.calendar.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date texts of the calendar.
 */
public class DateUtils {

    /**
     * The calendar's date as its cells are tagged: "yyyy-MM-dd".
     */
    public static String getTagTimeStr(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        sdf.setTimeZone(calendar.getTimeZone());
        return sdf.format(calendar.getTime());
    }
}
