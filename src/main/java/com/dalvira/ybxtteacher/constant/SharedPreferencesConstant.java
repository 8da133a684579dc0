/*
 * Key under which the teacher's class id is stored in SharedPreferences.
 */
package com.dalvira.ybxtteacher.constant;

public class SharedPreferencesConstant {

    public static String TEACHER_CLASS = "teacher_class";//老师所带班级id
}
