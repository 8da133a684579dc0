/*
 * Supplies month pages to a pager. Each of 2400 positions maps to a month counted from the current
 * month, which sits at position 1200. instantiateItem reuses a pooled six-by-seven grid view, then
 * refresh tags it with its month and moves a Calendar to the Sunday that starts the grid. render
 * walks the 42 cells one day at a time and sets the date and CalendarUtil labels, the count dots,
 * the today, first-of-month and selected styles, and the click listeners. The selected date is the
 * selectTime field shared through CalendarBaseAdpter; a click updates it, notifies the listener
 * and re-renders the page, and events go to the handler as messages 90, 91, 101 and 102.
 */
package com.dalvira.ybxtteacher.view.calendar.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.HabitNumItem;
import com.dalvira.ybxtteacher.view.calendar.CalendarUtil;
import com.dalvira.ybxtteacher.view.calendar.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class MonthCalendarAdpter extends CalendarBaseAdpter {
    private Handler handler = null;//接收日期选择、翻月等消息的handler
    /**
     * Today's tag string, computed once in the constructor; pages rendered later keep treating the
     * construction day as today.
     */
    private String strToDay = "";
    /**
     * Background for today's cell, also put back on the previously selected cell when that cell
     * holds today's date.
     */
    private final Drawable yuanOfBlack;

    private ArrayList<String> list = new ArrayList<String>();

    /**
     * Given to grid cells that fall after the page month; posts message 101 so the handler can
     * move to the following page, and sends nothing while no handler is set.
     */
    View.OnClickListener nextLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 101;
                handler.sendMessage(message);
            }
        }
    };


    /**
     * Called with the new selectTime after a date click has restyled the cell and before the page
     * is rendered again.
     */
    public WeekCalendarAdpter.OnDateSelectListener mOnDateSelectListener;

    public void setOnDateSelectListener(WeekCalendarAdpter.OnDateSelectListener onDateSelectListener) {
        mOnDateSelectListener = onDateSelectListener;
    }

    /**
     * Counterpart of nextLister for cells before the page month; posts message 102.
     */
    View.OnClickListener lastLister = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 102;
                handler.sendMessage(message);
            }
        }
    };
    /**
     * Cell drawn as selected in the last render that contained the selected date, kept so the next
     * click can restore its style; null until such a render has happened.
     */
    private ViewGroup day = null;
    /**
     * Date string of that cell; compared with strToDay to choose which style to restore.
     */
    private String tag = "";
    /**
     * Page passed to the most recent render; performClick searches it.
     */
    ViewGroup mViewGroup;
    /**
     * Colours and drawables are loaded once in the constructor and reused for every cell of every
     * page.
     */
    private int text_black;
    private int last_msg_tv_color;
    private int text_white;
    private Drawable yuanOfBlue;
    private Drawable yuanOfYellow;
    private Drawable white;

    // View tag 的 key：当前页显示的月份、黄色日期的背景
    private static final int MONTH_TAG = 83886080;
    private static final int YELLOW_TAG = 100663296;


    /**
     * Pool of page views picked by position modulo its size; when two live positions map to the
     * same view, the later instantiateItem re-renders it for its own month.
     */
    private List<View> views;
    private Context context;
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Sets strToDay and the shared selectTime to today, so creating an adapter also resets the
     * selection seen through CalendarBaseAdpter.
     */
    public MonthCalendarAdpter(List<View> views, Context context, ArrayList<String> list) {
        this.views = views;
        this.context = context;
        this.list = list;
        Calendar calToDay = new GregorianCalendar();
        calToDay.setTimeInMillis(System.currentTimeMillis());
        strToDay = DateUtils.getTagTimeStr(calToDay);
        selectTime = DateUtils.getTagTimeStr(calToDay);
        text_black = context.getResources().getColor(R.color.black_deep);
        last_msg_tv_color = context.getResources().getColor(R.color.last_msg_tv_color);
        text_white = context.getResources().getColor(R.color.white);
        yuanOfBlue = context.getResources().getDrawable(R.drawable.yuan);
        yuanOfYellow = context.getResources().getDrawable(R.drawable.yuan_yellow);
        yuanOfBlack = context.getResources().getDrawable(R.drawable.calendar_background);
        white = context.getResources().getDrawable(R.drawable.white);

    }


    private ArrayList<HabitNumItem> mListHabitNumItem;

    /**
     * Counts that drive the dots under each cell; the list is read on the next render and is not
     * applied to pages already drawn.
     */
    public void setListHabitNumItem(ArrayList<HabitNumItem> _listHabitNumItem) {
        mListHabitNumItem=_listHabitNumItem;

    }

    /**
     * Position 1200 is the current month, so the pages reach 1200 months back at position 0 and
     * 1199 months ahead at position 2399.
     */
    @Override
    public int getCount() {
        return 2400;
    }

    /**
     * instantiateItem returns the page view itself, so identity is the whole test.
     */
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }


    /**
     * Nothing is removed here; a pooled view stays in its container until instantiateItem detaches
     * it and adds it again for another position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * 加入当前选中的日期，并修改背景
     *
     * @param position
     * @return
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With a pool of three views, positions 1200, 1203 and 1206 all get the same view.
        View v = views.get(position % views.size());
        ViewGroup view = (ViewGroup) v;
        // Removing first lets the same view be added again without still having a parent; any
        // exception from addView is swallowed and the page is rendered anyway.
        if (container.indexOfChild(v) != -1) {
            container.removeView(v);
        }
        try {
            container.addView(v);
        } catch (Exception e) {
        }
        refresh(view, position, list);

        return view;
    }

    public void setTimeList(ArrayList<String> list) {
        this.list = list;
    }

    /**
     * 按页码算出对应的月份，从该月第一周前的一天开始渲染日历
     *
     * @param view
     * @param position
     * @param list
     */
    public void refresh(ViewGroup view, int position, ArrayList<String> list) {
        Calendar calToDay = new GregorianCalendar();
        calToDay.setTimeInMillis(System.currentTimeMillis());
        // Worked example: position 1201 gives positionOfTimes -1, so one month is added; position
        // 1199 goes one month back.
        int positionOfTimes = 1200 - position;
        calToDay.add(Calendar.MONTH, -positionOfTimes);
        // Stores the page's month as a string of year * 12 + month, so that December and January of
        // the next year compare in order. Each cell's month is compared against it to decide
        // whether the cell belongs to this page.
        view.setTag(MONTH_TAG, calToDay.get(Calendar.YEAR) * 12 + calToDay.get(Calendar.MONTH) + "");

        // Read after the month shift, which may have clamped the day (31 March minus one month
        // becomes the end of February); subtracting day - 1 then reaches the 1st either way.
        int day = calToDay.get(Calendar.DAY_OF_MONTH);

        calToDay.add(Calendar.DAY_OF_MONTH, -(day - 1));

        // DAY_OF_WEEK counts Sunday as 1, so this yields Monday 1 through Saturday 6 and maps
        // Sunday to 7. Going back that many days lands on a Sunday, and a month that starts on
        // Sunday gets a full row of the previous month first. Example: a 1st on Wednesday (4)
        // gives 3, which moves back to the Sunday three days earlier.
        int dayOfWeek = calToDay.get(Calendar.DAY_OF_WEEK) - 1;
        if (dayOfWeek == 0)
            dayOfWeek = 7;
        calToDay.add(Calendar.DAY_OF_MONTH, -dayOfWeek);
        render(view, calToDay);
    }

    /**
     * 初始化每个View的点击事件
     *
     * @param view
     * @param calToDay
     */
    private void render(final ViewGroup view, final Calendar calToDay) {
        // calToDay is advanced in place, cell by cell, and ends 42 days after the grid start; the
        // click listener below depends on that when it rewinds it.
        mViewGroup = view;

        ViewGroup row;

        // Six rows of seven cells cover 42 days; every branch below, including the continue for
        // today, advances calToDay by exactly one day per cell.
        for (int j = 0; j < 6; j++) {

            row = (ViewGroup) view.getChildAt(j);

            for (int i = 0; i < 7; i++) {
                int date = calToDay.get(Calendar.DAY_OF_MONTH);
                ViewGroup dayOfWeek = (ViewGroup) row.getChildAt(i);
                TextView tvGongli = ((TextView) dayOfWeek.findViewById(R.id.gongli));
                tvGongli.setText(date + "");

                String monthDay = "";
                // If getChineseDay throws, the label stays empty.
                try {
                    monthDay = new CalendarUtil().getChineseDay(calToDay.get(Calendar.YEAR), calToDay.get(Calendar.MONTH) + 1, calToDay.get(Calendar.DAY_OF_MONTH));
                } catch (Exception e) {
                }
                // On a date whose label is 初一, the cell shows getChineseMonth's text for that date
                // instead.
                if (monthDay.equals("初一")) {
                    monthDay = new CalendarUtil().getChineseMonth(calToDay.get(Calendar.YEAR), calToDay.get(Calendar.MONTH) + 1, calToDay.get(Calendar.DAY_OF_MONTH));
                }

                ((TextView) dayOfWeek.findViewById(R.id.nongli)).setText(monthDay);
                // The cell's tag is its date string; a click reads it back as the new selectTime,
                // and performClick tests how it ends.
                dayOfWeek.setTag(DateUtils.getTagTimeStr(calToDay));

                /**
                 * 设置日期下的小圆点
                 * **/
                if (mListHabitNumItem != null && !mListHabitNumItem.isEmpty()) {
                    // Items are checked in order and the first whose dateStr contains this cell's
                    // date decides. A count of 1, 2 or 3 picks the matching blue dot image, and
                    // any higher count reuses the three-dot image (5 gives three_blue_pt); a count
                    // of 0 or below hides the dot. Each non-matching item hides it too, so it
                    // stays hidden when nothing matches.
                    for (HabitNumItem numItem : mListHabitNumItem) {
                        if (numItem.dateStr.contains(DateUtils.getTagTimeStr(calToDay))) {
                            if (numItem.num > 0) {
                                dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.VISIBLE);

                                switch (numItem.num) {
                                    case 1:
                                        ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.one_blue_pt);
                                        break;
                                    case 2:
                                        ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.two_blue_pt);
                                        break;
                                    case 3:
                                        ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.three_blue_pt);
                                        break;
                                    default:
                                        ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.three_blue_pt);
                                }

                            } else {
                                dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.GONE);
                            }
                            break;
                        } else {
                            dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.GONE);
                        }
                    }
                } else {
                    dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.GONE);
                }

                // Date-select listener. Cells outside the page month get it replaced further down
                // by a flip listener, except today's cell while it is not selected, which skips
                // those steps through continue.
                dayOfWeek.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // handlingDateClick stays true across the restyle and the full re-render;
                        // message 90 is posted before selectTime changes.
                        handlingDateClick = true;
                        if (handler != null) {
                            handler.sendEmptyMessage(90);
                        }
                        selectTime = dayOfWeek.getTag().toString();//赋值新的选中时间
                        // render has already moved calToDay 42 days past the grid start, so this
                        // puts it back at the start for the render call below; without it the page
                        // would redraw six weeks later.
                        calToDay.add(Calendar.DAY_OF_MONTH, -42);
                        // Restores the previously selected cell to today's style if it held
                        // today's date, otherwise to plain white.
                        if (day != null) {
                            day.findViewById(R.id.cal_container).setBackgroundDrawable(white);//起选中日期背景
                            ((TextView) day.findViewById(R.id.gongli)).setTextColor(text_black);
                            if (strToDay.equals(tag)) {
                                day.findViewById(R.id.cal_container).setBackgroundDrawable(yuanOfBlack);//起选中日期背景
                                ((TextView) day.findViewById(R.id.gongli)).setTextColor(text_black);
                                ((TextView) day.findViewById(R.id.nongli)).setTextColor(last_msg_tv_color);
                            } else {
                                day.findViewById(R.id.cal_container).setBackgroundDrawable(white);//起选中日期背景
                                ((TextView) day.findViewById(R.id.gongli)).setTextColor(text_black);
                                ((TextView) day.findViewById(R.id.nongli)).setTextColor(last_msg_tv_color);
                            }
                        }
                        // Whatever container the page stored under YELLOW_TAG loses its yellow
                        // circle while the clicked date is selected.
                        if (view.getTag(YELLOW_TAG) != null) {
                            ((View) view.getTag(YELLOW_TAG)).setBackgroundDrawable(white);//恢复黄色日期背景

                            TextView tvv = (TextView) ((View) view.getTag(YELLOW_TAG)).findViewById(R.id.gongli);
                            tvv.setTextColor(text_black);

                        }
                        dayOfWeek.findViewById(R.id.cal_container).setBackgroundDrawable(yuanOfBlue); //选中日期的背景


                        /**
                         * 设置日期下的个数
                         * **/
                        if (mListHabitNumItem != null && !mListHabitNumItem.isEmpty()) {
                            // Same first-match rule as in render, but tested against the new
                            // selectTime and drawn with the white dot images.
                            for (HabitNumItem numItem : mListHabitNumItem) {
                                if (numItem.dateStr.contains(CalendarBaseAdpter.selectTime)) {
                                    if (numItem.num > 0) {
                                        dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.VISIBLE);

                                        switch (numItem.num) {
                                            case 1:
                                                ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.one_white_pt);
                                                break;
                                            case 2:
                                                ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.two_white_pt);
                                                break;
                                            case 3:
                                                ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.three_white_pt);
                                                break;
                                            default:
                                                ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.three_white_pt);
                                        }

                                    } else {
                                        dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.GONE);
                                    }
                                    break;
                                } else {
                                    dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.GONE);
                                }
                            }
                        }

                        ((TextView) dayOfWeek.findViewById(R.id.gongli)).setTextColor(text_white);
                        ((TextView) dayOfWeek.findViewById(R.id.nongli)).setTextColor(text_white);

                        dayOfWeek.invalidate();
                        if (mOnDateSelectListener != null) {
                            mOnDateSelectListener.onDateSelected(CalendarBaseAdpter.selectTime);
                        }
                        // The fresh render rebuilds every cell from the new selectTime, so the
                        // styling done above is overwritten by the same rules render applies.
                        render(view, calToDay);
                        handlingDateClick = false;

                    }
                });

                // 今天用专门的背景标出；选中的不是今天时，今天这一格不再往下处理
                if (strToDay.equals(DateUtils
                        .getTagTimeStr(calToDay))) {

                    dayOfWeek.findViewById(R.id.cal_container).setBackgroundDrawable(yuanOfBlack);
                    ((TextView) dayOfWeek.findViewById(R.id.gongli)).setTextColor(text_black);
                    ((TextView) dayOfWeek.findViewById(R.id.nongli)).setTextColor(last_msg_tv_color);

                    // When another date is selected, today's cell keeps today's style and its
                    // date-select listener even if it lies outside the page month; it gets no grey
                    // text and no flip listener.
                    if (!selectTime.equals(strToDay)) {
                        calToDay.add(Calendar.DAY_OF_MONTH, 1);
                        continue;
                    }
                } else {
                    dayOfWeek.findViewById(R.id.cal_container).setBackgroundDrawable(white);
                    ((TextView) dayOfWeek.findViewById(R.id.gongli)).setTextColor(text_black);
                }

                boolean isExitYellowCicle = false; // 如果画了黄色 顶一下当前日期不再处理
                // A cell outside the page month gets grey text. Its click listener is replaced by
                // the page-flip listener instead of the date-select one. A month (year * 12 + month)
                // lower than the page's sends 102, and any other sends 101.
                int cellMonth = calToDay.get(Calendar.YEAR) * 12 + calToDay.get(Calendar.MONTH);
                if (Integer.parseInt((String) view.getTag(MONTH_TAG)) != cellMonth) {
                    ((TextView) dayOfWeek.findViewById(R.id.gongli)).setTextColor(last_msg_tv_color);

                    if (Integer.parseInt((String) view.getTag(MONTH_TAG)) > cellMonth) {
                        dayOfWeek.setOnClickListener(lastLister);
                    } else {
                        dayOfWeek.setOnClickListener(nextLister);
                    }
                    calToDay.add(Calendar.DAY_OF_MONTH, 1);
                } else {
                    String tagString = DateUtils.getTagTimeStr(calToDay);
                    // Only the last three characters are tested, so a '-01' earlier in the date
                    // string does not count.
                    String strStartTime = tagString.subSequence(tagString.length() - 3, tagString.length()).toString();

                    if (strStartTime.contains("-01")) {
                        dayOfWeek.findViewById(R.id.cal_container).setBackgroundDrawable(yuanOfYellow);//每月1号画黄色圆
                        // The grid starts before the 1st and the 1st always falls in the first
                        // row, so this container is stored before any other in-month cell is
                        // reached, and a selected date later in the month can whiten it.
                        view.setTag(YELLOW_TAG, (dayOfWeek.findViewById(R.id.cal_container)));
                        isExitYellowCicle = true;
                    }
                    dayOfWeek.setAlpha((float) 1.0);

                    // Selected date inside the page month: the stored 1st goes back to white, then
                    // this cell gets the blue circle, white dots and white text. When the 1st
                    // itself is selected, it is the stored cell, so it is whitened and immediately
                    // turned blue.
                    if (selectTime.equals(DateUtils
                            .getTagTimeStr(calToDay))) {
                        if (view.getTag(YELLOW_TAG) != null) {//恢复黄色日期背景
                            ((View) view.getTag(YELLOW_TAG)).setBackgroundDrawable(white);

                            TextView tvv = (TextView) ((View) view.getTag(YELLOW_TAG)).findViewById(R.id.gongli);
                            tvv.setTextColor(text_black);

                        }
                        dayOfWeek.findViewById(R.id.cal_container).setBackgroundDrawable(yuanOfBlue);

                        /**
                         * 设置日期下的个数
                         * **/
                        if (mListHabitNumItem != null && !mListHabitNumItem.isEmpty()) {
                            // Same first-match dot rule, drawn with the white images that sit on
                            // the blue circle.
                            for (HabitNumItem numItem : mListHabitNumItem) {
                                if (numItem.dateStr.contains(selectTime)) {
                                    if (numItem.num > 0) {
                                        dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.VISIBLE);
                                        switch (numItem.num) {
                                            case 1:
                                                ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.one_white_pt);
                                                break;
                                            case 2:
                                                ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.two_white_pt);
                                                break;
                                            case 3:
                                                ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.three_white_pt);
                                                break;
                                            default:
                                                ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.three_white_pt);
                                        }

                                    } else {
                                        dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.GONE);
                                    }
                                    break;
                                } else {
                                    dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.GONE);
                                }
                            }
                        }

                        ((TextView) dayOfWeek.findViewById(R.id.gongli)).setTextColor(text_white);
                        ((TextView) dayOfWeek.findViewById(R.id.nongli)).setTextColor(text_white);

                        // 选中的正是今天时，同样按选中状态显示

                        if (strToDay.equals(DateUtils
                                .getTagTimeStr(calToDay))) {
                            if (view.getTag(YELLOW_TAG) != null) {//恢复黄色日期背景
                                ((View) view.getTag(YELLOW_TAG)).setBackgroundDrawable(white);

                                TextView tvv = (TextView) ((View) view.getTag(YELLOW_TAG)).findViewById(R.id.gongli);
                                tvv.setTextColor(text_black);

                            }
                            dayOfWeek.findViewById(R.id.cal_container).setBackgroundDrawable(yuanOfBlue);

                           /**
                            * 设置日期下的个数
                             **/
                            if (mListHabitNumItem != null && !mListHabitNumItem.isEmpty()) {
                                for (HabitNumItem numItem : mListHabitNumItem) {
                                    if (numItem.dateStr.contains(selectTime)) {
                                        if (numItem.num > 0) {
                                            dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.VISIBLE);

                                            switch (numItem.num) {
                                                case 1:
                                                    ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.one_white_pt);
                                                    break;
                                                case 2:
                                                    ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.two_white_pt);
                                                    break;
                                                case 3:
                                                    ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.three_white_pt);
                                                    break;
                                                default:
                                                    ((ImageView) dayOfWeek.findViewById(R.id.imv_numpoint)).setImageResource(R.drawable.three_white_pt);
                                            }

                                        } else {
                                            dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.GONE);
                                        }
                                        break;
                                    } else {
                                        dayOfWeek.findViewById(R.id.imv_numpoint).setVisibility(View.GONE);
                                    }
                                }
                            }

                            ((TextView) dayOfWeek.findViewById(R.id.gongli)).setTextColor(text_white);
                            ((TextView) dayOfWeek.findViewById(R.id.nongli)).setTextColor(text_white);
                        }


                        // These record the selected cell for the next click's restore step, and
                        // message 91 carries its row index j, from 0 to 5. They change only when
                        // the selected date falls in the page month.
                        day = dayOfWeek;
                        if (handler != null) {
                            Message message = handler.obtainMessage();
                            message.obj = j;
                            message.what = 91;
                            handler.sendMessage(message);
                        }

                        tag = selectTime;
                    } else {
                        // Unselected in-month cell: the 1st keeps its yellow circle, any other day
                        // goes white.
                        if (!isExitYellowCicle) { // 如果画了黄点什么也不干
                            dayOfWeek.findViewById(R.id.cal_container).setBackgroundDrawable(white);
                        }
                        ((TextView) dayOfWeek.findViewById(R.id.gongli)).setTextColor(text_black);
                        ((TextView) dayOfWeek.findViewById(R.id.nongli)).setTextColor(last_msg_tv_color);
                    }
                    calToDay.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        }
    }

    /**
     * Returns the selected cell of the last render that contained the selected date; a later
     * render without one does not clear it.
     */
    public ViewGroup getDay() {
        return day;
    }


    public String getSelectTime() {
        return selectTime;
    }

    /**
     * Writes the selectTime shared through CalendarBaseAdpter; pages already drawn keep their look
     * until they are rendered again.
     */
    public void setSelectTime(String selectTime) {
        this.selectTime = selectTime;
    }

    /**
     * Goes through the last rendered page row by row and clicks its first cell of the page month,
     * the 1st, once, so that date is selected. The grey cells before it are the previous month's
     * last days, which flip the page back instead. This needs render to have run already, because
     * getTag is read on every cell it reaches.
     */
    public void performClick() {
        // Does nothing before the first render.
        if (mViewGroup != null) {
            ViewGroup row;

            for (int j = 0; j < 6; j++) {

                row = (ViewGroup) mViewGroup.getChildAt(j);

                for (int i = 0; i < 7; i++) {
                    ViewGroup dayOfWeek = (ViewGroup) row.getChildAt(i);
                    if (dayOfWeek.getTag().toString().endsWith("-01")) {
                        dayOfWeek.performClick();
                        return;
                    }
                }
            }
        }
    }
}
