/*
 * One page of LeRadio entries with from/to bounds, total, current and last page, and page size.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class LeRadioList implements Serializable {

	private static final long serialVersionUID = 1L;
    public int from;
    public int total;
    public List<LeRadio> data;
    public int last_page;
	public int to;
	public int current_page;
	public int per_page;

}
