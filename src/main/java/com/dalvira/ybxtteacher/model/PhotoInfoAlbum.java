/*
 * Serializable photo album with id, title, shoot text and its ImageItem list.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoInfoAlbum implements Serializable {

	private static final long serialVersionUID = -2416860855280253264L;

	public int id;
	public String title;
	public String shoot;

	public ArrayList<ImageItem> photo_infos;
}
