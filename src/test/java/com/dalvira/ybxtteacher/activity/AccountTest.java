/*
 * Drives the account screens end to end against the StubServer that the StandIn rule gives each
 * test: registering, recovering a password, settings, signing out and forced sign-out. Helpers
 * type into fields, wait for toasts or started intents, and press dialog buttons. Each waiting
 * helper polls through StandIn.waitFor, so network threads and the main looper both get to run.
 * Some checks read the server's state directly, such as codes, online users, sessions and tables.
 * Others read app-wide state, such as LeConfig, the saved user and SharedPreferences.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.service.Net_Service;
import com.dalvira.ybxtteacher.socket.SocketThreadManager;
import com.dalvira.ybxtteacher.socket.TCPClient;
import com.dalvira.ybxtteacher.util.ACache;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.LePreference;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, recover a password, settings, sign out, forced sign-out (J3-J7). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The rule starts a server per test, points the app at it, reconnects the long connection and
     * resets the app's shared state afterwards.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The Robolectric application, also used to inspect activities started with the application
     * context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Calls the login endpoint directly and stores nothing, so a test can check which passwords
     * the server accepts without changing the app's session.
     */
    private static ResponseResult login(String phone, String pwd) {
        HashMap<String, Object> p = new HashMap<>();
        p.put("mobile", phone);
        p.put("password", pwd);
        p.put("platform", "android");
        p.put("key", "YOUR_API_KEY");
        return HttpUtils.startRequestEncrypt(HttpUtils.API_URL + "/api/2.0/teacher/login_encrypt", p, "POST");
    }

    /** Signs in as LoginActivity does (user, classes, socket login). */
    private static LeUser signIn(String phone, String pwd) {
        LeUser user = StandIn.signIn(phone, pwd);
        // Also logs in over the socket, which the tests need before they wait for the server to
        // show the teacher as online.
        SocketThreadManager.getInstance().sendLoginCode();
        return user;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Only the most recent toast is compared, so a later toast hides an earlier one.
     */
    private static void waitToast(String text) throws Exception {
        StandIn.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The wait uses peek and the return uses get, which consumes the intent so the next call sees
     * the following start.
     */
    private static String nextStarted(Activity a) throws Exception {
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Acts on the latest dialog only, so call it right after the click that opens the dialog.
     */
    private static void clickDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /**
     * Reads starts made through the application, which is where intents sent from outside an
     * activity are recorded.
     */
    private Intent nextAppActivity() throws Exception {
        StandIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Masking with both flags checks that they are set, while other flags on the intent are
     * allowed.
     */
    private static void assertClearsTask(Intent i) {
        assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, i.getFlags() & flags);
    }

    /** J3: a bad phone and a short password are refused; then the new account is created and signs in. */
    @Test
    public void registerThenSignIn() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class)).setup().get();
        // Ten digits only, so the phone check fails before any request is sent.
        type(a, R.id.input_tel, "1390000000");
        a.findViewById(R.id.get_verify_code).performClick();
        waitToast("请输入正确的手机号码！");

        type(a, R.id.input_tel, "13900000009");
        a.findViewById(R.id.get_verify_code).performClick();
        // The code button turning disabled shows the request succeeded and the countdown began, so
        // the server now holds a code for this number.
        StandIn.waitFor(() -> !a.findViewById(R.id.get_verify_code).isEnabled());
        // Reads the code the server issued for this phone, as a user would from a text message.
        type(a, R.id.input_verifycode, standIn.server.lastCode("13900000009"));
        type(a, R.id.input_password, "abc");
        a.findViewById(R.id.btn_submit_ok).performClick();
        waitToast("密码不能少于6位");

        type(a, R.id.input_password, "abcdef");
        a.findViewById(R.id.btn_submit_ok).performClick();
        // A successful registration returns to sign-in and finishes the register screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        assertTrue(a.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        type(login, R.id.input_tel, "13900000009");
        type(login, R.id.input_password, "abcdef");
        login.findViewById(R.id.loginRippleView).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login));
        // The saved user is the newly created account, whose id is expected to be "1003".
        assertEquals("1003", Tools.restoreLeUser().id);
    }

    /** J4: bad phone refused, code with the 100 s countdown, new password signs in and the old one no longer. */
    @Test
    public void recoverPassword() throws Exception {
        GetLostPasswordActivity a = Robolectric.buildActivity(GetLostPasswordActivity.class,
                new Intent(app, GetLostPasswordActivity.class)).setup().get();
        TextView getCode = a.findViewById(R.id.get_verify_code);
        // The code button stays disabled until a phone number is typed.
        assertFalse(getCode.isEnabled());
        type(a, R.id.input_tel, "23800000001");
        getCode.performClick();
        waitToast("请输入正确的手机号码！");

        type(a, R.id.input_tel, "13800000001");
        getCode.performClick();
        // Waits until the button shows the countdown text.
        StandIn.waitFor(() -> getCode.getText().toString().endsWith("秒后\n重取"));
        assertFalse(getCode.isEnabled());
        // Advancing the looper clock by 100 s runs the whole countdown without real waiting, after
        // which the button is usable again.
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        type(a, R.id.input_verifycode, standIn.server.lastCode("13800000001"));
        type(a, R.id.input_newpassword, "abc");
        // A three-letter password leaves submit disabled here, whereas the register screen shows a
        // toast instead.
        assertFalse(a.findViewById(R.id.btn_submit_ok).isEnabled());
        type(a, R.id.input_newpassword, "newpass1");
        a.findViewById(R.id.btn_submit_ok).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a));
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // Both checks go straight to the server, so they prove the password really changed.
        assertEquals("用户名或密码错误", login("13800000001", "123456").data);
        assertTrue(login("13800000001", "newpass1").isSuccess());
    }

    /** J5: version, cache size, clear cache (cancel keeps everything), toggles kept, sub-screens. */
    @Test
    public void settingsShowClearAndKeep() throws Exception {
        signIn("13800000001", "123456");
        File cached = new File(app.getCacheDir(), "story.json");
        // 3000 bytes make the shown cache size non-zero, so clearing has to change the text.
        Files.write(cached.toPath(), new byte[3000]);
        File history = new File(app.getFilesDir(), "tell_story_search_records.txt");
        // The search-history file in the files directory must also be removed by clearing the
        // cache.
        Files.write(history.toPath(), "熊".getBytes(StandardCharsets.UTF_8));
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
        SettingActivity a = c.get();
        assertEquals("1.0", ((TextView) a.findViewById(R.id.currentSoftVersionTextView)).getText().toString());
        TextView size = a.findViewById(R.id.tv_cachesize);
        String before = size.getText().toString();

        a.findViewById(R.id.setting_clearcache_btn).performClick();
        // Cancelling the dialog must leave both files in place.
        clickDialog(R.id.dialog_negative);
        assertTrue(cached.exists());
        assertTrue(history.exists());
        a.findViewById(R.id.setting_clearcache_btn).performClick();
        clickDialog(R.id.dialog_positive);
        assertFalse(cached.exists());
        assertFalse(history.exists());
        assertEquals("已清除本地缓存", ShadowToast.getTextOfLatestToast());
        assertFalse(before.equals(size.getText().toString()));

        ((CheckBox) a.findViewById(R.id.connectinnerip_onoff)).setChecked(true);
        a.findViewById(R.id.float_window_checkbox).performClick();
        // The first instance is fully destroyed before a new one is built, so the new one shows
        // only what was saved.
        c.pause().stop().destroy();
        a = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        assertTrue(((CheckBox) a.findViewById(R.id.connectinnerip_onoff)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.float_window_checkbox)).isChecked());

        // The two arrays run in parallel: button i must open screen i, and both help buttons open
        // TestSpecificationActivity.
        int[] buttons = {R.id.btn_faq, R.id.btn_opexplain, R.id.btn_customservice, R.id.setting_feedback_btn, R.id.setting_about_btn};
        Class<?>[] screens = {TestSpecificationActivity.class, TestSpecificationActivity.class,
                SettingCustomServiceActivity.class, SettingFeedbackActivity.class, SettingAboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            // Taking each intent consumes it, so each loop pass checks only the screen its own
            // click opened.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Activity sub = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().get();
            // Building each sub-screen from the captured intent proves it starts and has a title
            // bar.
            assertNotNull(sub.findViewById(R.id.tittle_name_txt));
        }
        // The "title" extra is shown as that screen's title text.
        TestSpecificationActivity faq = Robolectric.buildActivity(TestSpecificationActivity.class,
                new Intent(app, TestSpecificationActivity.class).putExtra("title", "常见问题")).setup().get();
        assertEquals("常见问题", ((TextView) faq.findViewById(R.id.tittle_name_txt)).getText().toString());
    }

    /** J5: not newer -> "当前已是最新版本"; newer -> update dialog, download, install Intent of the file. */
    @Test
    public void updateCheckDownloadsAndInstalls() throws Exception {
        signIn("13800000001", "123456");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        a.findViewById(R.id.setting_update_btn).performClick();
        waitToast("当前已是最新版本");

        // Raising the server's version value above the app's "1.0" makes the next check offer an
        // update.
        standIn.server.data().getAsJsonObject("version").addProperty("value", "1.1");
        a.findViewById(R.id.setting_update_btn).performClick();
        // Waits for the update dialog itself, not just any dialog, so the loading dialog is not
        // mistaken for it.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.update_ok) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("V1.1", ((TextView) d.findViewById(R.id.tv_version)).getText().toString());
        d.findViewById(R.id.update_ok).performClick();
        // Net_Service is started when the download begins and, as checked below, stopped once it
        // ends.
        assertEquals(Net_Service.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        Intent install = nextAppActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Reads the APK that was written to disk, through the install intent's data path.
        String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(apk.startsWith("stand-in apk 1.1"));
        assertEquals(Net_Service.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());

        // a download cancelled with Back before it ends lets the wake lock go and stops the speed service
        a.findViewById(R.id.setting_update_btn).performClick();
        // A dialog different from the first one shows this is a new update offer.
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().findViewById(R.id.update_ok) != null);
        Dialog d2 = ShadowDialog.getLatestDialog();
        // A no-op executor means the download task never runs, so it is still unfinished when the
        // dialog is cancelled.
        ShadowPausedAsyncTask.overrideExecutor(download -> { });
        d2.findViewById(R.id.update_ok).performClick();
        d2.cancel();
        // Cancelling must release the wake lock even though the download never ran.
        StandIn.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(Net_Service.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
    }

    /** J6: cancel keeps the session; confirm ends it and the long connection, clears prefs and ACache, opens sign-in alone. */
    @Test
    public void signOut() throws Exception {
        LeUser user = signIn("13800000001", "123456");
        // Waits until the server sees teacher 1001 logged in over the long connection.
        StandIn.waitFor(() -> standIn.server.online("1001"));
        // Seeds a saved password and an ACache entry, so sign-out can be shown to clear both.
        app.getSharedPreferences("com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE).edit().putString("pwd", "123456").commit();
        ACache.get(app).put("albums", new JSONArray("[1]"));
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        a.findViewById(R.id.exitRelativeLayout).performClick();
        clickDialog(R.id.dialog_negative);
        assertTrue(LeConfig.isLogin);
        // Cancelling the dialog opens no screen.
        assertNull(shadowOf(a).peekNextStartedActivity());

        a.findViewById(R.id.exitRelativeLayout).performClick();
        clickDialog(R.id.dialog_positive);
        assertClearsTask(shadowOf(a).getNextStartedActivity());
        // Sign-out must remove the teacher's session on the server and close the long connection.
        StandIn.waitFor(() -> standIn.server.teacherBySno(user.sno) == null && !standIn.server.online("1001"));
        // a new connection (as the socket threads make) sends no login of the signed-out teacher
        TCPClient.instance().reConnect();
        Thread.sleep(500);
        assertFalse(standIn.server.online("1001"));
        assertFalse(LeConfig.isLogin);
        assertNull(MyTeacherApp.getInstance().getLeUser());
        // The default "x" would show if the key were removed, so this proves the password was
        // overwritten with an empty string.
        assertEquals("", app.getSharedPreferences("com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE).getString("pwd", "x"));
        // ACache keeps its entries as files in cacheDir/ACache, so an empty list means every entry
        // was cleared.
        assertEquals(0, new File(app.getCacheDir(), "ACache").list().length);
    }

    /** J7: the sign-out notice of a screen's receiver opens sign-in alone. */
    @Test
    public void signOutNoticeOfAScreenOpensSignInAlone() throws Exception {
        signIn("13800000001", "123456");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
        // Calls the screen's receiver directly with an empty intent, as the broadcast would.
        a.new DialogReceiver().onReceive(app, new Intent());
        clickDialog(R.id.dialog_positive);
        assertClearsTask(shadowOf(a).getNextStartedActivity());
    }

    /** J7: an sno the stand-in no longer knows gets -2: "下线通知", then the sign-in screen alone. */
    @Test
    public void invalidSessionSignsOut() throws Exception {
        LeUser user = signIn("13800000001", "123456");
        // The server forgets this sno, so the next request made with it gets the -2 reply.
        standIn.server.closeSession(user.sno);
        SettingFeedbackActivity a = Robolectric.buildActivity(SettingFeedbackActivity.class,
                new Intent(app, SettingFeedbackActivity.class)).setup().get();
        a.findViewById(R.id.btn_feedback_submit).performClick();
        // Empty feedback is refused on the device before any request.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        type(a, R.id.input_feedback, "很好用");
        a.findViewById(R.id.btn_feedback_submit).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("下线通知", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        clickDialog(R.id.dialog_positive);
        assertClearsTask(nextAppActivity());
        // The sign-out also sends the logout broadcast, so other screens can react to it.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.dalvira.ybxtteacher.activity.logout".equals(i.getAction())));
        assertFalse(LeConfig.isLogin);
        // The rejected request left nothing in the feedback table.
        assertEquals(0, standIn.server.table("feedback").size());
    }

    /** J7: the -2 notice closed with Back signs out and ends the long connection too. */
    @Test
    public void invalidSessionNoticeClosedWithBack() throws Exception {
        LeUser user = signIn("13800000001", "123456");
        StandIn.waitFor(() -> standIn.server.online("1001"));
        standIn.server.closeSession(user.sno);
        SettingFeedbackActivity a = Robolectric.buildActivity(SettingFeedbackActivity.class,
                new Intent(app, SettingFeedbackActivity.class)).setup().get();
        type(a, R.id.input_feedback, "很好用");
        a.findViewById(R.id.btn_feedback_submit).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Closing the notice with Back must still sign out, just like the positive button.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertClearsTask(nextAppActivity());
        StandIn.waitFor(() -> !standIn.server.online("1001"));
    }

    /** J7: the same account signing in on another device sends -3 "close": "下线通知", then the sign-in screen. */
    @Test
    public void signInElsewhereSignsOut() throws Exception {
        signIn("13800000001", "123456");
        StandIn.waitFor(() -> standIn.server.online("1001"));
        Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
        // A second connection plays the other device, logging in the same uid.
        try (Socket other = new Socket("127.0.0.1", standIn.server.socketPort())) {
            OutputStream out = other.getOutputStream();
            // The message is JSON ended by a NUL byte.
            out.write("{\"code\":200,\"data\":{\"macid\":\"\",\"uid\":\"1001\",\"dev\":\"other-phone\"}}\0".getBytes(StandardCharsets.UTF_8));
            out.flush();
            // The wait stays inside the try, so the other socket is open until the notice appears.
            StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        }
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString()
                .startsWith("您的帐号已经在其它手机登录"));
        clickDialog(R.id.dialog_positive);
        assertClearsTask(nextAppActivity());
        assertFalse(LeConfig.isLogin);
        // Sign-out also empties the saved class list.
        assertEquals("", LePreference.getInstance().getString("teacher_class"));
    }

    /** J7: the sign-in-elsewhere notice closed with Back signs out and ends the long connection too. */
    @Test
    public void signInElsewhereNoticeClosedWithBack() throws Exception {
        signIn("13800000001", "123456");
        StandIn.waitFor(() -> standIn.server.online("1001"));
        Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup();
        // Sends -3 straight to the app's handler, the same notice as a login from elsewhere but
        // without a second socket.
        MyTeacherApp.mHandler.sendEmptyMessage(-3);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().onBackPressed();
        assertClearsTask(nextAppActivity());
        StandIn.waitFor(() -> !standIn.server.online("1001"));
    }
}
