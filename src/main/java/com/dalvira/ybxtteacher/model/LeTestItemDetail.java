/*
 * Serializable named test item with its rating, full rating and pass rating.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeTestItemDetail implements Serializable {

	private static final long serialVersionUID = 1L;
    public String name;
    public int rating;
	public int full_rating;
	public int pass_rating;

}
