package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

/**
 * <p> tip - word category item
 */
public class TipWordCategoryItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public int id;
}
