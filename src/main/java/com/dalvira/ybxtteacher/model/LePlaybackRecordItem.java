/*
 * Serializable record of one played episode: names, episode and image URLs, story template,
 * catalog, album and category, sort position and ids, all public fields.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LePlaybackRecordItem implements Serializable {

    private static final long serialVersionUID = 1L;
	public String created_at;
	public String name;
	public String av;
	public String episode_url;
	public String screenshot;
	public String cover;
	public String story_template;
	public String catalog;
	public int episode_sort;
	public String category_name;
	public String album_name;
	public int album_id;
	public int entity_id;
	public int id;

}
