/*
 * Serializable cartoon record. It has every field CarlaClassicVo has, plus category_code and
 * category_name, a single tag, a description, total and total_comment counts, and sensitive_tag.
 * The two classes are still unrelated types, so values have to be copied field by field between
 * them.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class CartoonVo implements Serializable{
    
    public String category_code;
    public String corner_icon;
    public String lines;
    public int id;
    public String tag;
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
    public String description;
    public int enabled;
    public String category_id;
    public String screenshot;
    public int total;
    public String category_name;
    public int total_comment;
    public int ageto;
    public String growth_tags;
    public String sensitive_tag;
    public static final long serialVersionUID = 1L;
}
