/*
 * Delivery state of a chat message; both LeMessage constructors start it at SUCCESS.
 */
package com.dalvira.ybxtteacher.model;

public enum LeMessageStatus {
	NONE,
	SUCCESS,
	INPROGRESS,
	FAIL, CREATE;
}
