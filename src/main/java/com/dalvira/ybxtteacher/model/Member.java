/*
 * Plain member summary with id, avatar and two display names, held by PainPointDiscussionItem.
 */
package com.dalvira.ybxtteacher.model;

public class Member {
	public String id;
	public String avatar;
	public String callname;
	public String nickname;
}
