/*
 * Serializable pair of a member id string and an int id.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class Bind implements Serializable {
	public String member_id;
	public int id;
}
