/*
 * Comment node whose replies sit in children_comments, each itself a ChildrenDiscussionItem, so a
 * discussion forms a tree. parentMember is not set from the data; initialize fills it in.
 */
package com.dalvira.ybxtteacher.model;

import java.util.ArrayList;

public class ChildrenDiscussionItem {
	public int id;
	
	public String comment;//  评论
	
	public String created_at;//  创建日期
	
	public int pid;//  父级评论id
	public Member member;
	public Member parentMember;
	
	public String member_id;
	
	public ArrayList<ChildrenDiscussionItem> children_comments;
	
/**
 * Copies this item's member into parentMember of each direct child only. Grandchildren are
 * untouched, so each level that needs parentMember must be initialized in turn. Does nothing when
 * children_comments is null.
 */
public void initialize(){
		if(children_comments != null){
			for(ChildrenDiscussionItem cdi:children_comments){
				cdi.parentMember = member;
			}
		}
	}
}
