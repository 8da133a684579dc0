/*
 * Signs in through the StandIn helpers and then drives MainActivity under Robolectric. Assertions
 * read the ViewPager page, the AppManager registration, the fragment list and the intent each
 * button starts. StandIn.waitFor polls until asynchronous loading has produced the expected views
 * before anything is clicked. Each test signs in before building the activity. The static plan
 * helper looks up a habit plan by name in the JSON data held by standIn.server.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dalvira.ybxtteacher.AppManager;
import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The rule exposes standIn.server, whose JSON data the plan helper reads.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /** The stand-in's habit plan of this name, null if none. */
    public static JsonObject plan(StandIn standIn, String name) {
        // Scans main.habits_teacher linearly, so with duplicate names the first entry in array
        // order is returned.
        for (JsonElement e : standIn.server.data().getAsJsonObject("main").getAsJsonArray("habits_teacher")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        // Reached when the array is empty or no entry's name matches.
        return null;
    }

    /** J8: a push opens the talk page; the home is known to AppManager; a new intent picks another page; entries open. */
    @Test
    public void pagesAndEntries() throws Exception {
        signIn("13800000001", "123456");
        // The intent carries page index 1 plus a device id, the extras a push-opened start
        // supplies.
        Intent push = new Intent(MyTeacherApp.getInstance(), MainActivity.class)
                .putExtra("pageindex", 1).putExtra("maciiiid", "2001");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, push).setup();
        final MainActivity a = c.get();
        final ViewPager pager = (ViewPager) a.findViewById(R.id.main_viewpager);
        // Both conditions are needed: the pager can report page 1 before the second fragment is
        // attached.
        StandIn.waitFor(() -> pager.getCurrentItem() == 1 && a.getSupportFragmentManager().getFragments().size() >= 2);
        // While alive, the activity is the one AppManager hands back as the main activity.
        assertSame(a, AppManager.getAppManager().getMainActivity());

        // A later intent reuses the running activity, and its page index moves the pager.
        c.newIntent(new Intent().putExtra("pageindex", 0));
        assertEquals(0, pager.getCurrentItem());
        // Index 7 is past the last page, so the pager stays on 0, where the previous intent left
        // it.
        c.newIntent(new Intent().putExtra("pageindex", 7));
        assertEquals(0, pager.getCurrentItem());
        a.findViewById(R.id.tab_speak).performClick();
        assertEquals(1, pager.getCurrentItem());

        a.findViewById(R.id.btn_class_comment).performClick();
        // getNextStartedActivity removes the intent it returns, so each assertion sees only the
        // start caused by the click just before it.
        assertEquals(TeacherPingYuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_my_habits).performClick();
        assertEquals(MyPainPointSelectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_tell_story).performClick();
        assertEquals(TabTellStoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_question_comment).performClick();
        assertEquals(QuestionCommentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After the full teardown, AppManager no longer holds a main activity.
        c.pause().stop().destroy();
        assertNull(AppManager.getAppManager().getMainActivity());
    }

    /** J12: the discover tab publishes a photo; its other entries are still to come. */
    @Test
    public void discoverTab() throws Exception {
        signIn("13800000001", "123456");
        // No extras are given, so the activity opens on its default page.
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.tab_discover).performClick();
        // The publish-photo button lives on the discover page, so the test waits until that page's
        // view exists before clicking it.
        StandIn.waitFor(() -> a.findViewById(R.id.img_publishphoto) != null);
        a.findViewById(R.id.img_publishphoto).performClick();
        assertEquals(PublishPhotoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.img_parentjob).performClick();
        // This entry only shows a toast.
        assertEquals("敬请期待!", ShadowToast.getTextOfLatestToast());
        // The null confirms that the toast came without any activity start.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
