/*
 * One page of LeHotDynamicItem entries, laid out like the other page wrappers: data for the items
 * and int fields for page position, page size, item range and total.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class LeHotDynamicItemWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	public int current_page;
	public List<LeHotDynamicItem> data;
	public int last_page;
	public int per_page;
	public int from;
	public int to;
	public int total;
}
