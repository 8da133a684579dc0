package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeHotRecomStory implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	/**
	 * age_interval and category_id are strings holding the listed numeric codes, so compare them
	 * as text, e.g. "2".
	 */
	public String age_interval;// 年龄区间 0-0~1岁 1-1~2岁 2-2~3岁 3-3~4岁 4-4~5岁 5-5~6岁
	public String author;
	public String catalog;// 若値为tem需要拼接必定的协议地址
	public String category_id;// 0从头听起 1难过 2开心 3勇气 4正念 5友善、分享 6坚持 7诚实勇敢 8放松
	public String corner_icon;
	public String cover;
	public String created_at;
	public String updated_at;
	public String deleted_at;
	public int enabled;
	public int followers;
	public int length;
	public String lines;
	public String name;
	public int play_count;
	public String screenshot;
	public int sort;
	public String tags;// 标签
	public String url;
}
