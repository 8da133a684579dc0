/*
 * Intent extra key strings, each described by its own comment, for passing image lists, album
 * names and position data between screens.
 */
package com.dalvira.ybxtteacher.util;

public class IntentConstants
{

    /** 图片列表 */
    public static final String EXTRA_IMAGE_LIST = "image_list";

    /** 相册名称 */
    public static final String EXTRA_BUCKET_NAME = "buck_name";

    /** 当前图片位置 */
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";

    /** 当前已经选择图片数量 */
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";

}
