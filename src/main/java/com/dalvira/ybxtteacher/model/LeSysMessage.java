/*
 * Serializable system notice with title, condition, content, enabled flag and timestamps.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeSysMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    public String title;
    public String condition;
    public String content;
    public int id;
    public String updated_at;
	public String deleted_at;
	public String created_at;
	public int enabled;
	/**
	 * Client-side read and selected flags sit alongside the server fields.
	 */
	public boolean read;/** 消息已读属性 */
	public boolean selected;/** 消息是否选中 */
}
