/*
 * Serializable class record with code, name, school id, enabled flag and a select flag for list
 * selection.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class TeacherClass implements Serializable {


    public int id;
    public int enabled;
    public int ts_id;
    public String code;
    public String name;
    public String created_at;
    public boolean select;
}
