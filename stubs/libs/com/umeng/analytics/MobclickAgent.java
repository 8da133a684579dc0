// Stand-in for the Umeng analytics MobclickAgent: records the calls in memory and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Every call appends "kind:value" to EVENTS, e.g. "event:EVENT_X", "signIn:42", "pageStart:Tab". */
public class MobclickAgent {

    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add("event:" + eventId);
    }

    public static void onProfileSignIn(String userId) {
        EVENTS.add("signIn:" + userId);
    }

    public static void onPageStart(String page) {
        EVENTS.add("pageStart:" + page);
    }

    public static void onPageEnd(String page) {
        EVENTS.add("pageEnd:" + page);
    }
}
