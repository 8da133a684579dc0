/*
 * Serializable image record. It describes a local picture through its ids and its thumbnail and
 * source paths, and its cloud copy through photo_cloud_id and url. The two selection booleans,
 * isSelected and select, are separate fields, so setting one leaves the other unchanged.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

/**
 * 图片实体类
 */
public class ImageItem implements Serializable{

	private static final long serialVersionUID = -7188270558443739436L;

	public int id;

	public String imageId;//图片ID

	public String thumbnailPath;//缩略图路径

	public String sourcePath;//图片路径

	public int photo_cloud_id;// 云端图片id
	public String url;//云端图片路径

	public boolean isSelected = false;//图片选择状态

	public boolean select;//图片选择状态
}
