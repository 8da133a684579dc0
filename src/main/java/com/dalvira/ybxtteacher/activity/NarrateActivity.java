package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.dalvira.ybxtteacher.R;

public class NarrateActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.narrate_layout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.narrate_layout, menu);
		return true;
	}

}
