/*
 * Serializable page of DownloadItem entries for one macid and one download state. page and allpage
 * give the position within a paged listing.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;
import java.util.List;

public class DownloadStateModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String macid;
    public String downloadstate; //0-等待下载 1-已下载 2-正在下载 3-暂停 4-下载失败，下载地址为空 5-下载失败，存储空间不足
    public int page;
    public int allpage;
    public String attribute;
    public List<DownloadItem> list;
}
