// Stand-in for the XG push SDK's XGPushShowedResult: a notification that has been shown.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushShowedResult {
    private final long mMsgId;
    private final String mTitle;
    private final String mContent;
    private final int mNotificationActionType;
    private final String mActivity;

    XGPushShowedResult(Intent intent) {
        mMsgId = XGPushBaseReceiver.number(intent, XGPushBaseReceiver.EXTRA_MSG_ID);
        mTitle = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        mContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        mNotificationActionType = (int) XGPushBaseReceiver.number(intent, XGPushBaseReceiver.EXTRA_ACTION_TYPE);
        mActivity = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
    }

    public long getMsgId() {
        return mMsgId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public int getNotificationActionType() {
        return mNotificationActionType;
    }

    public String getActivity() {
        return mActivity;
    }

    @Override
    public String toString() {
        return "XGPushShowedResult [msgId=" + mMsgId + ", title=" + mTitle + ", content=" + mContent
                + ", actionType=" + mNotificationActionType + ", activity=" + mActivity + "]";
    }
}
