// Stand-in for the XG push SDK's XGPushClickedResult: a notification the user opened (action 0) or cleared (action 2).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {
    private final long mMsgId;
    private final String mTitle;
    private final String mContent;
    private final long mActionType;
    private final String mCustomContent;

    XGPushClickedResult(Intent intent) {
        mMsgId = XGPushBaseReceiver.number(intent, XGPushBaseReceiver.EXTRA_MSG_ID);
        mTitle = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        mContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        mActionType = XGPushBaseReceiver.number(intent, XGPushBaseReceiver.EXTRA_ACTION_TYPE);
        mCustomContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    public long getActionType() {
        return mActionType;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushClickedResult [msgId=" + mMsgId + ", title=" + mTitle + ", content=" + mContent
                + ", actionType=" + mActionType + ", customContent=" + mCustomContent + "]";
    }
}
