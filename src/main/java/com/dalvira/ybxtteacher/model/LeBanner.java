/*
 * Serializable banner record. It has an image URL, a link URL, type, channel and catalog strings,
 * album_id and entity_id ints, a category code, an enabled value, a sort value and string
 * timestamps.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeBanner implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String banner_url;
    public String link_url;    
    public String type;
    public String channel;
    public String catalog; 
    public int album_id;
    public int category; // 0,old 老版本图片，1,活动图 2,新版图片
    public int enabled;
    public int entity_id;
    public int sort;
    public String created_at; 
    public String updated_at; 
    public String deleted_at;
}
