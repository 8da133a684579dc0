/*
 * Callback that receives the MonthDayEvent of a clicked calendar day.
 */
package com.dalvira.ybxtteacher.view;

/**
 * 月份日期监听事件
 */
public interface OnMonthDayClickListener {
    void onMonthDayClick(MonthDayEvent event);
}
