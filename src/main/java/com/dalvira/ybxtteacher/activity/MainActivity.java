package com.dalvira.ybxtteacher.activity;

import android.os.Bundle;

import com.dalvira.ybxtteacher.R;

/**
 * The signed-in home.
 */
public class MainActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
