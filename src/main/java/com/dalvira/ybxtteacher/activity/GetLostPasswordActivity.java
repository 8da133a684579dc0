/*
 * Lets a user reset a forgotten password with a phone number and a texted code. Three text
 * watchers re-run updateBtnStatus on every edit, so submit is enabled only with a phone, a code
 * and a new password of at least six characters. Tapping the code button checks the number, plays
 * a press animation and, when the animation ends, posts the mobile to the encrypted code endpoint;
 * on success startCountDown locks that button for 100 seconds. isInCountDown is shared by the
 * countdown and updateBtnStatus. Submit posts mobile, code and new password to change-password
 * and, on success, opens LoginActivity and finishes.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.StringInfoMatch;
import com.dalvira.ybxtteacher.util.Tools;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.widget.ClearableEditText;

public class GetLostPasswordActivity extends BaseActivity {

	@InjectView(id = R.id.input_tel, click = true)
	private ClearableEditText input_tel;

	@InjectView(id = R.id.input_verifycode, click = true)
	private ClearableEditText input_verifycode;

	@InjectView(id = R.id.get_verify_code, click = true)
	private Button getVerifyCodeBtn;

	@InjectView(id = R.id.input_newpassword, click = true)
	private ClearableEditText input_newpassword;

	@InjectView(id = R.id.btn_submit_ok, click = true)
	private Button btn_submit_ok;

	/**
	 * Set true by startCountDown and cleared only in onFinish; updateBtnStatus reads it so that
	 * typing in the phone field cannot re-enable the code button mid countdown.
	 */
	private boolean isInCountDown = false;
	/**
	 * Used only to check the phone format before a code is requested.
	 */
	private final StringInfoMatch stringMatch = new StringInfoMatch();
	/**
	 * Loaded once in initView and replayed on the code button before each code request.
	 */
	private Animation pressedAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_lost_password_layout);
		// Runs after setContentView, since every field it touches belongs to this layout.
		initView();

		setTitle("忘记密码");
	}

	/**
	 * Disables the code button for 100000 ms with one tick per 1000 ms, and the label shows the
	 * whole seconds left.
	 */
	private void startCountDown() {
		isInCountDown = true;
		getVerifyCodeBtn.setEnabled(false);
		new CountDownTimer(100000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates: 99400 ms left gives 99, so the label reads
				// "99秒后\n重取".
				getVerifyCodeBtn.setText(millisUntilFinished / 1000 + "秒后\n重取");
			}

			@Override
			public void onFinish() {
				// Clears the flag first so later edits may again change the button, then restores
				// the label from R.string.get_captcha.
				isInCountDown = false;
				getVerifyCodeBtn.setEnabled(true);
				getVerifyCodeBtn.setText(getString(R.string.get_captcha));
			}
		}.start();
	}

	/**
	 * Two separate rules. The code button is off while the phone is empty, and is otherwise turned
	 * on only outside a countdown. Submit needs all three fields and a password of six or more
	 * characters.
	 */
	private void updateBtnStatus() {
		if (Tools.isEmpty(input_tel.getText().toString())) {
			getVerifyCodeBtn.setEnabled(false);
		} else if (!isInCountDown) {
			getVerifyCodeBtn.setEnabled(true);
		}
		// Length counts characters: "12345" keeps submit off, "123456" turns it on. The phone
		// format is not checked here, only on the code button's click.
		if (Tools.isEmpty(input_tel.getText().toString()) || Tools.isEmpty(input_verifycode.getText().toString())
				|| Tools.isEmpty(input_newpassword.getText().toString())
				|| input_newpassword.getText().toString().length() < 6) {
			btn_submit_ok.setEnabled(false);
		} else {
			btn_submit_ok.setEnabled(true);
		}
	}

	/**
	 * The three watchers are identical; only afterTextChanged does work, so the state is
	 * re-checked after the edit is applied.
	 */
	private void addEditTextListener() {
		input_tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateBtnStatus();
			}
		});
		input_verifycode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateBtnStatus();
			}
		});
		input_newpassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateBtnStatus();
			}
		});
	}

	private void initView() {
		pressedAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_pressed);

		// Runs once before any watcher exists, so the empty form starts with both buttons off.
		updateBtnStatus();

		addEditTextListener();

		// The keyboard request runs on the Timer's own thread 200 ms after initView, not at once.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) input_tel.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(input_tel, 0);
			}
		}, 200);

		getVerifyCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Checks run in order: empty phone, then trimmed format; only a number passing
				// both starts the animation and the request.
				if (Tools.isEmpty(input_tel.getText().toString())) {
					toastShow(getString(R.string.input_tel));
				} else if (!stringMatch.ifMatchPhoneFormat(input_tel.getText().toString().trim())) {
					toastShow("请输入正确的手机号码！");
				} else {
					v.startAnimation(pressedAnimation);
					pressedAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The request is sent from onAnimationEnd, so it waits for the press
							// animation to finish.
							new CustomAsyncTask(GetLostPasswordActivity.this, new IAsyncTask() {

								@Override
								public void onRecieveData(Activity cxt, ResponseResult result) {
									// Only a successful reply starts the countdown; on failure the
									// button stays enabled and nothing is shown here.
									if (result.isSuccess()) {
										startCountDown();
									}
								}

								@Override
								public ResponseResult doInbackground(Activity cxt) {
									HashMap<String, Object> param_ = new HashMap<String, Object>();
									param_.put("mobile", input_tel.getText().toString());
									param_.put("key", "YOUR_API_KEY");
									param_.put("type", 1);
									return HttpUtils.startRequestEncrypt(
											HttpUtils.HOST_API + "/api/2.0/member/code_encrypt", param_,
											"POST");
								}
							}).execute();
						}
					});
				}
			}
		});

		btn_submit_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The phone is not re-checked, because submit is only enabled while the phone
				// field is non-empty.
				if (Tools.isEmpty(input_verifycode.getText().toString())) {
					Toast.makeText(getApplicationContext(), getString(R.string.input_verifycode), Toast.LENGTH_SHORT)
							.show();
				} else if (Tools.isEmpty(input_newpassword.getText().toString())) {
					toastShow(getString(R.string.input_password));
				} else {
					new CustomAsyncTask(GetLostPasswordActivity.this, new IAsyncTask() {

						@Override
						public void onRecieveData(Activity cxt, ResponseResult result) {
							// The server's message in data is shown for both success and failure.
							toastShow(result.data);
							if (result.isSuccess()) {
								Intent intent = new Intent(GetLostPasswordActivity.this, LoginActivity.class);
								// SINGLE_TOP reuses a LoginActivity already on top of the task;
								// finish then removes this screen.
								intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(intent);
								overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
								finish();
							}
						}

						@Override
						public ResponseResult doInbackground(Activity cxt) {
							// The fields are read at request time, so they hold whatever was typed
							// when submit was tapped.
							String mobile = input_tel.getText().toString();
							String verifyCode = input_verifycode.getText().toString(); // 验证码信息
							String newPwd = input_newpassword.getText().toString(); // 新密码
							HashMap<String, Object> param_ = new HashMap<String, Object>();
							param_.put("mobile", mobile);
							param_.put("new_password", newPwd);
							param_.put("code", verifyCode);
							param_.put("key", "YOUR_API_KEY");
							return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/member/change-password",
									param_, "POST");
						}

					}).execute();
				}
			}
		});
	}
}
