/*
 * Serializable playlist entry with bean-style getters and setters over public fields. toString
 * joins the fields into one line for display or logging.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

/**
 * 作用 ：播放列表单项
 */
public class PlaylistItem implements Serializable {

	public int EpisodeId;//文件id
	public String AddedTime;//绿色音符部分的文字
	public String SubTitle;//一般是文件名，细标题
	public int Order;//位置，插入时传进来
	public String TimeRange;//播放时间
	public String CollectionTitle;//主标题


	public int getEpisodeId() {
		return EpisodeId;
	}

	public void setEpisodeId(int episodeId) {
		EpisodeId = episodeId;
	}

	public String getAddedTime() {
		return AddedTime;
	}

	public void setAddedTime(String addedTime) {
		AddedTime = addedTime;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public int getOrder() {
		return Order;
	}

	public void setOrder(int order) {
		Order = order;
	}

	public String getTimeRange() {
		return TimeRange;
	}

	public void setTimeRange(String timeRange) {
		TimeRange = timeRange;
	}

	public String getCollectionTitle() {
		return CollectionTitle;
	}

	public void setCollectionTitle(String collectionTitle) {
		CollectionTitle = collectionTitle;
	}

	@Override
	public String toString() {
		// Concatenates with no space between EpisodeId and AddedTime or between Order and
		// TimeRange, and null fields print as "null". For example, id 7, added "new", titles "A"
		// and "b", order 2 and range "3:00" give "7new A b 23:00".
		return EpisodeId+AddedTime+" "+CollectionTitle+" "+SubTitle+" "+Order+TimeRange;
	}
}
