package com.dalvira.ybxtteacher.view.calendar;

import android.icu.util.ChineseCalendar;

import java.util.GregorianCalendar;

/**
 * Lunar (农历) names of a Gregorian date.
 */
public class CalendarUtil {
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] NUMBERS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};

    /**
     * The lunar day of year-month-day (month 1 to 12), e.g. "初一", "十五", "廿三", "三十".
     */
    public String getChineseDay(int year, int month, int day) {
        int d = lunar(year, month, day).get(ChineseCalendar.DAY_OF_MONTH);
        if (d == 10) {
            return "初十";
        }
        if (d == 20) {
            return "二十";
        }
        if (d == 30) {
            return "三十";
        }
        return DAY_TENS[d / 10] + NUMBERS[d % 10];
    }

    /**
     * The lunar month of year-month-day (month 1 to 12), e.g. "正月", "闰四月", "腊月".
     */
    public String getChineseMonth(int year, int month, int day) {
        ChineseCalendar c = lunar(year, month, day);
        return (c.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "") + MONTHS[c.get(ChineseCalendar.MONTH)] + "月";
    }

    private static ChineseCalendar lunar(int year, int month, int day) {
        ChineseCalendar c = new ChineseCalendar();
        c.setTimeInMillis(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
        return c;
    }
}
