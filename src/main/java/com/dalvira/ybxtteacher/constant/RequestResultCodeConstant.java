/*
 * Request codes and matching result codes for login, registration and two template screens, plus
 * one notification request code. All nine values are distinct, and every request code stays below
 * 65536, the lower 16 bits that FragmentActivity accepts.
 */
package com.dalvira.ybxtteacher.constant;

public class RequestResultCodeConstant {
    public static final int REQUESTCODE_LOGIN = 100;
    public static final int RESULTCODE_LOGIN = 100001;
    public static final int REQUESTCODE_REGIST = 101;
    public static final int RESULTCODE_REGIST = 101101;
    public static final int REQUESTCODE_STARTACTIVITY_TOLEADTEMPLATE = 102;
    public static final int RESULTCODE_STARTACTIVITY_TOLEADTEMPLATE = 102201;
    public static final int REQUESTCODE_STARTACTIVITY_MYTEMPLATE = 103;
    public static final int RESULTCODE_STARTACTIVITY_MYTEMPLATE = 103301;
    public static final int NOTIFICATION_DELECT_REQUEST = 10010;
}
