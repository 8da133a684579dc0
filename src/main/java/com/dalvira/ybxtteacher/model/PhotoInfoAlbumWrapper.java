/*
 * One page of PhotoInfoAlbum entries with pagination counters, a total picture count and a wall
 * picture URL.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoInfoAlbumWrapper implements Serializable {
	private static final long serialVersionUID = -2416860855280253264L;

	public int pic_count;

	public int last_page;

	public int current_page;

	public int per_page;

	public int from;

	public int to;

	public int total;

	public String wall_pic;

	public ArrayList<PhotoInfoAlbum> data;
}
