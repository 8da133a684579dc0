/*
 * Serializable date value split into a date string, an int timezone_type and a timezone name.
 * LeEpisode uses it for album_updated_at.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeAlbumUpdate implements Serializable {
	private static final long serialVersionUID = 1L;
	public String date;
	public int timezone_type;
	public String timezone;
}
