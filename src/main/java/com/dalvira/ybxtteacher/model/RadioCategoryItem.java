/*
 * Serializable radio category with parent_id for nesting, sort order, icon, home_page marker and
 * school id. Here enabled is a boolean, unlike the int enabled fields elsewhere.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class RadioCategoryItem implements Serializable {

	private static final long serialVersionUID = -2799987209812420849L;
	public String code;
	public String updated_at;
	public String deleted_at;
	public int parent_id;
	public String icon;
	public String created_at;
	public int sort;
	public String catalog;
	public int ts_id;
	public int home_page;
	public String name;
	public int id;
	public boolean enabled;
}
