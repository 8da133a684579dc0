/*
 * Serializable content record. It holds name, author, cover, screenshot, lines and URL strings,
 * the int age bounds agefrom and ageto beside an age_interval string, and play_count and followers
 * counters. Its category_id is a string and its enabled value is an int.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class CarlaClassicVo implements Serializable{
    
    public String corner_icon;
    public String lines;
    public int id;
    public int sort;
    public String tags;
    public String created_at;
    public String updated_at;
    public String deleted_at;
    public int agefrom;
    public String author;
    public String age_interval;
    public int play_count;
    public String name;
    public String catalog;
    public int length;
    public int followers;
    public String cover;
    public String url;
    public int enabled;
    public String category_id;
    public String screenshot;
    public int ageto;
    public String growth_tags;
    /**
     * Java serialization only needs this field to be static, final and long, so its public access
     * and its place at the end of the class make no difference.
     */
    public static final long serialVersionUID = 1L;
}
