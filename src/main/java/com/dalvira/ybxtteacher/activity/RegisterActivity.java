/*
 * Registers a teacher account through two buttons that share onClick. Both buttons first require
 * the phone field to match the phone format. The get-code button posts an encrypted code request
 * of type 0, and on success starts a 100-second countdown. The submit button also needs a
 * non-empty code and a password of at least 6 characters, then posts the registration. A
 * successful registration opens LoginActivity and finishes this screen.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.StringInfoMatch;
import com.dalvira.ybxtteacher.util.Tools;

import java.util.HashMap;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.widget.ClearableEditText;

/**
 * Creates a teacher account. The user enters a phone number, requests a verification code, then
 * enters the code and a password. A successful register returns to LoginActivity.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(id = R.id.input_tel)
	private ClearableEditText input_tel;

	@InjectView(id = R.id.input_verifycode)
	private ClearableEditText input_verifycode;

	@InjectView(id = R.id.get_verify_code, click = true)
	private Button getVerifyCodeBtn;

	@InjectView(id = R.id.input_password)
	private ClearableEditText input_password;

	@InjectView(id = R.id.btn_submit_ok, click = true)
	private Button btn_submit_ok;

	/**
	 * Supplies the phone-format check used before either request.
	 */
	private final StringInfoMatch stringMatch = new StringInfoMatch();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle("注册");
	}

	/**
	 * Blocks the get-code button for 100 s, as on the password screen.
	 */
	private void startCountDown() {
		getVerifyCodeBtn.setEnabled(false);
		// Runs 100000 ms in 1000 ms ticks. The label shows whole seconds left, e.g. 99500 ms gives
		// "99". onFinish enables the button again and restores its original text.
		new CountDownTimer(100000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				getVerifyCodeBtn.setText(millisUntilFinished / 1000 + "秒后\n重取");
			}

			@Override
			public void onFinish() {
				getVerifyCodeBtn.setEnabled(true);
				getVerifyCodeBtn.setText(getString(R.string.get_captcha));
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		final String mobile = input_tel.getText().toString().trim();
		if (!stringMatch.ifMatchPhoneFormat(mobile)) {
			toastShow("请输入正确的手机号码！");
		} else if (v.getId() == R.id.get_verify_code) {
			// type 0: a code for registering (type 1 is for a lost password)
			new CustomAsyncTask(this, new IAsyncTask() {

				@Override
				public void onRecieveData(Activity cxt, ResponseResult result) {
					// The server message is shown whatever the outcome. The countdown starts only
					// on success, so a failed request can be retried at once.
					toastShow(result.data);
					if (result.isSuccess()) {
						startCountDown();
					}
				}

				@Override
				public ResponseResult doInbackground(Activity cxt) {
					HashMap<String, Object> param_ = new HashMap<String, Object>();
					param_.put("mobile", mobile);
					param_.put("key", "YOUR_API_KEY");
					param_.put("type", 0);
					// The code request uses the encrypted request helper; the registration itself
					// uses plain startRequest.
					return HttpUtils.startRequestEncrypt(HttpUtils.HOST_API + "/api/2.0/member/code_encrypt",
							param_, "POST");
				}
			}).execute();
		} else if (Tools.isEmpty(input_verifycode.getText().toString().trim())) {
			toastShow(getString(R.string.input_verifycode));
		} else if (input_password.getText().toString().length() < 6) {
			toastShow("密码不能少于6位");
		} else {
			new CustomAsyncTask(this, new IAsyncTask() {

				@Override
				public void onRecieveData(Activity cxt, ResponseResult result) {
					toastShow(result.data);
					if (result.isSuccess()) {
						Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
						// SINGLE_TOP reuses LoginActivity if it is already on top. finish() then
						// removes the registration screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						finish();
					}
				}

				@Override
				public ResponseResult doInbackground(Activity cxt) {
					HashMap<String, Object> param_ = new HashMap<String, Object>();
					param_.put("mobile", mobile);
					param_.put("code", input_verifycode.getText().toString().trim());
					param_.put("password", input_password.getText().toString());
					param_.put("key", "YOUR_API_KEY");
					return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/member/register", param_, "POST");
				}
			}).execute();
		}
	}
}
