/*
 * Serializable pair of a date string and a count, with num starting at zero.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class HabitNumItem implements Serializable {
	public static final long serialVersionUID = 1L;

	public String dateStr;

	public int num = 0;
}
