/*
 * Drives the app's push receiver through XGPushBaseReceiver.send with register, shown and clicked
 * messages and checks the effects: the token kept in LeConfig, the broadcasts sent and the
 * activity a click starts. push delivers one message, idles the main looper so posted work runs,
 * and returns the activity intent that message started, or null.
 */
package com.dalvira.ybxtteacher.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.activity.LoginActivity;
import com.dalvira.ybxtteacher.activity.MainActivity;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XGMessageReceiverTest {
    @Rule
    public StandIn standIn = new StandIn();

    private static Intent push(String kind, Bundle extras) {
        Application app = RuntimeEnvironment.getApplication();
        XGPushBaseReceiver.send(app, kind, extras);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each push reports only what
        // that push started, and null when it started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    private static Bundle clicked(String customContent) {
        Bundle b = new Bundle();
        // Action type 0 plus the custom content makes a clicked message; the content's d and
        // mac_id fields decide what opens.
        b.putLong(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0);
        b.putString(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        return b;
    }

    /** J20: the token is kept; a shown notification broadcasts (also to ParentsFragment while MainActivity is open). */
    @Test
    public void tokenKeptAndShownNotificationBroadcasts() {
        Bundle reg = new Bundle();
        reg.putString(XGPushBaseReceiver.EXTRA_TOKEN, "xg-token-1");
        // The register message carries the token, which must be stored in the static
        // LeConfig.XG_TOKEN.
        push(XGPushBaseReceiver.KIND_REGISTER, reg);
        assertEquals("xg-token-1", LeConfig.XG_TOKEN);

        signIn("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        push(XGPushBaseReceiver.KIND_SHOWED, new Bundle());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The shadow application records every broadcast, so each action is searched for among
        // them without relying on order.
        assertTrue(app.getBroadcastIntents().stream().anyMatch(i -> "com.dalvira.ybxtteacher.activity.NOTIFICATION_SHOW".equals(i.getAction())));
        assertTrue(app.getBroadcastIntents().stream().anyMatch(i -> "ParentsFragment".equals(i.getAction())));
    }

    /** J20: a click on a discovery_sound push opens MainActivity on page 1 at that device; signed out, the sign-in screen. */
    @Test
    public void clickOpensTheDeviceOrSignIn() {
        signIn("13800000001", "123456");
        // With a signed-in user, the click opens MainActivity on page index 1 and passes the
        // device id under the extra "maciiiid".
        Intent main = push(XGPushBaseReceiver.KIND_CLICKED, clicked("{\"d\":\"discovery_sound\",\"mac_id\":\"2001\"}"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(1, main.getIntExtra("pageindex", 0));
        assertEquals("2001", main.getStringExtra("maciiiid"));

        // without mac_id nothing opens
        assertNull(push(XGPushBaseReceiver.KIND_CLICKED, clicked("{\"d\":\"discovery_sound\"}")));

        // Clearing the login flag is enough for the same click to open LoginActivity.
        LeConfig.isLogin = false;
        Intent login = push(XGPushBaseReceiver.KIND_CLICKED, clicked("{\"d\":\"discovery_sound\",\"mac_id\":\"2001\"}"));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
