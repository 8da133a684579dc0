/*
 * Tests AddHabitClockActivity against the StubServer after a StandIn sign-in: creating a plan for
 * the day passed in the intent, and editing an existing plan. Results from the episode and
 * template pickers are delivered with receiveResult, and picked images arrive through newIntent.
 * After the save button is pressed, each test waits for the activity to finish. It then reads the
 * saved plan from the server through MainActivityTest.plan and checks its fields.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.bean.template.TemplateListBean;
import com.dalvira.ybxtteacher.constant.IntentActionConstant;
import com.dalvira.ybxtteacher.constant.RequestResultCodeConstant;
import com.dalvira.ybxtteacher.model.AlbumItem;
import com.dalvira.ybxtteacher.model.ImageItem;
import com.dalvira.ybxtteacher.model.PainPointItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddHabitClockActivityTest {
    /**
     * A fresh server and a signed-out app for each test, with shared state reset afterwards.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /** J11: a plan for the chosen day with picked episodes and a picture of the phone, uploaded; an empty name is refused. */
    @Test
    public void addsAPlanForTheDay() throws Exception {
        signIn("13800000001", "123456");
        // The start intent sets the day the new plan begins on.
        Intent start = new Intent(MyTeacherApp.getInstance(), AddHabitClockActivity.class).putExtra("selectQueryDate", "2026-05-20");
        ActivityController<AddHabitClockActivity> c = Robolectric.buildActivity(AddHabitClockActivity.class, start).setup();
        final AddHabitClockActivity a = c.get();

        // With no name typed, the save button shows a toast and the screen stays open.
        a.findViewById(R.id.tv_upright).performClick();
        assertEquals("请输入计划名称", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        a.findViewById(R.id.btn_pick_episode).performClick();
        // The episode button opens ExpandListActivity for a result, and this takes that request.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ExpandListActivity.class.getName(), pick.intent.getComponent().getClassName());
        AlbumItem episode = new AlbumItem();
        episode.id = 3001;
        episode.title = "三只小猪 第1集";
        ArrayList<AlbumItem> picked = new ArrayList<>();
        picked.add(episode);
        // Delivers a result with the episode list under "selectdata", the key the activity reads.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("selectdata", picked));
        assertEquals("三只小猪 第1集", ((TextView) a.findViewById(R.id.tv_habit_stories)).getText().toString());

        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(new ImageItem());
        images.get(0).sourcePath = new File(a.getCacheDir(), "IMG_1.png").getPath();
        // The known bytes let the upload check at the end compare the content.
        Files.write(Paths.get(images.get(0).sourcePath), new byte[] {1, 2, 3});
        // Picked images arrive as a new intent carrying "image_list", not as an activity result.
        c.newIntent(new Intent().putExtra("image_list", images));

        ((EditText) a.findViewById(R.id.et_habit_name)).setText("户外活动");
        a.findViewById(R.id.tv_upright).performClick();
        // The activity finishes only after the save request succeeds.
        StandIn.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Saving also sends the "updatehabit" broadcast, so other screens can refresh.
        assertTrue(shadowOf(a.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "updatehabit".equals(i.getAction())));
        JsonObject p = MainActivityTest.plan(standIn, "户外活动");
        assertEquals("2026-05-20", p.get("date_from").getAsString());
        // No time was picked, so the saved plan is expected to have the 08:00 default.
        assertEquals("08:00:00", p.get("time").getAsString());
        // The class id is expected to be that of the first class, which signIn marks as chosen.
        assertEquals(101, p.get("class_id").getAsInt());
        assertEquals("3001", p.get("episode_ids").getAsString());
        // The img field is a URL served by the server, and fetching it must return the three bytes
        // written above.
        try (InputStream in = new URL(p.get("img").getAsString()).openStream()) {
            assertArrayEquals(new byte[] {1, 2, 3}, in.readAllBytes());
        }
    }

    /** J11, J25: edit mode keeps a typed name over one of my templates (which have no title), changes that plan (PUT) and keeps its days. */
    @Test
    public void editsThePlan() throws Exception {
        signIn("13800000001", "123456");
        PainPointItem item = new PainPointItem();
        // The id ties the edit to the existing plan, so saving changes that plan instead of
        // creating a new one.
        item.id = 1;
        item.name = "晨读";
        item.time = "08:30:00";
        item.date_from = "2026-12-01";
        item.date_to = "2026-12-03";
        Intent start = new Intent(MyTeacherApp.getInstance(), AddHabitClockActivity.class)
                .putExtra("isedit", true).putExtra("custompainpoint", item);
        final AddHabitClockActivity a = Robolectric.buildActivity(AddHabitClockActivity.class, start).setup().get();
        // The stored time is shown without its seconds.
        assertEquals("08:30", ((TextView) a.findViewById(R.id.tv_habit_time)).getText().toString());
        ((EditText) a.findViewById(R.id.et_habit_name)).setText("晨读绘本");
        a.findViewById(R.id.btn_my_template).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MyTemplateActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The template has content but no title, so picking it must not replace the typed name.
        Object template = new Gson().fromJson("{\"id\":3,\"content\":\"读一本绘本\"}",
                TemplateListBean.TemplateListInfo.DataBean.class);
        // The template comes back with the result code RESULTCODE_STARTACTIVITY_MYTEMPLATE, under
        // the KET_TEMPLATE_DATA key.
        shadowOf(a).receiveResult(pick.intent, RequestResultCodeConstant.RESULTCODE_STARTACTIVITY_MYTEMPLATE,
                new Intent().putExtra(IntentActionConstant.KET_TEMPLATE_DATA, (Serializable) template));
        assertEquals("晨读绘本", ((EditText) a.findViewById(R.id.et_habit_name)).getText().toString());
        a.findViewById(R.id.tv_upright).performClick();
        StandIn.waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject p = MainActivityTest.plan(standIn, "晨读绘本");
        // The same id and end day show the existing plan was updated with its days kept.
        assertEquals(1, p.get("id").getAsInt());
        assertEquals("2026-12-03", p.get("date_to").getAsString());
        // The template's content becomes the plan's description.
        assertEquals("读一本绘本", p.get("info_desc").getAsString());
    }
}
