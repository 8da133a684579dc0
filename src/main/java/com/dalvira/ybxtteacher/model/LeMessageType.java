/*
 * Kind of chat message content, fixed in LeMessage at construction.
 */
package com.dalvira.ybxtteacher.model;

public enum LeMessageType {
	NONE,
	TXT,
	IMAGE,
	LOCATION,
	VOICE,
	VIDEO,
	FILE;
}
