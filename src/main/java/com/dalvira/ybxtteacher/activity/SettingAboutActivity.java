/*
 * Shows the installed app's versionName, prefixed with "V", under the title 关于我们.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;

import org.droidparts.annotation.inject.InjectView;

/**
 * About: the app's name and version.
 */
public class SettingAboutActivity extends BaseActivity {

	@InjectView(id = R.id.tv_about_version)
	private TextView tv_about_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		setTitle("关于我们");
		// A versionName x appears as "Vx"; if the package lookup fails, the text view keeps its
		// layout text and the stack trace is printed.
		try {
			tv_about_version.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
