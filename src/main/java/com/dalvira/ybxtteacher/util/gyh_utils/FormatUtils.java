/*
 * Formats a picked hour and minute into one display string, and escapes spaces in URLs.
 */
package com.dalvira.ybxtteacher.util.gyh_utils;

import android.text.TextUtils;

import com.dalvira.ybxtteacher.constant.StringConstant;

/**
 * 格式化工具类
 **/

public class FormatUtils {

    /**
     * Values below 10 get StringConstant.STRING_0 prepended and larger values are appended as
     * plain ints, with tagString placed between hour and minute.
     */
    public static String timePickerHourAndMinute(int hour, int minute, String tagString) {

        StringBuilder sb = new StringBuilder();
        sb.append(StringConstant.STRING_EMPTY);
        sb.append(hour < 10 ? StringConstant.STRING_0 + hour : hour).append(tagString).append(minute < 10 ? StringConstant.STRING_0 + minute : minute);
        return sb.toString();
    }

    /**
     * Returns null for null or empty input; otherwise every space becomes %20, so "a b.mp3" gives
     * "a%20b.mp3".
     */
    public static String blankUrlFormat(String url){
        String newUrl = null;
        if(!TextUtils.isEmpty(url)){
            try{
                newUrl = url.replaceAll(" ", "%20");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return newUrl;
    }
}
