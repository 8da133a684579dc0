/*
 * Wraps an AlertDialog holding three NumberPickers for year (1970–2099), month (0–11, shown as
 * 1–12) and day, with the view inflated once in the constructor. build must run before show. It
 * resolves the preselected date, sets the wheel ranges and values, and installs listeners that
 * move selectedCalendarInstance by each wheel's change. When the result would be later than today,
 * the listeners snap the calendar and all wheels back to today. The dialog title follows the
 * selected date as yyyy-MM-dd, and the getters read wheel positions, except getSelectedDate, which
 * reads the calendar.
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

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class YearMonthDayPicker {

    private static final int MAX_YEAR=2099;
    private static final int MIN_YEAR=1970;
    private static final String[] PICKER_DISPLAY_MONTHS_NAMES={"1","2","3","4","5","6","7","8","9","10","11","12"};
    private static final String[] MONTHS={"January","February","March","April", "May","June","July","August","September", "October","November","December"};

    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Snapshot of now, time of day included, taken at each build; the listeners use it as the
     * upper bound.
     */
    private Calendar todayCalendarInstance;
    /**
     * Tracks the date the wheels show. It starts as a clone of today, so both share the same time
     * of day and after() compares dates only; resetting to today's date therefore counts as not
     * after.
     */
    private Calendar selectedCalendarInstance;

    private NumberPicker monthNumberPicker;
    private NumberPicker yearNumberPicker;
    private NumberPicker dayNumberPicker;
    private final Activity activity;
    private final View view;
    private AlertDialog.Builder  builder;
    /**
     * Set by build; show throws until it is true.
     */
    private boolean build=false;
    private AlertDialog pickerDialog;
    public YearMonthDayPicker(Activity activity){
        this.activity = activity;
        Context contextThemeWrapper = new ContextThemeWrapper(this.activity, R.style.cust_dialog);
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated once with the dialog theme; every build reuses this same view and its wheels.
        view = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.year_month_day_picker_view, null);
    }

    public void build(DialogInterface.OnClickListener positiveButtonListener,
                      DialogInterface.OnClickListener negativeButtonListener) {
        // Passing -1 for all three makes build preselect today.
        build(-1,-1,-1,positiveButtonListener,negativeButtonListener);
    }

    public void build(int selectedDay,int selectedMonth, int selectedYear, DialogInterface.OnClickListener positiveButtonListener,
                      DialogInterface.OnClickListener negativeButtonListener){

        todayCalendarInstance= Calendar.getInstance();
        // The calendar is set below to the preselected wheel values. The listeners move it by wheel
        // deltas.
        selectedCalendarInstance=(Calendar) todayCalendarInstance.clone();
        // getMaximum gives the largest day any month can have, 31 in a Gregorian calendar, and is
        // used only for the first range check.
        int maxDayOfMonth=todayCalendarInstance.getMaximum(Calendar.DAY_OF_MONTH);
        currentMonth = todayCalendarInstance.get(Calendar.MONTH);
        currentYear = todayCalendarInstance.get(Calendar.YEAR);
        currentDay = todayCalendarInstance.get(Calendar.DAY_OF_MONTH);
        // Out-of-range arguments fall back to today. The day bound is 31, later cut to the
        // preselected month's length, and month accepts -1..11. The two-argument build passes -1
        // for all three.
        if(selectedDay>maxDayOfMonth||selectedDay<1) selectedDay=currentDay;
        if(selectedMonth>11||selectedMonth<-1) selectedMonth=currentMonth;
        if(selectedYear<MIN_YEAR||selectedYear>MAX_YEAR) selectedYear=currentYear;
        // Day and year values of -1 are already replaced by the checks above, so only a month of
        // -1 reaches these fallbacks.
        int monthToSelect=selectedMonth==-1?currentMonth:selectedMonth;
        int yearToSelect=selectedYear==-1?currentYear:selectedYear;
        int dayToSelect=selectedDay==-1?currentDay:selectedDay;
        // Day 1 is set first so the month's real length can be read without lenient rollover. For
        // example, build(31, 1, 2020) sets 2020-02-01, finds 29 days and clamps the day to 29;
        // setting day 31 first would have moved the date into March.
        selectedCalendarInstance.set(yearToSelect, monthToSelect, 1);
        maxDayOfMonth=selectedCalendarInstance.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayToSelect=Math.min(dayToSelect, maxDayOfMonth);
        selectedCalendarInstance.set(Calendar.DAY_OF_MONTH, dayToSelect);

        builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.cust_dialog));
        // The one view may still sit in the dialog of an earlier build.
        if(view.getParent()!=null) ((ViewGroup) view.getParent()).removeView(view);
        builder.setView(this.view);

        // Month wheel values are 0-based Calendar months, and the 12 labels map one to one onto
        // the 0..11 range.
        monthNumberPicker = (NumberPicker) this.view.findViewById(R.id.monthNumberPicker);
        monthNumberPicker.setDisplayedValues(PICKER_DISPLAY_MONTHS_NAMES);
        monthNumberPicker.setMinValue(0);
        monthNumberPicker.setMaxValue(MONTHS.length-1);

        yearNumberPicker = (NumberPicker) this.view.findViewById(R.id.yearNumberPicker);
        yearNumberPicker.setMinValue(MIN_YEAR);
        yearNumberPicker.setMaxValue(MAX_YEAR);

        dayNumberPicker = (NumberPicker) this.view.findViewById(R.id.dayNumberPicker);
        dayNumberPicker.setMinValue(1);
        // The day range starts at the preselected month's length, and the listeners adjust it
        // afterwards.
        dayNumberPicker.setMaxValue(maxDayOfMonth);

        monthNumberPicker.setValue(monthToSelect);
        yearNumberPicker.setValue(yearToSelect);
        dayNumberPicker.setValue(dayToSelect);

        monthNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        yearNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Calendar.add keeps the date valid, so Feb 29 plus one year becomes Feb 28. If
                // the result is later than today, the calendar is reset to today's date, and after
                // the title update the three wheels are set back to today too.
                selectedCalendarInstance.add(Calendar.YEAR, newVal - oldVal);
                boolean bOver=false;
                if (selectedCalendarInstance.after(todayCalendarInstance))
                {
                    selectedCalendarInstance.set(Calendar.YEAR, currentYear);
                    selectedCalendarInstance.set(Calendar.MONTH, currentMonth);
                    selectedCalendarInstance.set(Calendar.DAY_OF_MONTH, currentDay);
                    bOver=true;
                }
                int maxDaysOftheMonth = selectedCalendarInstance.getActualMaximum(Calendar.DAY_OF_MONTH);
                dayNumberPicker.setMaxValue(maxDaysOftheMonth);
                pickerDialog.setTitle(getSelectedDate());
                view.invalidate();
                if(bOver){
                    yearNumberPicker.setValue(currentYear);
                    monthNumberPicker.setValue(currentMonth);
                    dayNumberPicker.setValue(currentDay);
                }
            }
        });

        monthNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The delta follows the wheel, including a wrap. Turning December to January gives
                // 0-11 = -11, so the calendar moves back eleven months within the same year
                // instead of forward into the next.
                selectedCalendarInstance.add(Calendar.MONTH, newVal - oldVal);
                boolean bOver=false;
                if (selectedCalendarInstance.after(todayCalendarInstance))
                {
                    selectedCalendarInstance.set(Calendar.YEAR, currentYear);
                    selectedCalendarInstance.set(Calendar.MONTH, currentMonth);
                    selectedCalendarInstance.set(Calendar.DAY_OF_MONTH, currentDay);
                    bOver=true;
                }
                int maxDaysOftheMonth = selectedCalendarInstance.getActualMaximum(Calendar.DAY_OF_MONTH);
                dayNumberPicker.setMaxValue(maxDaysOftheMonth);
                // Adding a month can shorten the day: Jan 31 plus one month becomes Feb 28 or 29
                // in the calendar. The day wheel is lowered to match, so it doesn't keep showing
                // 31.
                int currentSelectedDay=dayNumberPicker.getValue();
                if(currentSelectedDay>maxDaysOftheMonth) dayNumberPicker.setValue(maxDaysOftheMonth);
                pickerDialog.setTitle(getSelectedDate());
                view.invalidate();
                if(bOver){
                    yearNumberPicker.setValue(currentYear);
                    monthNumberPicker.setValue(currentMonth);
                    dayNumberPicker.setValue(currentDay);
                }
            }
        });

        dayNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The day wheel's delta is applied as days; wrapping from 31 to 1 in a 31-day
                // month gives -30, landing on the 1st of the same month.
                selectedCalendarInstance.add(Calendar.DAY_OF_YEAR, newVal - oldVal);
                boolean bOver=false;
                if (selectedCalendarInstance.after(todayCalendarInstance))
                {
                    selectedCalendarInstance.set(Calendar.YEAR, currentYear);
                    selectedCalendarInstance.set(Calendar.MONTH, currentMonth);
                    selectedCalendarInstance.set(Calendar.DAY_OF_MONTH, currentDay);
                    bOver=true;
                }
                pickerDialog.setTitle(getSelectedDate());
                view.invalidate();
                if(bOver){
                    yearNumberPicker.setValue(currentYear);
                    monthNumberPicker.setValue(currentMonth);
                    dayNumberPicker.setValue(currentDay);
                }
            }
        });
        // The title shows the preselected date. The listeners later update it through
        // pickerDialog, which only exists once create runs at the end of this method.
        builder.setTitle(getSelectedDate());
        // The cancel-labelled button sits in the positive slot and calls negativeButtonListener,
        // while the submit-labelled one sits in the negative slot and calls
        // positiveButtonListener.
        builder.setPositiveButton(activity.getString(R.string.control_button_cancel), negativeButtonListener);
        builder.setNegativeButton(activity.getString(R.string.control_button_submit),positiveButtonListener );
        setDividerColor();
        build=true;
        pickerDialog = builder.create();
    }

    /**
     * Must run after the wheels are looked up in build; each wheel gets the same divider color.
     */
    public void setDividerColor() {
        setDividerColor(yearNumberPicker);
        setDividerColor(monthNumberPicker);
        setDividerColor(dayNumberPicker);
    }

    /**
     * Finds NumberPicker's private mSelectionDivider field by name and replaces it with a
     * ColorDrawable of the app color. If no field has that name nothing changes. Access or
     * resource errors are only printed, leaving the default divider.
     */
    private  void setDividerColor(NumberPicker picker) {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(activity.getResources().getColor(R.color.setting_top_background));
                    pf.set(picker, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Null until build has run.
     */
    public AlertDialog getDialog() {
        return pickerDialog;
    }

    public void show() {
        if (!build)
            throw new IllegalStateException("Build picker before use");
        pickerDialog.show();
    }

    /**
     * 0-based, with 0 for January.
     */
    public int getSelectedMonth(){
        return monthNumberPicker.getValue();
    }

    public String getSelectedMonthName(){
        return MONTHS[monthNumberPicker.getValue()];
    }

    /**
     * Returns the 1-based month number as text, e.g. "3" for March.
     */
    public String getSelectedMonthShortName(){
        return PICKER_DISPLAY_MONTHS_NAMES[monthNumberPicker.getValue()];
    }

    public int getSelectedYear(){
        return  yearNumberPicker.getValue();
    }

    public int getSelectedDay(){
        return  dayNumberPicker.getValue();
    }

    /**
     * Today's year as captured by the last build, not the wheel value; the next two getters work
     * the same way for month (0-based) and day.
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

    /**
     * Formats the tracked calendar, not the wheels, with a new formatter in the default locale on
     * each call.
     */
    public String getSelectedDate(){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(selectedCalendarInstance.getTime());
    }

    /**
     * Each of these three setters replaces the listener build installed on that wheel, so the
     * calendar and title stop following it. They must be called after build, which looks up the
     * wheels and also reinstalls its own listeners on every run.
     */
    public void setDayValueChangedListener(NumberPicker.OnValueChangeListener valueChangeListener){
        dayNumberPicker.setOnValueChangedListener(valueChangeListener);
    }

    public void setMonthValueChangedListener(NumberPicker.OnValueChangeListener valueChangeListener){
        monthNumberPicker.setOnValueChangedListener(valueChangeListener);
    }

    public void setYearValueChangedListener(NumberPicker.OnValueChangeListener valueChangeListener){
        yearNumberPicker.setOnValueChangedListener(valueChangeListener);
    }

    /**
     * Like the listener setters, these need the wheels from build.
     */
    public void setDayWrapSelectorWheel(boolean wrapSelectorWheel){dayNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);}

    public void setMonthWrapSelectorWheel(boolean wrapSelectorWheel){monthNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);}

    public void setYearWrapSelectorWheel(boolean wrapSelectorWheel){yearNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);}

}
