/*
 * Builds and holds a year-month-day selection dialog: three NumberPickers in one inflated layout,
 * plus a Calendar that tracks the chosen date. build() checks the requested date against today,
 * sets each wheel's range and value, and attaches listeners that shift the Calendar by each
 * wheel's delta and retitle the dialog. It then creates the AlertDialog. show() and the picker
 * getters depend on build() having run first. The getters read raw wheel values, while
 * getSelectedDate and its variants format the Calendar, so the selection is kept in both places at
 * once.
 */
package com.dalvira.ybxtteacher.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.dalvira.ybxtteacher.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class YearMonthDayPicker2 {
    // This array is for developers who needs names instead of numbers from 1-12 for month
    private static final String[] MONTHS = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

    // Numbers 1-12 shown by the month picker
    private static final String[] PICKER_DISPLAY_MONTHS_NAMES = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};
    //Minimum and Maximum year range
    private static final int MIN_YEAR = 1970;
    /**
     * Bounds both the year wheel and the year check in build(); a requested year outside 1970–2099
     * falls back to the current year.
     */
    private static final int MAX_YEAR = 2099;

    /**
     * Set only at the end of build(); show() throws IllegalStateException while this is false.
     */
    private boolean build = false;
    // Store current calendar instance
    private Calendar todayCalendarInstance;
    /**
     * Cloned from today's Calendar, so it keeps the hour, minute and second of the build() call;
     * every listener moves this instance by deltas rather than setting it outright.
     */
    private Calendar selectedCalendarInstance;

    //NumberPicker for year, month & day
    private NumberPicker monthNumberPicker;
    private NumberPicker yearNumberPicker;
    private NumberPicker dayNumberPicker;


    /**
     * Replaced on each build(); the listeners read it for retitling, and they fire only on user
     * scrolls, after the dialog has been created.
     */
    private AlertDialog pickerDialog;
    private AlertDialog.Builder builder;
    private View view;

    //Today day, month and year
    private int currentDay;
    private int currentMonth;
    private int currentYear;

   private Activity activity;

    /**
     * The view is inflated once through a cust_dialog-themed inflater and reused by every build(),
     * which takes it out of the previous dialog.
     */
    public YearMonthDayPicker2(Activity base) {
        this.activity = base;
        Context themedContext = new ContextThemeWrapper(this.activity, R.style.cust_dialog);
        LayoutInflater inf = activity.getLayoutInflater();
        this.view = inf.cloneInContext(themedContext).inflate(R.layout.year_month_day_picker_view, null);
    }

    /**
     * Passing -1 for all three parts makes build() start at today's date.
     */
    public void build(final DialogInterface.OnClickListener positiveButtonListener, final DialogInterface.OnClickListener negativeButtonListener) {
        build(-1, -1, -1, positiveButtonListener, negativeButtonListener);
    }

    /**
     * Month is zero-based like Calendar.MONTH; -1 or an out-of-range part is replaced by today's
     * value for that part, and the day is then clamped to the month's length.
     */
    public void build(int day, int month, int year, final DialogInterface.OnClickListener positiveButtonListener, final DialogInterface.OnClickListener negativeButtonListener) {
        //Get current calendar instance
        todayCalendarInstance = Calendar.getInstance();
        selectedCalendarInstance = (Calendar) todayCalendarInstance.clone();


        // getMaximum gives the largest day of any month (31 in the Gregorian calendar), so this
        // check only rejects days no month has; the month-specific clamp comes later.
        int maxDaysDefault = todayCalendarInstance.getMaximum(Calendar.DAY_OF_MONTH);
        this.currentMonth = todayCalendarInstance.get(Calendar.MONTH);
        this.currentYear = todayCalendarInstance.get(Calendar.YEAR);
        this.currentDay = todayCalendarInstance.get(Calendar.DAY_OF_MONTH);

        // User input check, if day is out of range of 1 - 31, then set it by default to currentDay
        if (day > maxDaysDefault || day < 1) {
            day = this.currentDay;
        }

        // User input check, if month is out of range of 0 – 11, then set it by default to currentMonth
        if (month > 11 || month < -1) {
            month = this.currentMonth;
        }

        // User input check, if year is out of range, then set it by default to currentYear
        if (year < MIN_YEAR || year > MAX_YEAR) {
            year = this.currentYear;
        }
        // The month range check lets -1 through, so it is mapped here; a day or year of -1 was
        // already replaced by the range checks above.
        if (month == -1) {
            month = currentMonth;
        }
        if (year == -1) {
            year = currentYear;
        }
        if (day == -1) {
            day = currentDay;
        }

        // Start the selected calendar at the date the pickers show
        selectedCalendarInstance.set(year, month, 1);
        // Day 1 was set first so a lenient Calendar cannot roll over: with today on the 31st and
        // month April, set(year, April, 31) would land on the first of May.
        int maxDaysOfSelectedMonth = selectedCalendarInstance.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Clamps a day past the target month's end to it, e.g. 31 for April becomes 30.
        if (day > maxDaysOfSelectedMonth) {
            day = maxDaysOfSelectedMonth;
        }
        selectedCalendarInstance.set(Calendar.DAY_OF_MONTH, day);

        builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.cust_dialog));
        // The one view may still sit in the dialog of an earlier build.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Every build() makes a new builder but reuses the one view and its three pickers.
        builder.setView(view);

        monthNumberPicker = (NumberPicker) view.findViewById(R.id.monthNumberPicker);
        monthNumberPicker.setDisplayedValues(PICKER_DISPLAY_MONTHS_NAMES);
        monthNumberPicker.setMinValue(0);
        // Wheel values 0–11 match Calendar.MONTH and index MONTHS and PICKER_DISPLAY_MONTHS_NAMES,
        // while the wheel shows the labels 1–12.
        monthNumberPicker.setMaxValue(MONTHS.length - 1);

        yearNumberPicker = (NumberPicker) view.findViewById(R.id.yearNumberPicker);
        yearNumberPicker.setMinValue(MIN_YEAR);
        yearNumberPicker.setMaxValue(MAX_YEAR);

        dayNumberPicker = (NumberPicker) view.findViewById(R.id.dayNumberPicker);
        dayNumberPicker.setMinValue(1);
        // The day range matches the selected month, for example 1–30 for April.
        dayNumberPicker.setMaxValue(maxDaysOfSelectedMonth);

        // Values are set after the ranges so each one falls inside its wheel's bounds.
        monthNumberPicker.setValue(month);
        yearNumberPicker.setValue(year);
        dayNumberPicker.setValue(day);

        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // wheels change only by scrolling.
        monthNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //参数是字段和值，这里把当前对象的值，增加前一个和现在值的差值。
                // 好处是，当2月日为29日时，设置为2011年，会自动变成28日，月份同理。
                selectedCalendarInstance.add(Calendar.YEAR, newVal - oldVal);
                int maxDaysofTheMonth = selectedCalendarInstance.getActualMaximum(Calendar.DAY_OF_MONTH);
                // The day wheel's upper bound is refreshed from the Calendar after the year shift,
                // since the same month can have a different length in the new year.
                dayNumberPicker.setMaxValue(maxDaysofTheMonth);
                pickerDialog.setTitle(getSelectedDate());
                view.invalidate();
            }
        });

        //Add value change listener to month number picker
        monthNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Adding to MONTH leaves the year alone: a wrap from 11 to 0 gives a delta of -11,
                // moving the Calendar back to January of the same year.
                selectedCalendarInstance.add(Calendar.MONTH, newVal - oldVal);
                int maxDaysofTheMonth = selectedCalendarInstance.getActualMaximum(Calendar.DAY_OF_MONTH);
                dayNumberPicker.setMaxValue(maxDaysofTheMonth);

                int currentSelectedDay = dayNumberPicker.getValue();
                // Calendar.add has already clamped its own day, for example 31 in March moved to
                // April becomes 30; this pulls the day wheel down to match.
                if (currentSelectedDay > maxDaysofTheMonth) {
                    dayNumberPicker.setValue(maxDaysofTheMonth);
                }
                pickerDialog.setTitle(getSelectedDate());
                view.invalidate();
            }
        });

        //Add value change listener to day number picker
        dayNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                //参数是字段和值，这里把当前对象的值，增加前一个和现在值的差值。
                selectedCalendarInstance.add(Calendar.DAY_OF_YEAR, newVal - oldVal);
                pickerDialog.setTitle(getSelectedDate());
                view.invalidate();
            }
        });

        // The initial title is the clamped start date in yyyy-MM-dd form; the listeners replace it
        // on every change.
        builder.setTitle(getSelectedDate());
        builder.setPositiveButton(activity.getString(R.string.control_button_cancel), negativeButtonListener);
        builder.setNegativeButton(activity.getString(R.string.control_button_submit), positiveButtonListener);
        setDividerColor();
        build = true;
        // The dialog is created last, after the builder holds the view, title and buttons.
        pickerDialog = builder.create();

    }

    /**
     * Needs the picker fields that build() assigns, so it only works on a built picker.
     */
    public void setDividerColor() {
        setDividerColor(yearNumberPicker);
        setDividerColor(monthNumberPicker);
        setDividerColor(dayNumberPicker);
    }

    private void setDividerColor(NumberPicker picker) {
        // The divider drawable is a private NumberPicker field, so it is found by name through
        // reflection and replaced with a ColorDrawable.
        java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (java.lang.reflect.Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(activity.getResources().getColor(R.color.setting_top_background));
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    // Each failure is only printed, leaving that picker's default divider in
                    // place.
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

                // Stops at the first field with that name, so each picker is set once.
                break;
            }
        }
    }

    public AlertDialog getDialog() {
        return pickerDialog;
    }

    public void show() {
        if (!build)
            throw new IllegalStateException("Build picker before use");
        pickerDialog.show();
    }

    public int getSelectedMonth() {
        // Zero-based, like Calendar.MONTH: 0 is January.
        return monthNumberPicker.getValue();
    }

    public String getSelectedMonthName() {
        return MONTHS[monthNumberPicker.getValue()];
    }

    public String getSelectedMonthShortName() {
        // Returns the wheel's label, a string from "1" to "12", not an abbreviated name.
        return PICKER_DISPLAY_MONTHS_NAMES[monthNumberPicker.getValue()];
    }

    public int getSelectedYear() {
        return yearNumberPicker.getValue();
    }

    public int getSelectedDay() {
        return dayNumberPicker.getValue();
    }

    /**
     * Today's parts as recorded by the latest build(); they stay 0 until build() runs.
     */
    public int getCurrentYear() {
        return currentYear;
    }

    public int getCurrentMonth() {
        return currentMonth;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public String getSelectedDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Formats the tracked Calendar rather than the wheels, so it reflects only the changes the
        // built-in listeners applied.
        return sdf.format(selectedCalendarInstance.getTime());
    }
    public String getSelectedDate2() {
        // Calendar.MONTH is zero-based, hence the +1, and the month and day are not zero-padded.
        String strDate = selectedCalendarInstance.get(Calendar.YEAR) + "年" + (selectedCalendarInstance.get(Calendar.MONTH) + 1) + "月" + selectedCalendarInstance.get(Calendar.DAY_OF_MONTH) + "日";
        return strDate;
    }

    public String getSelectDateString() {
        // The time part comes from the build() call, because the Calendar was cloned from the
        // current time then and no listener changes it.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(selectedCalendarInstance.getTime());
    }


    public void setDayValueChangedListener(NumberPicker.OnValueChangeListener valueChangeListener) {
        // Replacing the listener drops the built-in one that moves the Calendar and title, so
        // getSelectedDate stops following this wheel.
        this.dayNumberPicker.setOnValueChangedListener(valueChangeListener);
    }

    public void setMonthValueChangedListener(NumberPicker.OnValueChangeListener valueChangeListener) {
        this.monthNumberPicker.setOnValueChangedListener(valueChangeListener);
    }

    public void setYearValueChangedListener(NumberPicker.OnValueChangeListener valueChangeListener) {
        this.yearNumberPicker.setOnValueChangedListener(valueChangeListener);
    }

    public void setDayWrapSelectorWheel(boolean wrapSelectorWheel) {
        // When wrapping is on, the day, month and year listeners each handle the wrap through the
        // wheel delta.
        this.dayNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);
    }

    public void setMonthWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.monthNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);
    }


    public void setYearWrapSelectorWheel(boolean wrapSelectorWheel) {
        this.yearNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);
    }


}
