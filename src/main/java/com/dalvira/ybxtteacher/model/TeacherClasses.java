/*
 * Serializable link between a member and a class, holding both class_id and the nested
 * TeacherClass.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class TeacherClasses implements Serializable {


    public int id;
    public int ts_id;//teacher school ID
    public String member_id;
    public int class_id;
    public TeacherClass teacher_class;
    public String created_at;
}
