/*
 * Serializable member role entry that links a member_id and type_id to a TeacherSchool, with code,
 * two descriptions, nickname and avatar.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class MemberType implements Serializable
{
	public static final long serialVersionUID = 1L;

	public String created_at;
	public TeacherSchool teacher_school;
	public int t_s_id;
	public String member_id;
	public String deleted_at;
	public String code;
	public int id;
	public String desc;
	public String desc2;
	public String updated_at;
	public int type_id;
	public String nick_name;
	public String avatar;

 }
