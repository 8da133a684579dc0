/*
 * Serializable question record holding its ids, title, details, an is_open flag and a description
 * line count.
 */
package com.dalvira.ybxtteacher.bean;

import java.io.Serializable;

public class QuestionBean implements Serializable {
    public String id;
    public String pid;
    public String title;
    public String details;
    public boolean is_open;
    public int descViewLineCount;
}
