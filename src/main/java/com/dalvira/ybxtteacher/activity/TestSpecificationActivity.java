package com.dalvira.ybxtteacher.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;

import org.droidparts.annotation.inject.InjectView;

/**
 * A text page of the settings: the title comes from the extra "title" ("使用说明" or "常见问题").
 */
public class TestSpecificationActivity extends BaseActivity {

	@InjectView(id = R.id.tv_specification)
	private TextView tv_specification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_specification);
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		tv_specification.setText("常见问题".equals(title) ? R.string.setting_faq_text : R.string.setting_opexplain_text);
	}
}
