/*
 * Builds each picker with build(day, month, year, …) and show(). It then reads the chosen date
 * back through the dialog's day NumberPicker and the picker's getters.
 */
package com.dalvira.ybxtteacher.view;

import android.app.Activity;
import android.widget.NumberPicker;

import com.dalvira.ybxtteacher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J36: the two date pickers (no screen opens them yet). */
@RunWith(RobolectricTestRunner.class)
public class YearMonthDayPickerTest {

    /** A past month of another length than today's, preselected on its last day. */
    @Test
    public void buildOpensOnThePreselectedDate() {
        YearMonthDayPicker picker = new YearMonthDayPicker(Robolectric.buildActivity(Activity.class).setup().get());
        // Compares against the current month so the chosen month differs in length: if today's
        // month has 31 days, February 2001 (28 days, not a leap year); otherwise January (31
        // days).
        boolean longMonth = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) == 31;
        // month is 0-based as in Calendar; last is that month's final day.
        int month = longMonth ? Calendar.FEBRUARY : Calendar.JANUARY, last = longMonth ? 28 : 31;
        picker.build(last, month, 2001, null, null);
        picker.show();
        NumberPicker days = (NumberPicker) picker.getDialog().findViewById(R.id.dayNumberPicker);
        assertEquals(last, days.getValue());
        // The day picker's range follows the chosen month, not the current one.
        assertEquals(last, days.getMaxValue());
        // The month is 1-based and zero-padded, so February gives "2001-02-28".
        assertEquals("2001-0" + (month + 1) + "-" + last, picker.getSelectedDate());
    }

    /** Reopening a picker with another date builds it again and shows it. */
    @Test
    public void pickerOpensAgainAfterANewBuild() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        YearMonthDayPicker picker = new YearMonthDayPicker(a);
        YearMonthDayPicker2 picker2 = new YearMonthDayPicker2(a);
        for (int year = 2001; year <= 2002; year++) {
            // Day 1 of January (month 0), once for each year.
            picker.build(1, 0, year, null, null);
            picker.show();
            assertTrue(picker.getDialog().isShowing());
            assertEquals(year, picker.getSelectedYear());
            // Dismissed before the next build, so the next show() has to open the dialog again.
            picker.getDialog().dismiss();
            picker2.build(1, 0, year, null, null);
            picker2.show();
            assertTrue(picker2.getDialog().isShowing());
            assertEquals(year, picker2.getSelectedYear());
            picker2.getDialog().dismiss();
        }
    }
}
