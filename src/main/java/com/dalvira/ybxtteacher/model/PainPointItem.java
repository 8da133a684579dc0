/*
 * Serializable audio item: date range, play count, MP3 URL, text time and float timelength, info
 * title, description and image, device id, and type codes. It also carries the selection,
 * playback-choice and last-edited flags and a usage count described in its own comments.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class PainPointItem implements Serializable{
	private static final long serialVersionUID = 1332678582814635156L;
	public String date_to;
	public int play_num;
	public String img;
	public int id;
	public String mp3_url;
	public String date_from;
	public String name;
	public String time;
	public int ctype;
    public float timelength;
	public String info_title;
	public String info_desc;
	public String info_img;
	public String macid;
	public String desc;
    public String desc_short;
	public int emc;

	/**
	 * 是否查看
	 */
	public boolean selected;

	/**
	 * 是否被选择播放
	 */
	public boolean isChecked;

	/**
	 * 是否位最后编辑的音频
	 */
	public int enable;

	/**
	 * 用户使用次数
	 * */
	public int user_number;
}
