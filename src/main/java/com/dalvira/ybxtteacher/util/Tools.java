package com.dalvira.ybxtteacher.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.util.animation.Rotate3dAnimation;
import com.dalvira.ybxtteacher.view.VpSwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Small helpers used all over the app.
 */
public class Tools {

	/**
	 * False for null, an empty or blank text, an empty collection, map, JSON array or object.
	 */
	public static boolean isNotEmpty(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof CharSequence) {
			return o.toString().trim().length() > 0;
		}
		if (o instanceof Collection) {
			return !((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return !((Map<?, ?>) o).isEmpty();
		}
		if (o instanceof JSONArray) {
			return ((JSONArray) o).length() > 0;
		}
		if (o instanceof JSONObject) {
			return ((JSONObject) o).length() > 0;
		}
		return true;
	}

	public static boolean isEmpty(String s) {
		return !isNotEmpty(s);
	}

	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * Like isNotEmpty, but the text "null" counts as empty too.
	 */
	public static boolean isNotNullStr(String s) {
		return isNotEmpty(s) && !"null".equalsIgnoreCase(s.trim());
	}

	public static boolean isNullStr(String s) {
		return !isNotNullStr(s);
	}

	public static LeUser restoreLeUser() {
		return LePreference.getInstance().getLeUser();
	}

	public static void saveLeUser(LeUser user) {
		LePreference.getInstance().saveLeUserInfo(user);
	}

	public static int getPixelByDip(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Screen width against the 720 px the layouts were drawn for.
	 */
	public static float getPixelRatio(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels / 720f;
	}

	/**
	 * 125 -> "02:05"; an hour or more -> "01:02:05".
	 */
	public static String secToTime(int sec) {
		if (sec <= 0) {
			return "00:00";
		}
		int h = sec / 3600, m = sec % 3600 / 60, s = sec % 60;
		return h > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s)
				: String.format(Locale.CHINA, "%02d:%02d", m, s);
	}

	/**
	 * "2026-12-17" -> "星期四"; "" when the date can't be read.
	 */
	public static String getWeek(String date) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
			return "星期" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Milliseconds since 1970, as text, in the given format.
	 */
	public static String getDate(String millis, SimpleDateFormat format) {
		try {
			return format.format(new Date(Long.parseLong(millis)));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * A server time ("yyyy-MM-dd HH:mm:ss" or seconds since 1970) as "刚刚", "N分钟前",
	 * "N小时前", or its date when it is a day or more ago.
	 */
	public static String changeTime(String time) {
		if (isNullStr(time)) {
			return "";
		}
		long t;
		try {
			t = time.matches("\\d+") ? Long.parseLong(time) * 1000
					: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
		} catch (Exception e) {
			return time;
		}
		long minutes = (System.currentTimeMillis() - t) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(t));
	}

	/**
	 * An id of this install, made once and kept; the long connection tells devices apart by it.
	 */
	public static String getAppDev() {
		String dev = LePreference.getInstance().getString("app_dev");
		if (isEmpty(dev)) {
			dev = UUID.randomUUID().toString();
			LePreference.getInstance().save("app_dev", dev);
		}
		return dev;
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static Bitmap drawableToBitamp(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * A turn about the Y axis through the centre of a view of the given size.
	 */
	public static Rotate3dAnimation get3DRotationAnim(int width, int height, float fromDegrees, float toDegrees,
			boolean reverse) {
		Rotate3dAnimation anim = new Rotate3dAnimation(fromDegrees, toDegrees, width / 2f, height / 2f, 0f, reverse);
		anim.setDuration(300);
		return anim;
	}

	/**
	 * The drawable of that name, 0 when there is none.
	 */
	public static int getResourceId(String name) {
		Context c = MyTeacherApp.getAppContext();
		return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Whether any network is connected, not only the active one.
	 */
	public static boolean isNetworkAvailable2(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo[] all = cm.getAllNetworkInfo();
		if (all != null) {
			for (NetworkInfo info : all) {
				if (info != null && info.isConnected()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Makes a dialog 85% of the screen wide.
	 */
	public static void adjustDialogSize(Dialog dialog) {
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
		dialog.getWindow().setAttributes(lp);
	}

	public static void setRefreshData(Activity activity, VpSwipeRefreshLayout layout,
			SwipeRefreshLayout.OnRefreshListener listener) {
		layout.setColorSchemeColors(activity.getResources().getColor(R.color.colorPrimary));
		layout.setOnRefreshListener(listener);
	}

	public static void setRefreshing(VpSwipeRefreshLayout layout, boolean refreshing) {
		layout.setRefreshing(refreshing);
	}
}
