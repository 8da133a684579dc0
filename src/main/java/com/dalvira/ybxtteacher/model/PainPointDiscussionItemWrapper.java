/*
 * One page of PainPointDiscussionItem entries with pagination counters and page size.
 */
package com.dalvira.ybxtteacher.model;

import java.util.ArrayList;

public class PainPointDiscussionItemWrapper {
	public ArrayList<PainPointDiscussionItem> data;
	public int last_page;
	public int current_page;
	public int per_page;
	public int from;
	public int to;
	public int total;
}
