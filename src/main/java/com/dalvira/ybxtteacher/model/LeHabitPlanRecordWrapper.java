/*
 * Serializable group of HabitPlan records kept under one dateTag string.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LeHabitPlanRecordWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	public String dateTag;
	public ArrayList<HabitPlan> list;
}
