/*
 * Serializable comment with nested child comments, author Member and member_id, parent pid, a like
 * value kept as a string, and an if_like flag.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PainPointDiscussionItem implements Serializable{

	private static final long serialVersionUID = 640591787590830627L;
	
	public String created_at;
	public ArrayList<ChildrenDiscussionItem> children_comments;
	public String comment;
	public Member member;
	public String member_id;
	public int id;
	public int pid;
	
	public String like;
	public boolean if_like;	
}
