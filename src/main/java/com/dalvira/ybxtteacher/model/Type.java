/*
 * Serializable title and image pair, stored as LeResourceItem.type.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class Type implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String title;
	public String img;
}
