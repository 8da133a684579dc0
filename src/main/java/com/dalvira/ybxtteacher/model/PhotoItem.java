/*
 * Serializable photo record with URL, device and teacher ids, timestamps, and an isChecked
 * selection flag.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class PhotoItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String created_at;
    public String deleted_at;
    public String updated_at;
    public String url;
    public int id;
    public String macid;
    public String teacher_id;
	public boolean isChecked;

}
