/*
 * Serializable resource entry in a watching plan: names, URL, album data, tag list, length, a Type
 * and a status code.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class LeResourceItem implements Serializable {

    private static final long serialVersionUID = 1L;
    public String name;
    public String url;
	public String resource_name;
	public int resource_id;
	public String album_cover;
	public List<String> tags;
	public int length;
	public Type type;
    public int status;
    public int album_id;
	public String album_name;

}
