/*
 * Process-wide mutable settings and session flags held in public static fields, which other
 * classes read and write directly. They cover the server address and ports, user and device
 * details, and the conditions for the app to be ready. resetValue restores part of the session
 * state to its defaults, and isAllReady depends only on isLogin.
 */
package com.dalvira.ybxtteacher.util;

public class LeConfig {
    private static LeConfig cfg = null;
    /**
     * The IPv4 limited broadcast address.
     */
    public static final String ALL_ADDRESS = "255.255.255.255";
    public static String g_ServerIP = "api.server.example";
    public static int FILE_PORT = 9621;
    public static int SOCKET_PORT = 9620; // 长连接端口，与 g_ServerIP 同一主机

    public static int current_volume = 15;
    public static String babyname = "Baby";
    public static String nickname = "";
    public static String XG_TOKEN = "";

    public static boolean isDeviceConnect = false; // 该开关代表当前设备是否已经正常连接
    
    public static int PlayMode = 2; // 听故事的播放模式
    public static String OsType = "android"; // 登陆上传设备名称
    
    public static String QuitPopuWindow = "com.dalvira.ybxtteacher.hasRead";
    public static long lasttime = 0L;
    public static final int STORY_BOOK_VERSION = 209; // 故事版本号
    public static final String GUIDE_SP = "guide";
    /*
     * 调试模式开关
     */
    public static boolean DEBUG_MODE = false;
    public static boolean CHECK_AT_STARTUP = false; // 启动时是否需要检测设备
    public static boolean BOOK_STORY_SWITCH = false;// 绘本故事显示开关 默认是关闭
    public static boolean isPushDialogUP = true; // 判断时候已经有一个推送申述的对话框

    public static String PHONE_NUM = ""; // 注册手机号
    public static String MAC_ID = ""; // 选择的设备mac地址

    public static int isDeviceOnline = 1; //判断设备是否在线   1=false  2= true; 默认为false

    public static int CURRENT_DEVICE_VERSION = 1; // 设备当前版本信息
    


    // app开启必备的条件
    public static boolean isLogin = false;
    public static boolean isDeviceBinded = false;// 设备是否已绑定
    public static boolean isDeviceActivated = false;// 设备是否已激活
    public static boolean isInfoFilled = false;// 家庭信息是否已填写
    public static boolean isDeviceVersionMatch = false;// 设备版本是否匹配
    public static boolean isInternetAvailable = false;// 网络是否可用
    public static boolean isReady = false; // 设备是否连接

    /**
     * 整个app操作就绪判断，目前只判断是否已登录
     * 
     * @return
     */
    public static boolean isAllReady() {
        return isLogin;
    }

    /**
     * Not every field is reset: isDeviceConnect, the binding, activation and info flags, nickname
     * and XG_TOKEN keep their current values.
     */
    public static void resetValue() {
        isLogin = false;// 退出应用
        isReady = false;
        DEBUG_MODE = false;
        isPushDialogUP = true;// 重置已显示标记
        
        PHONE_NUM = ""; // 重置手机号码
        MAC_ID = ""; // 重置设备mac地址

        isDeviceOnline = 1;
        CURRENT_DEVICE_VERSION = 1;// 重置设备版本信息
    }

    /**
     * Returns the same instance after the first call. That instance holds no data of its own,
     * because every field of the class is static.
     */
    public static LeConfig getInstance() {
        if (cfg == null)
            cfg = new LeConfig();
        return cfg;
    }

}
