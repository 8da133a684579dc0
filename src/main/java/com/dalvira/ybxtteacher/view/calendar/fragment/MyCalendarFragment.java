/*
 * Builds a month calendar of three reused pages, each a 6 × 7 grid of day cells, under a row of
 * weekday names. The pages are handed to MonthCalendarAdpter, which gets the habit counts, the tap
 * listener and an internal handler. Pager positions count months from 1200, which is the current
 * month; monthStr turns a position into the first day of that month. Messages from the adapter
 * flip the pager for taps on grey cells and are then copied on to the caller's handler.
 * setOnDateSelectListener and setDataList may be called before or after onCreateView; the values
 * are kept in fields until the adapter exists.
 */
package com.dalvira.ybxtteacher.view.calendar.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.HabitNumItem;
import com.dalvira.ybxtteacher.util.AndroidUtils;
import com.dalvira.ybxtteacher.view.calendar.adpter.CalendarBaseAdpter;
import com.dalvira.ybxtteacher.view.calendar.adpter.MonthCalendarAdpter;
import com.dalvira.ybxtteacher.view.calendar.adpter.WeekCalendarAdpter;
import com.dalvira.ybxtteacher.view.calendar.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Month calendar: a pager of months (page 1200 = this month) whose day cells carry the habit-count
 * dots. A tapped day and a month change go to the OnDateSelectListener; the handler given gets
 * the pager's messages too.
 */
@SuppressLint({"ValidFragment", "HandlerLeak"})
public class MyCalendarFragment extends Fragment {
    // Only three page views exist; pager position p uses view p % PAGES, so neighbouring months
    // never share a view.
    private static final int PAGES = 3;

    // Null when the no-argument constructor was used; mPageHandler then forwards nothing.
    private final Handler mHandler;
    private boolean isWeekView;
    private ArrayList<HabitNumItem> mDataList;
    private WeekCalendarAdpter.OnDateSelectListener mOnDateSelectListener;
    private ViewPager mViewPager;
    private MonthCalendarAdpter mAdapter;
    private final List<View> mViews = new ArrayList<>();

    /**
     * Taps on grey cells (101 next month, 102 last month) flip the pager; every message also goes
     * to the handler given.
     */
    private final Handler mPageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mViewPager != null && msg.what == 101) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            } else if (mViewPager != null && msg.what == 102) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
            if (mHandler != null) {
                // A copy is sent because msg still belongs to the dispatch now running and can't
                // be queued again as it is.
                mHandler.sendMessage(Message.obtain(msg));
            }
        }
    };

    // Needed for the system to recreate the fragment: no outer handler, month view shown, no habit
    // counts.
    public MyCalendarFragment() {
        this(null, false, new ArrayList<HabitNumItem>());
    }

    public MyCalendarFragment(Handler handler, boolean isWeekView, ArrayList<HabitNumItem> list) {
        mHandler = handler;
        this.isWeekView = isWeekView;
        mDataList = list;
    }

    // The listener is stored first, so onCreateView can pass it to an adapter created later.
    public void setOnDateSelectListener(WeekCalendarAdpter.OnDateSelectListener listener) {
        mOnDateSelectListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnDateSelectListener(listener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout week = new LinearLayout(getActivity());
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView tv = new TextView(getActivity());
            tv.setText(name);
            tv.setGravity(Gravity.CENTER);
            week.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(week);
        // Six rows of seven cells give 42 cells per page, enough for any month's weeks.
        for (int p = 0; p < PAGES; p++) {
            LinearLayout page = new LinearLayout(getActivity());
            page.setOrientation(LinearLayout.VERTICAL);
            for (int r = 0; r < 6; r++) {
                LinearLayout row = new LinearLayout(getActivity());
                for (int c = 0; c < 7; c++) {
                    View cell = inflater.inflate(R.layout.calendar_day_item, row, false);
                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            mViews.add(page);
        }
        mViewPager = new ViewPager(getActivity());
        mViewPager.setId(R.id.calendar_pager);
        // The adapter is created here, so setDataList and setOnDateSelectListener reach it only
        // after this view exists.
        mAdapter = new MonthCalendarAdpter(mViews, getActivity(), new ArrayList<String>());
        mAdapter.setHandler(mPageHandler);
        mAdapter.setListHabitNumItem(mDataList);
        mAdapter.setOnDateSelectListener(mOnDateSelectListener);
        mViewPager.setAdapter(mAdapter);
        // Starts in the middle of the position range so that both earlier and later months can be
        // reached.
        mViewPager.setCurrentItem(1200);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mOnDateSelectListener != null) {
                    // Reports the 1st of the newly shown month; for example, moving from 1200 to
                    // 1201 in May gives 1 June.
                    mOnDateSelectListener.changeDate(monthStr(position), "month");
                }
            }
        });
        // In week view the pager is built but kept hidden until switch2MonthView.
        mViewPager.setVisibility(isWeekView ? View.GONE : View.VISIBLE);
        root.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidUtils.dip2px(getActivity(), 6 * 48)));
        return root;
    }

    /**
     * Shows the month pager.
     */
    public void switch2MonthView() {
        isWeekView = false;
        if (mViewPager != null) {
            mViewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The 1st of the month shown, "yyyy-MM-dd".
     */
    public String getMonthViewDateStr() {
        // Before onCreateView there is no pager, so this month (position 1200) is reported.
        return monthStr(mViewPager == null ? 1200 : mViewPager.getCurrentItem());
    }

    /**
     * New habit counts: the shown pages are drawn again with them.
     */
    public void setDataList(ArrayList<HabitNumItem> list) {
        mDataList = list;
        if (mAdapter != null) {
            mAdapter.setListHabitNumItem(list);
            int current = mViewPager.getCurrentItem();
            // The neighbours are redrawn first and the current page last. At 1200 this redraws
            // views 2 (1199), 1 (1201) and 0 (1200). A non-null mAdapter means onCreateView has
            // run, so mViewPager is set too.
            for (int position : new int[]{current - 1, current + 1, current}) {
                mAdapter.refresh((ViewGroup) mViews.get(position % PAGES), position, new ArrayList<String>());
            }
        }
    }

    /**
     * The selected day, "yyyy-MM-dd".
     */
    public String getSelectTime() {
        return CalendarBaseAdpter.selectTime;
    }

    private static String monthStr(int position) {
        Calendar cal = new GregorianCalendar();
        // Moving to day 1 before adding months keeps the result on the 1st; from 31 January,
        // position 1201 gives 1 February.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, position - 1200);
        return DateUtils.getTagTimeStr(cal);
    }
}
