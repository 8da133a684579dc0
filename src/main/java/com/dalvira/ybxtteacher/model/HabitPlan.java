/*
 * Serializable habit plan for one macid. It holds an mp3 URL, images and info texts, a date range
 * from date_from to date_to, a time and day, int status and enable flags, and string timestamps.
 * allowEditTime is the only field with a default value.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class HabitPlan implements Serializable {
    private static final long serialVersionUID = 1L;
    public int habit_id;
    public String macid;
    public String img;
    public int play_num;
    public int id;
    public String mp3_url;
    public int enable;
    public int status;
    public String name;
    public int ctype;
    public String teacher_id;
    public String date_from;
    public String date_to;
    public String info_img;
    public String info_desc;
    public String info_title;
    public int emc;
    public String time;
    public int day;
    public String created_at;
    public String updated_at;
    public String deleted_at;
    public int is_customized;

    /**
     * Java deserialization does not run this class's field initializers, so a restored plan takes
     * the stored value instead of this default.
     */
    public boolean allowEditTime = true;// 默认可以编辑
}
