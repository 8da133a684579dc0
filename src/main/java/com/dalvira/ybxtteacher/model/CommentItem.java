/*
 * Comment record attached to a foreign_id within a category. It holds a reply string, an int
 * enabled value and the posting Member embedded.
 */
package com.dalvira.ybxtteacher.model;

public class CommentItem {
	public int id;
    public String member_id;
    public int foreign_id;
    public String comment;
    public String reply;
    public String category;
    public int enabled;
    public String created_at;
    public String updated_at;
    public String deleted_at;
    public Member member;
}
