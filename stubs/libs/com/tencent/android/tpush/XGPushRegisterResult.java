// Stand-in for the XG push SDK's XGPushRegisterResult: the outcome of registering the device for push.
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushRegisterResult {
    private final String mToken;

    XGPushRegisterResult(Intent intent) {
        mToken = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TOKEN);
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + mToken + "]";
    }
}
