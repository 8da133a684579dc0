/*
 * Serializable group of HabitPlan entries under one dateTag string.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LeZWTRecordWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    public String dateTag;
    public ArrayList<HabitPlan> list;
}
