/*
 * One page of BabyHabit entries: data holds the items, and the int fields give page number, last
 * page, page size, item range and total.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class LeBabyHabitWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	public int current_page;
	public List<BabyHabit> data;
	public int last_page;
	public int per_page;
	public int from;
	public int to;
	public int total;
}
