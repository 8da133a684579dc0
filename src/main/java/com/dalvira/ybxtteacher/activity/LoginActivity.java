/*
 * Signs a teacher in with a mobile number and a password. The form is prefilled from the
 * "com.dalvira.ybxtteacher.user" preferences. The login button and its ripple are enabled only
 * while both fields hold usable text, and a completed ripple starts an encrypted POST on a
 * CustomAsyncTask. On success the response becomes a LeUser, which is stored in preferences, the
 * application and LeConfig; the socket login code and a login broadcast go out. If a member type
 * with id 1 has an avatar, that image is downloaded and saved before the screen routes to
 * MainActivity. On failure the input rows shake and the server's message is shown.
 */
package com.dalvira.ybxtteacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.constant.SharedPreferencesConstant;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.MemberType;
import com.dalvira.ybxtteacher.model.TeacherClasses;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.socket.SocketThreadManager;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.PathUtil;
import com.dalvira.ybxtteacher.util.Preference;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.RippleView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.droidparts.annotation.inject.InjectView;
import org.droidparts.widget.ClearableEditText;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Both inputs are re-checked by updateBtnStatus on every edit, and their raw text is what the
     * request sends and storeUserInfo saves.
     */
    @InjectView(id = R.id.input_tel, click = false)
    private ClearableEditText tel;
    @InjectView(id = R.id.input_password, click = false)
    private ClearableEditText password;
    /**
     * Only the views injected with click = true reach onClick, so login is not handled there; it
     * is started through the ripple's completion listener in initView.
     */
    @InjectView(id = R.id.login, click = true)
    private Button login;
    @InjectView(id = R.id.tv_register, click = true)
    private TextView tv_register;
    @InjectView(id = R.id.find_password, click = true)
    private TextView find_pass;
    /**
     * Enabled and disabled together with the login button, because its completion callback is what
     * actually calls login().
     */
    @InjectView(id = R.id.loginRippleView)
    private RippleView mLoginRippleView;
    /**
     * This row and mPasswordLayout receive the same shake animation when login fails.
     */
    @InjectView(id = R.id.tel)
    private RelativeLayout mTelephoneNumberLayout;
    @InjectView(id = R.id.password)
    private RelativeLayout mPasswordLayout;

    // 文字中插入图片
    private void notification() {
        String s = "我是乐小宝<img src='emoji'/>";
        Html.fromHtml(s, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable d = getResources().getDrawable(
                        Tools.getResourceId(source));
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        setTitle("登录");
        mBackImageButton.setVisibility(View.INVISIBLE);
        mUprightButton.setVisibility(View.GONE);
        // initView must run before the fields are prefilled below, so the text watchers it
        // installs see those setText calls and enable the login button.
        initView();

        // 填入上次登录保存的用户名和密码，没有则弹出输入法
        SharedPreferences sharedPreferences = this.getSharedPreferences(
                "com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE);
        String telno = sharedPreferences.getString("user_telephone", "");
        String pwd = sharedPreferences.getString("pwd", "");
        // Prefilling needs both a saved number and a saved password; if either is missing, neither
        // field is filled and the soft keyboard is raised instead.
        if (Tools.isEmpty(telno) || Tools.isEmpty(pwd)) {
            showKeyboard();
        } else {
            tel.setText(telno);
            password.setText(pwd);
        }



    }

    private void showKeyboard() {
        // The keyboard request is delayed 200 ms and runs on the Timer's own thread rather than at
        // once in onCreate; each call creates a new Timer.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)tel.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(tel, 0);
            }
        }, 200);
    }


    private void updateBtnStatus() {

        // Spaces are stripped before checking, so a field of only spaces counts as empty and the
        // password needs at least six non-space characters. For example, "ab c12" strips to
        // "abc12" (5) and keeps the button disabled, while "abc 123" strips to 6 and enables it.
        if (Tools.isEmpty(tel.getText().toString().replaceAll(" ", "")) || Tools.isEmpty(password.getText().toString().replaceAll(" ", "")) || password.getText().toString().replaceAll(" ", "").length() < 6) {
            login.setEnabled(false);
            // The ripple is toggled too, since its completion listener, not the button, triggers
            // login.
            mLoginRippleView.setEnabled(false);
        } else {
            login.setEnabled(true);
            mLoginRippleView.setEnabled(true);
        }

    }

    private void initView() {
        find_pass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        find_pass.getPaint().setAntiAlias(true);//抗锯齿
        password
                .setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
        // Login starts when the ripple animation finishes, not on the raw click.
        mLoginRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                login();
            }
        });

        // Sets the initial state before the watchers are attached, so an empty form starts
        // disabled.
        updateBtnStatus();
        tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers re-evaluate after every change, including the programmatic setText
                // calls from onCreate and onNewIntent.
                updateBtnStatus();
            }
        });
        password.addTextChangedListener(new TextWatcher() {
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

    /**
     * 保存用户信息
     */
    private void storeUserInfo() {

        SharedPreferences sharedPreferences = this.getSharedPreferences(
                "com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE);
        // The raw field text, spaces included, is written under the same keys onCreate reads back;
        // each apply() commits asynchronously.
        sharedPreferences.edit().putString("user_telephone", tel.getText().toString()).apply();

        sharedPreferences.edit().putString("pwd", password.getText().toString()).apply();
    }

    private void doPageRoute() {
        // Routes only when the login flag is set, which onRecieveData does before any success path
        // reaches here. CLEAR_TOP clears activities above an existing MainActivity in the task,
        // and finish() removes this screen.
        if (LeConfig.isLogin) {
            Intent intent = new Intent(LoginActivity.this,
                    MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Runs the login on a CustomAsyncTask. doInbackground builds and sends the request, and
     * onRecieveData handles the ResponseResult. The loading dialog shown after execute() is
     * dismissed on every branch of onRecieveData, either directly or at the end of getHeadImage.
     */
    private void login() {
        CustomAsyncTask async = new CustomAsyncTask(this, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity activity, ResponseResult result) {
                 // The analytics event is recorded for every response, whether or not the login
                 // succeeded.
                 MobclickAgent.onEvent(LoginActivity.this, "EVENT_XIAOXIAOBAN_LOGIN");

                // Success needs both the success flag and non-empty data; a success with empty
                // data falls to the else branch and is shown as a failure.
                if (result.isSuccess() && Tools.isNotNullStr(result.data)) {
                    //解析json串
                    JsonSerializer serializer = JsonSerializer.getInstance();
                    LeUser user = serializer.deserialize(result.data, LeUser.class);
                    // Set before any branch, so doPageRoute, which every success path ends in,
                    // will navigate.
                    LeConfig.isLogin = true;
                    storeUserInfo();
                    saveClass(user);
                    // 把user放在Application中
                    MyTeacherApp.getInstance().setUser(user);
                    //保存user
                    Tools.saveLeUser(user);
                    if (user != null) {
                        // The id returned by the server is kept as LeConfig.PHONE_NUM and is later
                        // passed to onProfileSignIn.
                        LeConfig.PHONE_NUM = user.id;
                        LeConfig.nickname = user.nickname;
                    }
                    //发送login
                    SocketThreadManager.getInstance().sendLoginCode();
                    //发送登录广播
                    Intent intent = new Intent("com.dalvira.ybxtteacher.activity.login");
                    sendBroadcast(intent);
                    // Only the first member type with type_id 1 matters. With an avatar,
                    // completion moves to getHeadImage's onPostExecute; without one, routing
                    // happens at once. For example, [type 2, type 1 with avatar] downloads the
                    // avatar and routes after it.
                    boolean bFind = false;
                    if (user != null && Tools.isNotEmpty(user.member_types)) {
                        for (MemberType item : user.member_types) {
                            if (item.type_id == 1) {
                                bFind = true;
                                if (Tools.isNotEmpty(item.avatar)) {
                                    //获取头像
                                    getHeadImage(item.avatar);
                                } else {
                                    //登录成功直接路由到主页
                                    dismissLoading();
                                    toastShow("登录成功!");
                                    MobclickAgent.onProfileSignIn(LeConfig.PHONE_NUM);
                                    doPageRoute();
                                }
                                // Leaves onRecieveData after the first match, so the bFind check
                                // below only runs when no entry has type_id 1.
                                return;
                            }
                        }

                        if (!bFind) {
                            dismissLoading();
                            toastShow("登录成功!");
                            MobclickAgent.onProfileSignIn(LeConfig.PHONE_NUM);
                            doPageRoute();
                        }

                    } else {
                        dismissLoading();
                        toastShow("登录成功!");
                        MobclickAgent.onProfileSignIn(LeConfig.PHONE_NUM);
                        doPageRoute();
                    }

                } else {
                    dismissLoading();
                    // One Animation instance is started on both rows so they shake together.
                    Animation shake = AnimationUtils.loadAnimation(
                            LoginActivity.this, R.anim.anim_shake);
                    mTelephoneNumberLayout.startAnimation(shake);
                    mPasswordLayout.startAnimation(shake);
                    // On failure the server's data string is used as the toast text.
                    toastShow(result.data);
                }
            }

            @Override
            public ResponseResult doInbackground(Activity activity) {
                HashMap<String, Object> param_ = new HashMap<>();
                // Values are sent as typed, without the space stripping used when enabling the
                // button.
                param_.put("mobile", LoginActivity.this.tel.getText().toString());
                param_.put("password", LoginActivity.this.password.getText().toString());
                param_.put("platform", "android");
                param_.put("key", "YOUR_API_KEY");
                String url = HttpUtils.API_URL + "/api/2.0/teacher/login_encrypt";
                // startRequestEncrypt sends these parameters by POST and returns the
                // ResponseResult that is handed to onRecieveData.
                return HttpUtils.startRequestEncrypt(
                        url,
                        param_, "POST");
            }
        });

        async.execute();
        // The loading dialog is tied to this task; its cancel listener does nothing itself.
        showloading(async, "正在登录...",
                new CancelLoadingDialogListener() {
                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Marks only the first class as selected and serializes the whole list with Gson into the
     * TEACHER_CLASS preference. With a null or empty list the stored value is left unchanged.
     */
    private void saveClass(LeUser user) {
        List<TeacherClasses> teacher_classes = user.teacher_classes;
        if (teacher_classes != null && teacher_classes.size() > 0) {
            TeacherClasses teacherClasses = teacher_classes.get(0);
            teacherClasses.teacher_class.select = true;
            Gson gson = new Gson();
            Preference.put(SharedPreferencesConstant.TEACHER_CLASS, gson.toJson(teacher_classes));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this intent. Clearing both fields then
        // disables the login button through the watchers.
        setIntent(intent);

        if (tel != null) {
            tel.setText("");
        }
        if (password != null) {
            password.setText("");
        }
        super.onNewIntent(intent);
    }


    /**
     * Downloads the avatar on an AsyncTask, writes it as a PNG to the elder-avatar path and
     * records its file URI under parent_image. Whether the download and save work or not,
     * onPostExecute finishes the login by dismissing the dialog, showing success and routing.
     */
    private void getHeadImage(String url) {
        if (Tools.isNullStr(url)) {
            return;
        }
        new AsyncTask<String, Void, Bitmap>() {


            @Override
            protected Bitmap doInBackground(String... params) {
                String urldisplay = params[0];
                Bitmap resultImage = null;
                try {
                    URL url = new URL(urldisplay);
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    InputStream in = urlConnection.getInputStream();
                    // decodeStream returns null for undecodable data, and any connection error
                    // also leaves resultImage null.
                    resultImage = BitmapFactory.decodeStream(in);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return resultImage;
            }


            @Override
            protected void onPostExecute(Bitmap result) {
                // A null bitmap skips saving, but the login still completes below.
                if (result != null) {
                    String path = PathUtil
                            .getElderAvatarPath(getApplicationContext());
                    FileOutputStream parentOut = null;
                    try {
                        File avatarFile = new File(
                                path);
                        // Creates the file if it is absent; FileOutputStream then truncates it, so
                        // an earlier avatar is overwritten.
                        if (!avatarFile.exists()) {
                            avatarFile.createNewFile();
                        }
                        parentOut = new FileOutputStream(
                                avatarFile);
                        // PNG is lossless, so the quality value of 100 has no effect.
                        result.compress(Bitmap.CompressFormat.PNG, 100, parentOut);
                        SharedPreferences sharedPreferences = getSharedPreferences(
                                "com.dalvira.ybxtteacher.user",
                                Context.MODE_PRIVATE);
                        Uri parentAvatarUri = Uri.fromFile(avatarFile);

                        // The URI is stored only when the compress call did not throw.
                        sharedPreferences
                                .edit()
                                .putString("parent_image",
                                        parentAvatarUri.toString()).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed here whether compression succeeded or threw.
                        if (parentOut != null) {
                            try {
                                parentOut.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // The same completion sequence as the no-avatar branches in onRecieveData.
                dismissLoading();
                toastShow("登录成功!");

                MobclickAgent.onProfileSignIn(LeConfig.PHONE_NUM);
                doPageRoute();
            }

        }.execute(url);

    }

    private void getBabyAvatar(String url) {
        if (Tools.isEmpty(url) || url.equalsIgnoreCase("null")) {
            return;
        }
        this.getSharedPreferences(
                        "com.dalvira.ybxtteacher.user",
                        Context.MODE_PRIVATE)
                .getString("baby_image", "");
        new AsyncTask<String, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(String... params) {
                String urldisplay = params[0];
                Bitmap resultImage = null;
                try {
                    URL url = new URL(urldisplay);
                    HttpURLConnection urlConnection = (HttpURLConnection) url
                            .openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    InputStream in = urlConnection.getInputStream();
                    resultImage = BitmapFactory.decodeStream(in);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return resultImage;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                if (result != null) {
                    String path = PathUtil
                            .getBabyAvatarPath(getApplicationContext());
                    File avatarFile = new File(
                            path);
                    FileOutputStream parentOut = null;
                    try {
                        parentOut = new FileOutputStream(
                                avatarFile);
                        result.compress(Bitmap.CompressFormat.PNG, 100, parentOut);
                        SharedPreferences sharedPreferences = getSharedPreferences(
                                "com.dalvira.ybxtteacher.user",
                                Context.MODE_PRIVATE);
                        Uri babyAvatarUri = Uri.fromFile(avatarFile);
                        sharedPreferences
                                .edit()
                                .putString("baby_image",
                                        babyAvatarUri.toString()).apply();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (parentOut != null) {
                            try {
                                parentOut.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }.execute(url);
    }

    private void register() {
        // Opens registration with a slide-in from the left; this activity stays on the back stack.
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register:
                register();
                break;
            case R.id.find_password:
                // Opens password recovery with the same left-slide transition as register().
                Intent intent = new Intent(this,
                        GetLostPasswordActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);

                break;
        }
    }

}
