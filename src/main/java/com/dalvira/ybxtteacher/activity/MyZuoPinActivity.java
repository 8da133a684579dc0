/*
 * Shows the activity_my_zuopin_layout screen inside BaseActivity and adds no behaviour of its own.
 */
package com.dalvira.ybxtteacher.activity;

import android.os.Bundle;

import com.dalvira.ybxtteacher.R;

public class MyZuoPinActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zuopin_layout);
    }
}
