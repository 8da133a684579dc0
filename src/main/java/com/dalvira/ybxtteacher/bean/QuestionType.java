/*
 * Plain question category record with id, name, url and a changeable selection flag.
 */
package com.dalvira.ybxtteacher.bean;

public class QuestionType {
    public String id;
    public String name;
    public String url;
    public boolean isSelected;
}
