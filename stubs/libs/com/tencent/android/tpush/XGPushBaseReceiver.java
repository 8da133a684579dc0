// Stand-in for the XG push SDK's XGPushBaseReceiver: turns one local broadcast into the push callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Protocol: an Intent with action ACTION, EXTRA_KIND set to one of the KIND_* values and the
 * EXTRA_* fields of that kind (numbers may be put as int or long). Register the subclass for
 * ACTION (manifest or registerReceiver); send(...) broadcasts such an Intent to this package.
 */
public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String EXTRA_KIND = "kind";

    public static final String KIND_TEXT = "text";           // title, content, customContent
    public static final String KIND_SHOWED = "showed";       // msgId, title, content, actionType, activity
    public static final String KIND_CLICKED = "clicked";     // msgId, title, content, actionType (0 clicked, 2 cleared), customContent
    public static final String KIND_REGISTER = "register";   // errorCode, token
    public static final String KIND_UNREGISTER = "unregister"; // errorCode
    public static final String KIND_SET_TAG = "setTag";      // errorCode, tag
    public static final String KIND_DELETE_TAG = "deleteTag"; // errorCode, tag

    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "customContent";
    public static final String EXTRA_ACTION_TYPE = "actionType";
    public static final String EXTRA_ACTIVITY = "activity";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TAG = "tag";

    /** Broadcasts a push of the given kind to the receivers of this app's package. */
    public static void send(Context context, String kind, Bundle extras) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName()).putExtra(EXTRA_KIND, kind);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        if (kind == null) {
            return;
        }
        int code = (int) number(intent, EXTRA_ERROR_CODE);
        switch (kind) {
            case KIND_TEXT:
                onTextMessage(context, new XGPushTextMessage(intent));
                break;
            case KIND_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(intent));
                break;
            case KIND_CLICKED:
                onNotifactionClickedResult(context, new XGPushClickedResult(intent));
                break;
            case KIND_REGISTER:
                onRegisterResult(context, code, new XGPushRegisterResult(intent));
                break;
            case KIND_UNREGISTER:
                onUnregisterResult(context, code);
                break;
            case KIND_SET_TAG:
                onSetTagResult(context, code, intent.getStringExtra(EXTRA_TAG));
                break;
            case KIND_DELETE_TAG:
                onDeleteTagResult(context, code, intent.getStringExtra(EXTRA_TAG));
                break;
            default:
                break;
        }
    }

    /** An int or long extra as a long; 0 when absent or not a number. */
    static long number(Intent intent, String key) {
        long value = intent.getLongExtra(key, Long.MIN_VALUE);
        return value != Long.MIN_VALUE ? value : intent.getIntExtra(key, 0);
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);
}
