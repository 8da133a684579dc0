/*
 * Serializable device record. It combines int hardware values (power, volume, disc size, usage,
 * free space, lock and dispatch), address and IP strings, a version and a package url, and profile
 * fields such as dob, gender, age, height, weight, tags and avatar. It also holds two booleans
 * marking pending test steps and the embedded LeActivateInfo.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeMachine implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id is a String here, unlike the int ids of most other records in this package.
	 */
	public String id;
	public String name;
	public int power;
	public int volume;
	public int discsize;
	public int usage;
	public int usesize;
	public int free;
	public int lock;
	public int dispatch;
	public String version;
	public String url; // 机器故事音频包的url
	public String created_at;
	public String updated_at;
	public String deleted_at;
	public String bind_code;
	public String dev_addr;
	public String pro_addr;
	public String ip;
	public String dob;
	public int gender;
	public int age;
	public String height;
	public String weight;
	public String tags;
	public String avatar;
	public boolean have_to_test; // 机器是否要补测试
	public boolean have_to_tags; // 机器是否要补选择其他题目
	public LeActivateInfo activate; // 激活信息
	public String unlock_time;
}
