/*
 * One page of BabyKalaokItem results: data holds that page's items, and the int fields give the
 * page position, page size, item range and overall total.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class BabyKalaokItemWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	public int current_page;
	public List<BabyKalaokItem> data;
	public int from;
	public int to;
	public int last_page;
	public int per_page;
	public int total;
}
