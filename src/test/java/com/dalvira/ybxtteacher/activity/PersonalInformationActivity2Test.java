/*
 * Checks the avatar change on PersonalInformationActivity2. The change button launches an
 * ACTION_GET_CONTENT pick, and the test feeds the pick result back through Robolectric's shadow.
 * An unreadable file yields an error toast and leaves the "parent_image" preference unchanged. A
 * decodable PNG is copied to PathUtil's avatar path, its file URI is stored under that key in the
 * user preferences, and an update broadcast is sent.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.util.PathUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivity2Test {
    @Rule
    public StandIn standIn = new StandIn();

    /** J10: name shown; a picked image becomes the teacher's avatar under "parent_image"; an unreadable one is refused. */
    @Test
    public void changesTheAvatar() throws Exception {
        signIn("13800000001", "123456");
        PersonalInformationActivity2 a = Robolectric.buildActivity(PersonalInformationActivity2.class).setup().get();
        // The name shown comes from the signed-in teacher's account.
        assertEquals("王老师", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        String key = "parent_image";

        a.findViewById(R.id.btn_change_avatar).performClick();
        // The pick intent is kept so both later results can be delivered against the same request.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // none.png is never written, so reading the returned URI fails.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "none.png"))));
        assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
        // The preference still reads as its default, so the failed pick stored nothing.
        assertEquals("", a.getSharedPreferences("com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE).getString(key, ""));

        File png = new File(a.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 400x300 PNG is written, giving the screen data it can decode.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The avatar is saved at PathUtil's path, and the preference holds that file's URI, not
        // the URI that was picked.
        File avatar = new File(PathUtil.getElderAvatarPath(a));
        assertEquals(Uri.fromFile(avatar).toString(),
                a.getSharedPreferences("com.dalvira.ybxtteacher.user", Context.MODE_PRIVATE).getString(key, ""));
        // A nonzero length shows that image bytes were actually written.
        assertTrue(avatar.length() > 0);
        // The first broadcast the application recorded announces the new head image.
        assertEquals("updatebabyheadimage", shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
