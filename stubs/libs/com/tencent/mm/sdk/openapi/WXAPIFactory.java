// Stand-in for the WeChat open SDK's WXAPIFactory: hands out IWXAPI handles that record what they are asked to do.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** WeChat answers as installed; accepted requests are appended to SENT, registered app ids to REGISTERED. */
public class WXAPIFactory {

    public static final List<SendMessageToWX.Req> SENT = Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());
    public static final List<String> REGISTERED = Collections.synchronizedList(new ArrayList<String>());

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String mAppId = appId;

            @Override
            public boolean registerApp(String id) {
                if (id == null || id.length() == 0) {
                    return false;
                }
                mAppId = id;
                REGISTERED.add(id);
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (mAppId == null || req == null || req.message == null || req.message.mediaObject == null) {
                    return false;
                }
                SENT.add(req);
                return true;
            }
        };
    }
}
