/*
 * Shared string literals. The fields are static but not final, so any code can reassign them at
 * runtime and every reader then sees the new value.
 */
package com.dalvira.ybxtteacher.constant;

/**
 * 一些字符串常量
 */

public class StringConstant {
    public static String STRING_0 = "0";
    public static String STRING_MINUS_1 = "-1";
    public static String STRING_MINUS_2 = "-2";
    public static String NO_DISTURBING = "no_disturbing";//通知不显示了
    public static String STRING_EMPTY = "";
    public static String STRING_APP = "app";
    public static String STRING_COMMA = ",";//逗号
}
