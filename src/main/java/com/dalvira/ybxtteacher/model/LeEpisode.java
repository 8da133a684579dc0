/*
 * Serializable episode record that also carries a flat copy of its album's id, name, cover,
 * screenshot, description, age interval and update time. Its length is a string, unlike the int
 * length in CartoonVo and DubItem. LeFavoriteItem embeds one as episode.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeEpisode implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public int favorite_id;
	public int sort;
	// album 信息
	public int album_id;
	public String album_name;
	public String album_cover;
	public LeAlbumUpdate album_updated_at;
	public String album_screenshot;
	public String album_description;
	public String album_age_interval;
	// album 信息
	public String title;
	public int play_count;
	public String url;
	public String length;
	public String tags;
	public String extra_tags;
	public String growth_tags;
	public int price;
	public String age_interval;
	public String corner_icon;
	public String created_at;
	public String updated_at;
	public String deleted_at;
	public String lines;
	public int enabled;

}
