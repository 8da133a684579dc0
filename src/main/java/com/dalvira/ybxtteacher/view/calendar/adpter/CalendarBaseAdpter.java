package com.dalvira.ybxtteacher.view.calendar.adpter;

import android.support.v4.view.PagerAdapter;

/**
 * Base of the calendar pagers: the selected date ("yyyy-MM-dd") is shared by all of them.
 */
public abstract class CalendarBaseAdpter extends PagerAdapter {
    /**
     * The selected date, "yyyy-MM-dd".
     */
    public static String selectTime;
    /**
     * True while a date tap is being handled.
     */
    protected boolean handlingDateClick;
}
