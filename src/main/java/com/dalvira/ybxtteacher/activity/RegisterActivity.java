package com.dalvira.ybxtteacher.activity;

import android.os.Bundle;

import com.dalvira.ybxtteacher.R;

/**
 * Creates a teacher account.
 */
public class RegisterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle("注册");
	}
}
