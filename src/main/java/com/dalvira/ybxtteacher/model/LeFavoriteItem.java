/*
 * Serializable favorites entry. It links a favorites list to a story or course through foreign_id,
 * embeds the matching LeEpisode, and adds a client-side isChecked flag.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class LeFavoriteItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 明细ID */
	public int id;

	/** 收藏夹ID */
	public int favorite_id;

	/** 故事或课程ID */
	public int foreign_id;

	public LeEpisode episode;

	/** 会员ID */
	public String member_id;

	/** 类别 story-课程,doc-故事 */
	public String category;

	/** 播放数 */
	public int play_count;

	/** 创建时间 */
	public String created_at;

	/** 更新时间 */
	public String updated_at;

	/** 删除时间 */
	public String deleted_at;

	public boolean isChecked;
}
