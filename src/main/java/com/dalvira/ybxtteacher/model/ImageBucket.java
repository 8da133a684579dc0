/*
 * Groups the images of one folder. count is a separate field and is not computed from imageList,
 * so anything that changes the list must also update count.
 */
package com.dalvira.ybxtteacher.model;

import java.util.List;

/**
 * 封装图片文件夹对象的实体
 */
public class ImageBucket {

    public int count = 0;

    public String bucketName;//文件夹名称

    public List<ImageItem> imageList;//文件夹下的图片信息列表

    public boolean selected = false;//文件夹选择状态
}
