/*
 * Shows the personal profile screen, only setting its layout on creation on top of BaseActivity's
 * behaviour.
 */
package com.dalvira.ybxtteacher.activity;

import android.os.Bundle;

import com.dalvira.ybxtteacher.R;

/**
 * 
 * PersonalInfoActivity
 * 个人资料页面
 */
public class PersonalInfoActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info_layout);
	}
}
