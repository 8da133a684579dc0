// Stand-in for the QQ open SDK's Tencent entry point: records shares and answers as an installed QQ would.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.share.QQShare;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Accepted share requests are appended to SHARED (a copy of the Bundle). */
public class Tencent {

    public static final List<Bundle> SHARED = Collections.synchronizedList(new ArrayList<Bundle>());

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** A default share needs a title and a target URL; success answers {"ret":0}. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        int type = params.getInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        if (type == QQShare.SHARE_TO_QQ_TYPE_DEFAULT && (TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TITLE))
                || TextUtils.isEmpty(params.getString(QQShare.SHARE_TO_QQ_TARGET_URL)))) {
            if (listener != null) {
                listener.onError(new UiError(-6, "title and targetUrl are required", null));
            }
            return;
        }
        SHARED.add(new Bundle(params));
        if (listener != null) {
            try {
                listener.onComplete(new JSONObject().put("ret", 0).put("appid", mAppId));
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
            }
        }
    }
}
