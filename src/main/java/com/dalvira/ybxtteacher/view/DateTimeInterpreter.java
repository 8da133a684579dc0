package com.dalvira.ybxtteacher.view;

import java.util.Calendar;

/**
 * Turns an hour or a calendar date into display text.
 */
public interface DateTimeInterpreter{

	/**
	 * Interpret time.
	 *
	 * @param hour the hour
	 * @return the string
	 */
	String interpretTime(int hour);

	/**
	 * Interpret date.
	 *
	 * @param date the date
	 * @return the string
	 */
	DateBundle interpretDate(Calendar date);

}
