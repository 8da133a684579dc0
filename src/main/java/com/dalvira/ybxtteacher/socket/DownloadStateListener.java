/*
 * Callback contract for download reporting: implementers receive the encrypted file size, each
 * file's download state, and progress updates.
 */
package com.dalvira.ybxtteacher.socket;

import com.dalvira.ybxtteacher.model.DownloadProgress;
import com.dalvira.ybxtteacher.model.DownloadStateModel;

public interface DownloadStateListener {
	/**
	 * 文件加密后的大小
	 */
	public void downLoadSize(int size);

	/**
	 * 文件的下载状态，加密，下载，还是未下载
	 */
	public void onDownloadList(DownloadStateModel downloadStateModel);

	/**
	 * 文件的下载进度
	 */
	public void onDownloadState(DownloadProgress downLoadProgress);
}
