/*
 * Checks the sign-in screen through Robolectric. launch resolves the app's launcher intent and
 * builds LoginActivity from it, and type fills the phone and password fields. Each test then
 * either checks what was restored from the "com.dalvira.ybxtteacher.user" preferences, or signs in
 * against the StandIn rule's server and inspects the stored state, toasts and started activities.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.TeacherClassesUtils;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.RippleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Asserts that the package's launcher intent targets LoginActivity before building from it, so
     * the tests fail if another screen becomes the entry point.
     */
    private LoginActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    private static void type(LoginActivity a, String tel, String pwd) {
        ((EditText) a.findViewById(R.id.input_tel)).setText(tel);
        ((EditText) a.findViewById(R.id.input_password)).setText(pwd);
    }

    /** J1: the app starts and the sign-in screen is filled in from the last sign-in. */
    @Test
    public void startFillsInTheLastSignIn() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyTeacherApp);
        // Writes the preference file and keys the activity reads before launch, so both fields can
        // be filled when it starts; commit makes the write complete before launch is called.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE)
                .edit().putString("user_telephone", "13800000001").putString("pwd", "123456").commit();
        LoginActivity a = launch();
        assertEquals("13800000001", ((EditText) a.findViewById(R.id.input_tel)).getText().toString());
        assertEquals("123456", ((EditText) a.findViewById(R.id.input_password)).getText().toString());
        // A six-character password leaves the login button enabled.
        assertTrue(a.findViewById(R.id.login).isEnabled());
    }

    /** J2: the right password signs in, keeps the user and classes and opens MainActivity. */
    @Test
    public void signInKeepsTheUserAndOpensMain() throws Exception {
        final LoginActivity a = launch();
        type(a, "13800000001", "123456");
        // The ripple view carries the click; waiting for the next started activity covers the time
        // until the sign-in reply arrives.
        a.findViewById(R.id.loginRippleView).performClick();
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LeConfig.isLogin);
        assertNotNull(Tools.restoreLeUser().sno);
        // The selected class after sign-in is 101, as the server data gives it for this teacher.
        assertEquals(101, TeacherClassesUtils.getSelectedClass().class_id);
        assertEquals("123456", a.getSharedPreferences("com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE).getString("pwd", ""));
        // The server records what it received for user 1001; waiting for a message that contains
        // code 200 shows the sign-in also got that answer on that channel.
        StandIn.waitFor(() -> standIn.server.received("1001").stream().anyMatch(f -> f.contains("\"code\":200")));
    }

    /** J2: a wrong password shakes the rows and shows the server's message; a short one can't be sent. */
    @Test
    public void wrongOrShortPasswordDoesNotSignIn() throws Exception {
        final LoginActivity a = launch();
        type(a, "13800000001", "12345");
        // Five characters keep the button disabled, and the ripple view's performClick returns
        // false, so no sign-in is sent.
        assertFalse(a.findViewById(R.id.login).isEnabled());
        assertFalse(((RippleView) a.findViewById(R.id.loginRippleView)).performClick());

        type(a, "13800000001", "000000");
        a.findViewById(R.id.loginRippleView).performClick();
        StandIn.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the error the password row carries an animation, the shake named in the test's doc
        // comment.
        assertNotNull(a.findViewById(R.id.password).getAnimation());
        assertNull(shadowOf(a).getNextStartedActivity());
        // A refused sign-in leaves isLogin false.
        assertFalse(LeConfig.isLogin);
    }
}
