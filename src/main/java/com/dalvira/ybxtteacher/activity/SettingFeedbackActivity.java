/*
 * Sends the teacher's trimmed feedback text with their sno by POST and shows the server's message.
 * The screen closes only when the server reports success, so otherwise the text stays for another
 * try.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;

import java.util.HashMap;

import org.droidparts.annotation.inject.InjectView;

/**
 * Feedback: the teacher's text goes to /api/2.0/member/feedback; on success the screen closes.
 */
public class SettingFeedbackActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(id = R.id.input_feedback)
	private EditText input_feedback;

	@InjectView(id = R.id.btn_feedback_submit, click = true)
	private Button btn_feedback_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		setTitle("意见反馈");
	}

	@Override
	public void onClick(View v) {
		// onClick has no id check; the submit button is the only view bound to it here, so any
		// call submits.
		final String content = input_feedback.getText().toString().trim();
		// Input that is empty after trimming stops here before any request is made.
		if (Tools.isEmpty(content)) {
			toastShow("请输入反馈内容");
			return;
		}
		new CustomAsyncTask(this, new IAsyncTask() {

			@Override
			public void onRecieveData(Activity activity, ResponseResult result) {
				// result.data is shown on both outcomes, as the server's message.
				toastShow(result.data);
				if (result.isSuccess()) {
					finish();
				}
			}

			@Override
			public ResponseResult doInbackground(Activity activity) {
				LeUser user = Tools.restoreLeUser();
				HashMap<String, Object> param_ = new HashMap<String, Object>();
				// Without a stored user an empty sno is sent rather than failing on null.
				param_.put("sno", user == null ? "" : user.sno);
				param_.put("key", "YOUR_API_KEY");
				param_.put("content", content);
				return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/member/feedback", param_, "POST");
			}
		}).execute();
	}
}
