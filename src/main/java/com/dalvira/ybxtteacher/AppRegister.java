/*
 * Registers the WeChat app id with the WeChat SDK on every broadcast this receiver gets, making a
 * new API handle each time.
 */
package com.dalvira.ybxtteacher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		
		// 将该app注册到微信
		api.registerApp(Constant.WX_APP_ID);
	}

}
