package com.dalvira.ybxtteacher.view;

/**
 * Holds three display strings describing one date.
 */
public class DateBundle {
	
	String WeekDay; //星期
	String YearMonth; //年份月份
	String MonthDay; //月份天数

}
