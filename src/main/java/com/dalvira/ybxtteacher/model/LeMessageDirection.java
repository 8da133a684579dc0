/*
 * Direction of a chat message, which createSendMessage stores in LeMessage.direction.
 */
package com.dalvira.ybxtteacher.model;

public enum LeMessageDirection {
	NONE,
	RECEIVE,
	SEND;
}
