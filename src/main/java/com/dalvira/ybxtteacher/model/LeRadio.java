/*
 * Serializable radio item: content, lyrics and lines text, URL and two pictures, age range, hit,
 * count and like totals, lengths, state and sort.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeRadio implements Serializable {
    private static final long serialVersionUID = 1L;
	public String content;
	public String lrc;
	public String type;
	public int agemin;
	public int state;
	public String author;
	public int ctime;
	public String url;
	public String lines;
	public int reslen;
	public int sort;
	public String name;
	public int id;
	public int sumhit;
	public String ctype;
	public String pic1;
	public int sumcount;
	public int sumzan;
	public int avglen;
	public String pic2;
	public int agemax;

}
