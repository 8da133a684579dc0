/*
 * Serializable habit category record laid out like CategoryItem plus a parent_id. Its code string
 * marks which kind of habit item it is.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class CustomHabitItem implements Serializable {

    /**
     * Fixed serialization id: changing it makes instances that were serialized earlier fail to
     * load with InvalidClassException.
     */
    private static final long serialVersionUID = -2799987209812420849L;

    public int id;
    public String name;
    public String catalog;
    public String icon;
    public String code;//0-其他 1-习惯化 2-个性化 3-在线故事
    public int parent_id;
    public String created_at;
    public String updated_at;
    public String deleted_at;
    public int sort;
    public int home_page;
    public int enabled;
}
