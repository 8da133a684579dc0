/*
 * Socket timing values plus process-wide static fields that any class can read or overwrite; the
 * non-final ones start as 0 or null.
 */
package com.dalvira.ybxtteacher.socket;

public class Const {
	public static final int SOCKET_SLEEP_SECOND = 3;
	public static final int SOCKET_HEART_SECOND = 7;
	public static final int SOCKET_READ_TIMOUT = 12000;

	public static final int SOCKET_TIMOUT = 25000;

	public static int connectF = 0;
	public static final String BC = "BC";
	public static String videostatu = null; // 录像状态
	public static String IM_sig = null; // IM sign 签名
	public static String IM_sdkappid = null; // IM 应用的唯一性
	public static String IM_AccountType = null; // IM 账号类型

}
