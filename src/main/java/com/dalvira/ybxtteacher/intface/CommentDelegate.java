package com.dalvira.ybxtteacher.intface;

/**
 * 评论代理
 * 
 */
public interface CommentDelegate {

	/**
	 * 点赞
	 */
	public void likeDelegate(int position);
	
	/**
	 * 发表评论
	 */
	public void publishCommentDelegate(int position);
}
