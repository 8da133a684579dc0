/*
 * Nine constants whose ordinals 0 to 8 line up with the numbered kinds listed below.
 */
package com.dalvira.ybxtteacher.enums;

/**
 * 声音类型 0为没有声音的图片，1为合集(File为文件列表),2为微广播,3为微表情,
 * 4为微绘本,5为图片添加文字,6为图片加视频,7为空,8为其他图片
 */
public enum  MediaType {
    None,Collection,Radio,Narrative,StoryBook,Image,Video,NoType,OtherType
}
