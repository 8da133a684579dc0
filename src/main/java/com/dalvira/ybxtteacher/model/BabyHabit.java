/*
 * Serializable record of one habit entry: a name, an int checked value and a date string.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class BabyHabit implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public int checked;
	public String date;
}
