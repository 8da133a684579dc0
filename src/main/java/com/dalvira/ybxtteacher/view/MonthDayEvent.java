/*
 * Holds one calendar day cell's data: day number, date, circle geometry, week index, event
 * rectangle, and flags for tasks, other-month dates and selection.
 */
package com.dalvira.ybxtteacher.view;

import android.graphics.RectF;

import java.util.Calendar;

/**
 * 每月日期类
 */
public class MonthDayEvent {
    public int CurrentDayOfMonth;//每月的第几天
    public Calendar Cal;//已包含当前一天的时间对象
    public float Radius,  CX,  CY;//圆形半径，圆心坐标
    public int weekindex;//当前的星期编号
    public RectF eventRectF;//矩形的事件
    public boolean hasTask;//是否有事件
    public boolean isGrayDate = false;//是否为其他月份的日期
    public boolean Selected = false;
}
