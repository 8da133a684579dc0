package com.dalvira.ybxtteacher.intface;

import com.dalvira.ybxtteacher.enums.MediaType;
import com.dalvira.ybxtteacher.enums.PlayState;
import com.dalvira.ybxtteacher.socket.DeviceStateListener;

import org.json.JSONObject;

/**
 * Callbacks for playback, connection, battery, remote login, device version, upgrade and voice
 * message events. It is a DeviceStateListener, so SocketThreadManager can hand them on.
 */
public interface IMParseListener extends DeviceStateListener {
    /**
     * 播放通知
     *
     * @param mediaType
     * @param data
     */
    void onPlayMedia(PlayState playState, MediaType mediaType, JSONObject data);

    /**
     * 网络断开连接
     */
    void onNetWorkDisconn();

    /**
     * 连接状态发生改变时触发
     *
     * @param isConnected
     */
    void onConnectionChanged(boolean isConnected);

    /**
     * 电量状态发生改变
     *
     * @param power
     */
    void onPowerChanged(int power);

    /**
     * 播放上下首失败
     */
    void onPlayPrevFailed();

    /**
     * Counterpart of onPlayPrevFailed for the next track.
     */
    void onPlayNextFailed();

    /**
     * 远程登录
     */
    void onRemoteLogin();

    /**
     * 检查设备版本信息
     *
     * @param flag
     */
    void onCheckDeviceVersion(String flag);

    /**
     * 升级信息
     *
     * @param upgrade 0 正在升级 1 升级成功 2升级失败
     */
    void onUpgrade(int upgrade);

    /**
     * 接收语音消息
     *
     * @param msg
     */
    void onReceivedVoiceMessage(String msg);
}
