/*
 * Holds the app's shared string constants: SharedPreferences file names and keys, third-party ids
 * and keys, chat item names and local search-history file names.
 */
package com.dalvira.ybxtteacher;

/**
 * 常量定义
 */
public class Constant {

	// API KEY
	public static final String API_KEY = "YOUR_API_KEY";

    public final static String monitorServiceName = "com.dalvira.ybxtteacher.DeviceMonitorService";

    // shared prefs
    public final static String USER_INFO = "com.dalvira.ybxtteacher.user";

    public final static String WELCOME_PAGE = "com.dalvira.ybxtteacher.welcomepage";

    public final static String HAS_ILLUSTRATED = "has_illustrated";

    public final static String PLAYLIST = "com.dalvira.ybxtteacher.playlist";

    public final static String BABY_AVATAR = "baby_image";

    public final static String PARENT_AVATAR = "parent_image";

    public final static String TEL = "user_telephone";

    /**
     * forgetUser() overwrites this key with an empty string in the USER_INFO preferences file
     * rather than removing it.
     */
    public final static String PWD = "pwd";

	// 微信
	public static final String MCH_ID = "YOUR_MCH_ID";
	/**
	 * AppRegister reads this id to register with the WeChat SDK.
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    // QQ APP ID
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    // 新浪微博 APP KEY
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";

    // 注销用户
    public static final String ACCOUNT_REMOVED = "account_removed";
    //群聊
    public static final String GROUP_USERNAME = "item_groups";
    //新好友
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    // 本地历史搜索文件
    public final static String TELL_STORY_SERACH_FILE = "tell_story_search_records.txt";
    /**
     * Both search-history names resolve against the app's internal files directory, and both files
     * are deleted on a forced logout in MyTeacherApp.
     */
    public final static String PUSH_STORY_SERACH_FILE = "push_story_search_records.txt";

    public final static String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";

}
