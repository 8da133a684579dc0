/*
 * Static helpers that format and parse times with SimpleDateFormat in the default locale and time
 * zone. They turn second and day counts into display text, test whether two message times fall
 * within five minutes, sort lists of maps by an integer field and format byte sizes. Parsing
 * failures are caught and printed, so convert2ShortFormat and toDate return null and the string
 * isCloseEnough returns false; callers must handle those values.
 */
package com.dalvira.ybxtteacher.util;

import android.content.Context;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class DateUtils {
	public static CharSequence getTimestampString(Date date) {

		// 格式化为当天的时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MMMdd日 HH:mm");
		// MMM renders the month as locale-dependent text, so the output changes with the device
		// locale.
		return sdf.format(date);

	}

	public static String toTimeBySecond(int length) {

		return null;

	}

	public static String convert2ShortFormat(String date) {
		// Drops the seconds: an input ending 13:45:09 comes back ending 13:45. Input that does not
		// match the pattern yields null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String s = null;
		try {
			Date tmpDate = sdf.parse(date);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			s = formatter.format(tmpDate);
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return s;
	}

	public static String getFormatMMSS(Long needFromatTime) {
		// The value is read as epoch milliseconds, so hours are dropped: 125000 gives 02:05 and
		// 3725000 also gives 02:05. In a zone whose offset is not a whole hour, the minutes shift
		// by that offset.
		SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
		String formatTime = formatter.format(needFromatTime); //最后的结果
		return formatTime;
	}

	/**
	*得到现在的时间
	*@return 现在的时间
	*/

	public static String getNowDateString()
	{
	SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //设置日期格式
	String date=df.format(Calendar.getInstance().getTime());
	return date;
	}

	public static Date toDate(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date1 = null;
		try {
			date1 = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date1;
	}
	
	/**
	 * 判断两个时间的相差时间是否在五分钟之内
	 * @param currentMsgTime
	 * @param lastMsgTime
	 * @return
	 */
	public static boolean isCloseEnough(long currentMsgTime, long lastMsgTime) {
		// Integer division truncates, so a gap of 4 minutes 59 seconds counts as 4 and is close. A
		// negative gap, where the last time is later than the current one, is always close.
		long space = (currentMsgTime - lastMsgTime) / (1000 * 60);
		boolean isCloseEnough = space < 5;
		return isCloseEnough;
	}
	
	/**
	 * 判断两个时间的相差时间是否在五分钟之内
	 * @param currentMsgTime
	 * @param lastMsgTime
	 * @return
	 */
	public static boolean isCloseEnough(String currentMsgTime, String lastMsgTime) {
		boolean isCloseEnough = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currentDate = null;
		Date lastDate = null;
		try {
			currentDate = sdf.parse(currentMsgTime);
			lastDate = sdf.parse(lastMsgTime);
			
			// Same rule as the long overload. If either string fails to parse, the result stays
			// false.
			long space = (currentDate.getTime() - lastDate.getTime()) / (1000 * 60);
			isCloseEnough = space < 5;
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return isCloseEnough;
	}

	//将时间改为以“:”分开
	public static String getTime(int reslen) {
		// 125 seconds gives 2:05. Minutes are not capped, so 3725 gives 62:05.
		int min = reslen / 60;
		int s = reslen % 60;
		String ss = null;
		if (s < 10) {
			ss = "0" + s;
		} else {
			ss = String.valueOf(s);
		}
		return min + ":" + ss;
	}

	//将时间改为以“分秒”分开
	public static String getTime2(int reslen) {
		// 125 seconds gives 2分05秒. Seconds are zero-padded to two digits.
		int min = reslen / 60;
		int s = reslen % 60;
		String ss = null;
		if (s < 10) {
			ss = "0" + s;
		} else {
			ss = String.valueOf(s);
		}
		return min + "分" + ss + "秒";
	}

	/**
	 * 按order对应的整数值从小到大排列
	 * 
	 * @param mList
	 */
	public static void descSort(ArrayList<HashMap<String, Object>> mList,
			final String order) {
		Collections.sort(mList,
				new Comparator<HashMap<String, Object>>() {
					@Override
					public int compare(HashMap<String, Object> o1,
							HashMap<String, Object> o2) {
						// Sorts ascending: values 3, 1, 2 end as 1, 2, 3. Every map needs the key,
						// with a value whose toString parses as an int; otherwise a
						// NullPointerException or NumberFormatException is thrown.
						return Integer.parseInt(o1.get(order).toString())
								- Integer.parseInt(o2.get(order).toString());
					}
				});

	}

	/**
	 * 按order对应的整数值从大到小排列
	 * 
	 * @param mList
	 */

	public static void ascendSort(ArrayList<HashMap<String, Object>> mList,
			final String order) {
		Collections.sort(mList,
				new Comparator<HashMap<String, Object>>() {
					@Override
					public int compare(HashMap<String, Object> o1,
							HashMap<String, Object> o2) {
						// Operands are swapped, so this sorts descending: 3, 1, 2 end as 3, 2, 1.
						return Integer.parseInt(o2.get(order).toString())
								- Integer.parseInt(o1.get(order).toString());
					}
				});

	}

	/**
	 * 将秒级时间戳转换为日期字符串
	 * 
	 * @param time
	 * @return
	 */
	public static String getStringDateShort(String time) {
		// The input is seconds since the epoch and is scaled by 1000 for Date. A non-numeric
		// string throws NumberFormatException.
		Date currentTime = new Date(Long.parseLong(time) * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(currentTime);
		return dateString;
	}
	/**
	 * 显示结果信息
	 */
	public static void showToast(Context context, String result) {
		// Creates a new Toast on each call, unlike the shared Toast in AlertMessage.
		Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 将天数转换为年龄描述
	 * 
	 * @param days
	 */
	public static String getDate(int days) {
		String date = "";
		// Uses 365-day years and 30-day months: 400 days gives 1岁1月, 365 gives 1岁 and 29 gives 0月.
		int year = days/365;
		int month = (days%365)/30;
		if (year > 0) {
			if (month > 0) {
				date = year + "岁" + month + "月";
			} else {
				date = year + "岁";
			}
		} else {
			date = month + "月";
		}
		return date;
	}
	
	public static String humanReadableByteCount(long bytes, boolean si) {
	    int unit = si ? 1000 : 1024;
	    // Values below one unit are printed as plain bytes. exp is the largest power of the unit
	    // not above bytes: 1536 with si false gives exp 1 and 1.5 KiB, and with si true gives 1.5
	    // kB.
	    if (bytes < unit) return bytes + " B";
	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	    return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
}
