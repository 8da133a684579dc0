/*
 * Shows the customer-service page, whose button opens the phone dialer prefilled with the number
 * from the string resource setting_service_phone.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.dalvira.ybxtteacher.R;

import org.droidparts.annotation.inject.InjectView;

/**
 * Customer service: the service phone number and a button that opens the dialer with it.
 */
public class SettingCustomServiceActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(id = R.id.btn_call_service, click = true)
	private Button btn_call_service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_custom_service);
		setTitle("客服中心");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_call_service) {
			// ACTION_DIAL only fills in the dialer and leaves the user to place the call, so no
			// call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.setting_service_phone)));
			startActivity(intent);
		}
	}
}
