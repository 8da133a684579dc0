package com.dalvira.ybxtteacher.socket;

import com.dalvira.ybxtteacher.enums.MediaType;
import com.dalvira.ybxtteacher.enums.PlayState;

import org.json.JSONObject;

/**
 * Callbacks for device state received over the socket.
 */
public interface DeviceStateListener {
	/**
	 * Fires with true when the connection comes up and false when it drops.
	 */
	public void onConnectionChanged(boolean connected);

	/**
	 * 收到音频消息
	 * @param audioMsg 音频消息的json格式
	 */
	public void onReceivedVoiceMessage(String audioMsg);

	/**
	 * 远程登录，顶人操作
	 */
	public void onRemoteLogin();

	/**
	 * 当前已经是最后一曲，无法播放下一曲
	 */
	public void onPlayNextFailed();

	/**
	 * 当前已经是第一曲，无法播放上一曲
	 */
	public void onPlayPrevFailed();


	/**
	 * 播放音频
	 * @param mediaType 媒体类型，音频 or 视频
	 * @param mediaInfo media 本身的详细信息
	 */
	public void onPlayMedia(final PlayState playState,final MediaType mediaType, final JSONObject mediaInfo);

	/**
	 * 服务端检验历史固件版本
	 * @param filePath 需要升级的文件路径
	 */
	public void onCheckDeviceVersion(final String filePath);

	/**
	 *  检测升级进度
	 * @param progress 进度的百分比
	 */
	public void onUpgrade(final int progress);

	/**
	 * 更新当前设备的电池电量
	 */
	public void onPowerChanged(final int level);
}
