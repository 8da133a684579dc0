/*
 * Serializable device status snapshot: status values as ints, storage sizes as longs, plus a type
 * string, an update flag and a version string.
 */
package com.dalvira.ybxtteacher.model;

import java.io.Serializable;

public class SocketMachineInfo implements Serializable{

    private static final long serialVersionUID = 1L;
	public int volume;// 设备音量
	public int charge; // 充电状态
	public long usesize;
	public int lightopen;// 灯状态
	public int brightness;// 屏幕亮度
	public String macid;
	public int power;  // 电池电量
	public long discsize; // 可用空间大小
	public String type;
	public int update;
	public String version;

}
