/*
 * Serializable download-list entry. It combines the item's url, name, title and picture with
 * client-side selection, progress and a string download state.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class DownloadItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String url;
    public String name;
    public int id;
    public String title;
    public String pic;
    public long dtime;
    public boolean selected;//下载选择状态
    public int progress;//下载进度
    public String downloadstate; //0-等待下载 1-已下载 2-正在下载 3-暂停 4-下载失败，下载地址为空 5-下载失败，存储空间不足
}
