/*
 * Finds the teacher's selected class. It loads the class list through ParseGsonDataByPreference
 * under the TEACHER_CLASS key and returns the first entry whose teacher_class.select flag is set.
 * It returns null when no list comes back or no entry is selected.
 */
package com.dalvira.ybxtteacher.util;

import com.dalvira.ybxtteacher.constant.SharedPreferencesConstant;
import com.dalvira.ybxtteacher.model.TeacherClasses;

import java.util.List;

/**
 * 老师的班级工具类
 *
 */
public class TeacherClassesUtils {
    /**
     * 得到被选中的班级
     */
    public static TeacherClasses getSelectedClass(){
        List<TeacherClasses> teacherClassesList = ParseGsonDataByPreference.jsonToListByKey(SharedPreferencesConstant.TEACHER_CLASS, TeacherClasses[].class);
        if(teacherClassesList != null){
            for(int i=0;i<teacherClassesList.size();i++){
                TeacherClasses teacherClasses =  teacherClassesList.get(i);
                if(teacherClasses.teacher_class.select){
                    return teacherClasses;
                }
            }
            return null;
        }
        return null;
    }
}
