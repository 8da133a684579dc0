/*
 * Serializable category record with an id, name, catalog, icon and code, a sort value, int
 * home_page and enabled values, and string timestamps.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class CategoryItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;

	public String name;

	public String catalog;

	public String icon;

	public String code;

	public String created_at;

	public String updated_at;

	public String deleted_at;

	public int sort;

	public int home_page;

	public int enabled;

}
