package com.dalvira.ybxtteacher.intface;

/**
 * 发表评论的图片来源
 */
public interface PhotoSourceDelegate {

	/**
	 * 图片来源
	 * @param position 对应的gridview的位置
	 */
	public void onPhotoSource(int position);
}
