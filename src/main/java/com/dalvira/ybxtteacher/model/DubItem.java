/*
 * Serializable dubbing content record. Its fields are exactly those of CarlaClassicVo without
 * agefrom, ageto and growth_tags, but the two are unrelated types.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class DubItem implements Serializable {
	public static final long serialVersionUID = -7334261962055935961L;
	public String url;
	public String corner_icon;
	public int followers;
	public String lines;
	public int id;
	public String author;
	public int sort;
	public String tags;
	public String created_at;
	public String updated_at;
	public String deleted_at;
	public String age_interval;
	public int play_count;
	public String name;
	public String catalog;
	public int length;
	public String cover;
	public int enabled;
	public String category_id;
	public String screenshot;

}
