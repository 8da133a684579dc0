/*
 * Serializable school record with id, code, name, address and timestamps, nested in MemberType.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class TeacherSchool implements Serializable {

    private static final long serialVersionUID = 1L;

    public String updated_at;
    public String deleted_at;
	public String created_at;
	public String address;
	public int id;
	public String code;
	public String name;

}
