/*
 * Lazily creates one shared instance on the first getInstance call. That instance holds a
 * login-user contact, built once in the private constructor, which LeMessage uses as the default
 * sender.
 */
package com.dalvira.ybxtteacher.model;

public class LeSessionManager {

	private static LeSessionManager mLeSessionManager;

	private LeContact loginUser;

	private LeSessionManager() {
		loginUser = new LeContact("dummyBaby1");
	};

	public static LeSessionManager getInstance() {
		if (mLeSessionManager == null) {
			mLeSessionManager = new LeSessionManager();
		}
		return mLeSessionManager;
	}

	public LeContact getLoginUser() {
		return loginUser;
	}

}
