/*
 * Serializable plan holding its LeResourceItem list, test and clause ids, a basis text, and a date
 * plus a date range as strings.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class LeWatchingPlan implements Serializable {

	private static final long serialVersionUID = 1L;
    public int test_id;
    public int clause_id;
    public List<LeResourceItem> resources;
    public String according_to;
    public String date;
    public int watching_plan_id;
    public String date_from;
	public String date_to;
}
