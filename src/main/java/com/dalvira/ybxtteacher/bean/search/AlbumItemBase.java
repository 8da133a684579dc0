/*
 * Serializable album item record with public fields for urls, tag strings, timestamps, names and
 * numeric values, plus three boolean flags for favorite, selection and show-more state.
 */
package com.dalvira.ybxtteacher.bean.search;

import java.io.Serializable;

/**
 * 专辑 基类
 */

public class AlbumItemBase implements Serializable {

    public String url;

    public String url_bak;

    public String url_new;

    public String extra_tags;

    public String tags;

    public String growth_tags;

    public String sensitive_tag;

    public String age_interval;

    public String album_cover;

    public String corner_icon;

    public String created_at;

    public String updated_at;

    public String deleted_at;

    public String album_name;

    public String title;

    public String lines;

    public int album_id;

    public int enabled;

    public int id;

    public int sort;

    public int length;

    public int price;

    public int self_made;

    public boolean favorite;//是否被收藏

    /**
     * CourseSearchAdapter's holder shows or hides its tick from this flag.
     */
    public boolean selected;//是否选中

    public boolean showMore;//显示更多
}
