package com.dalvira.ybxtteacher.bean;

import com.dalvira.ybxtteacher.model.TeacherClasses;
import com.dalvira.ybxtteacher.model.net.okhttp.BaseBean;

import java.util.List;

/**
 * 老师所带班级数据
 */

public class TeacherBean extends BaseBean<List<TeacherClasses>> {
}
