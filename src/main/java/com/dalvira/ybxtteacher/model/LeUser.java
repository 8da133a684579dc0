/*
 * Serializable account record with identity, token and password strings, age, VIP level, device,
 * profile, class memberships and member types. Every nested type must stay Serializable for the
 * record to serialize.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class LeUser implements Serializable {

	private static final long serialVersionUID = 1L;
	public String deleted_at;
	public List<TeacherClasses> teacher_classes;
	public String nickname;
	public String id;
	public String created_at;
	public String token;
	public int age;
    public String callname;
	public String updated_at;
	public LeMachine machine;
	public List<MemberType> member_types;
	public LeUserProfile profile;
	public String password;
	public int vip;
	public String platform;
	public String sno;
	public String tags;
	public String avatar;
}
