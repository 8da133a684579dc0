/*
 * Stores a user and a machine object as JSON strings under fixed preference keys, and reads cached
 * tell-story and push-story objects back the same way, using the getString and save helpers from
 * BasePreference. Each save method serializes its argument with the shared JsonSerializer, or
 * writes an empty string when given null. Each get method reads its key and deserializes only when
 * Tools.isEmpty says the string is not empty, returning null otherwise. Every accessor calls
 * checkPrefs before touching a key, and callers share one instance through getInstance.
 */
package com.dalvira.ybxtteacher.util;

import com.dalvira.ybxtteacher.model.LeCachedPushStory;
import com.dalvira.ybxtteacher.model.LeCachedTellStory;
import com.dalvira.ybxtteacher.model.LeMachine;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.parse.JsonSerializer;

public class LePreference extends BasePreference {

	/**
	 * 用户信息
	 */
	public final static String PREFERNCE_LEUSER_INFO = "PREFERNCE_LEUSER_INFO";
	/**
	 * 乐机信息
	 */
	public final static String PREFERNCE_LEBABY_INFO = "PREFERNCE_LEBABY_INFO";

	/**
	 * 定时同步时间戳
	 */
	public final static String PREFERNCE_NEXT_TIMESTAMP = "LAST_TIMESTAMP";


	/**
	 * 分享排行榜的缓存
	 */
	public final static String PREFERNCE_SHARERANK_CACHE = "SHARERANK_CACHE";
	/**
	 * 用户的通知缓存
	 */
	public final static String PREFERNCE_PUSHSLIDE_CACHE = "PUSHSLIDE_CACHE";
	
	/**
	 * 推荐故事的缓存
	 */
	public final static String PREFERNCE_PUSHSTORY_CACHE = "PUSHSTORY_CACHE";
	
	/**
	 * 讲故事的缓存
	 */
	public final static String PREFERNCE_TELLSTORY_CACHE = "TELLSTORY_CACHE";

	/**
	 * 套餐动画的缓存
	 */
	public final static String PREFERNCE_SUITCARTOON_CACHE = "SUITCARTOON_CACHE";

	/**
	 * 请求推送的时间戳
	 */
	public final static String PREFERNCE_LAST_PUSHTIMESTAMP = "LASTPUSH_TIMESTAMP";

	/**
	 * 请求宝贝电台的时间戳
	 */
	public final static String PREFERNCE_LAST_BABYRADIOSTAMP = "LASTBABYRADIO_TIMESTAMP";

	/**
	 * 请求宝贝电台数据
	 */
	public final static String PREFERNCE_BABYRADIO_CACHE = "BABYRADIO_CACHE";

	/**
	 * 请求套餐动画的时间戳
	 */
	public final static String PREFERNCE_LAST_SUITCARTOONTIMESTAMP = "LASTSUITCARTOON_TIMESTAMP";

	private static LePreference instance;

	/**
	 * Builds the instance on the first call and hands back that same object on every later call.
	 */
	public static LePreference getInstance() {
		if (instance == null) {
			instance = new LePreference();
		}
		return instance;
	}


	public LeCachedTellStory getCachedTellStory() {
		checkPrefs();
		LeCachedTellStory tellStory = null;
		String json = getString(PREFERNCE_TELLSTORY_CACHE);
		// Only a non-empty stored string is parsed into a LeCachedTellStory; an empty one leaves
		// the result null, so callers must handle a null cache.
		if (!Tools.isEmpty(json)) {
			tellStory = JsonSerializer.getInstance().deserialize(json, LeCachedTellStory.class);
		}
		return tellStory;
	}

	public LeCachedPushStory getCachedPushStory() {
		checkPrefs();
		LeCachedPushStory pushStory = null;
		String json = getString(PREFERNCE_PUSHSTORY_CACHE);
		if (!Tools.isEmpty(json)) {
			pushStory = JsonSerializer.getInstance().deserialize(json, LeCachedPushStory.class);
		}
		return pushStory;
	}
	
	public void saveLeUserInfo(LeUser lu) {
		checkPrefs();
		// A null user is not skipped: the empty string is still saved under the key, replacing
		// whatever user JSON was stored there before.
		String json = "";
		if (lu != null) {
			json = JsonSerializer.getInstance().serialize(lu);
		}
		save(PREFERNCE_LEUSER_INFO, json);
	}

	public LeUser getLeUser() {
		checkPrefs();
		LeUser lu = null;
		String json = getString(PREFERNCE_LEUSER_INFO);
		// This mirrors saveLeUserInfo: the JSON written there is parsed back into a LeUser.
		if (!Tools.isEmpty(json)) {
			lu = JsonSerializer.getInstance().deserialize(json, LeUser.class);
		}
		return lu;
	}

	public void saveLeBabyInfo(LeMachine lm) {
		checkPrefs();
		// Works like saveLeUserInfo, but for the machine object under its own key.
		String json = "";
		if (lm != null) {
			json = JsonSerializer.getInstance().serialize(lm);
		}
		save(PREFERNCE_LEBABY_INFO, json);
	}

	public LeMachine getLeBaby() {
		checkPrefs();
		LeMachine lm = null;
		String json = getString(PREFERNCE_LEBABY_INFO);
		if (!Tools.isEmpty(json)) {
			lm = JsonSerializer.getInstance().deserialize(json, LeMachine.class);
		}
		return lm;
	}
}
