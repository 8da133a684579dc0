/*
 * Serializable habit media entry: an id, a name, a play time string, a customization code and a
 * playback status string.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class HabitMedia implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public String playtime;// 播放时长 ~秒
	public int is_customized;//是否个性化 (0,否，1,是，2，在线)
	/**
	 * Starts as an empty string rather than null, so it can be compared or shown before any status
	 * is written.
	 */
	public String playstatus = "";// 播放状态
}
