/*
 * Serializable channel entry: title, URL, lines and length as text, album id, cover and name,
 * tags, integer price, enabled flag, sort and timestamps.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LePrivateChannelItem implements Serializable {

    private static final long serialVersionUID = 1L;
    public String lines;
    public int album_id;
    public String album_cover;
    public String tags;
    public int price;
    public String album_name;
    public String created_at;
    public String deleted_at;
    public String updated_at;
    public int enabled;
    public String title;
    public String url;
    public int sort;
    public int id;
    public String length;

}
