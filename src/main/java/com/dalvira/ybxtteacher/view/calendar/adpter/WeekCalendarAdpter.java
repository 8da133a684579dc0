package com.dalvira.ybxtteacher.view.calendar.adpter;

/**
 * Week calendar; holds the listener of the calendar views.
 */
public class WeekCalendarAdpter {

    /**
     * Told when a day is tapped and when the shown month changes.
     */
    public interface OnDateSelectListener {
        /**
         * dateStr: the tapped day, "yyyy-MM-dd".
         */
        void onDateSelected(String dateStr);

        /**
         * date: a day of the month now shown, "yyyy-MM-dd"; viewType: "month".
         */
        void changeDate(String date, String viewType);
    }
}
