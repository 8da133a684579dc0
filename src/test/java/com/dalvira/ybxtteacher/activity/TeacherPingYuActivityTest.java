/*
 * Drives the class-comment screen through Robolectric against the server data held by the StandIn
 * rule. open() signs in when needed, starts a TeacherPingYuActivity, records its controller and
 * waits until both student rows and their tag pickers are drawn. row(), tag(), remark() and
 * pickers() reach into the screen's views, the server data and the fragment manager. The tests
 * tick tags, press the row buttons, and check the built text, the toasts and what reached the
 * server. closeScreens() then tears down each screen the test opened.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.fragment.PingYunCustomFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22 comment a class's students, J23 a student's comment history. */
@RunWith(RobolectricTestRunner.class)
public class TeacherPingYuActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Controllers of each screen started through open(), kept so closeScreens() can destroy them;
     * after recreate() the new activity sits under the same controller.
     */
    private final List<ActivityController<TeacherPingYuActivity>> opened = new ArrayList<>();

    /** The screens (EventBus subscribers) go, so they don't answer the next test's events. */
    @After
    public void closeScreens() {
        // Pause, stop and destroy run in lifecycle order, so each screen goes through its full
        // teardown before the next test starts.
        for (ActivityController<TeacherPingYuActivity> c : opened) c.pause().stop().destroy();
    }

    /**
     * Only bound rows have a holder; for an unbound position findViewHolderForAdapterPosition
     * returns null and this line throws, so callers wait for the rows first, as open() does.
     */
    private static View row(TeacherPingYuActivity a, int position) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.teacher_pingyu_recycler_view);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tag cell (CheckBox) labelled name inside view v. */
    private static CheckBox tag(View v, String name) {
        // Depth-first search; a view that is not a ViewGroup ends its branch with null.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                // A label matches when it is a plain TextView (CheckBox extends TextView, so a
                // box's own text is excluded) with exactly this text, and its parent also holds a
                // view with the checkbox id; the first such box findViewById meets under that
                // parent is returned, so label and box must share a parent.
                if (c instanceof TextView && !(c instanceof CheckBox) && name.equals(((TextView) c).getText().toString())
                        && g.findViewById(R.id.fragment_child_pingyu_cb) instanceof CheckBox) {
                    return (CheckBox) g.findViewById(R.id.fragment_child_pingyu_cb);
                }
                // Otherwise the search descends into the child; the first match in child order
                // wins, and null means the tag is not in the view tree at all, e.g. its page is
                // not laid out.
                CheckBox found = tag(c, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Linear scan of pingyu.remarks in the server data for the entry with this id; null when there
     * is none.
     */
    private static JsonObject remark(StandIn s, int id) {
        for (JsonElement e : s.server.data().getAsJsonObject("pingyu").getAsJsonArray("remarks")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The tag pickers (one per student row shown) among the screen's fragments. */
    private static int pickers(TeacherPingYuActivity a) {
        int n = 0;
        // Counts what the support FragmentManager holds at this moment, so a picker fragment it no
        // longer holds is not counted.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PingYunCustomFragment) n++;
        }
        return n;
    }

    /** The comment built on the first row after its tag name is ticked. */
    private static String built(TeacherPingYuActivity a, String name) throws Exception {
        // The field is read only after the wait, because building shows the comment field once the
        // text is ready.
        tag(row(a, 0), name).performClick();
        row(a, 0).findViewById(R.id.item_teacher_pingyu_build_pingyu_tv).performClick();
        StandIn.waitFor(() -> row(a, 0).findViewById(R.id.item_teacher_pingyu_pingyu_tv).isShown());
        return ((EditText) row(a, 0).findViewById(R.id.item_teacher_pingyu_pingyu_tv)).getText().toString();
    }

    private TeacherPingYuActivity open() throws Exception {
        // Within one test a second open() finds the user already set and does not sign in again.
        if (MyTeacherApp.getInstance().getLeUser() == null) signIn("13800000001", "123456");
        // setup() runs create, start, resume and visible, so the screen starts loading at once.
        ActivityController<TeacherPingYuActivity> c = Robolectric.buildActivity(TeacherPingYuActivity.class,
                new Intent(MyTeacherApp.getAppContext(), TeacherPingYuActivity.class)).setup();
        opened.add(c);
        TeacherPingYuActivity a = c.get();
        // Ready once the list holds a problem-tab tag, row 1 is bound, and row 0's second-page
        // strength tag "专注" is in the tree, meaning both students and their pickers are drawn.
        StandIn.waitFor(() -> tag(a.findViewById(R.id.teacher_pingyu_recycler_view), "挑食") != null
                && row(a, 1) != null && tag(row(a, 0), "专注") != null);
        return a;
    }

    /** J22: tags ticked on the strength pages and the problem page -> built, edited, saved; re-choose and build again. */
    @Test
    public void buildEditAndSaveAComment() throws Exception {
        TeacherPingYuActivity a = open();
        assertEquals("乐乐", ((TextView) row(a, 0).findViewById(R.id.item_teacher_pingyu_name_tv)).getText().toString());
        assertEquals("豆豆", ((TextView) row(a, 1).findViewById(R.id.item_teacher_pingyu_name_tv)).getText().toString());
        // Ticks land in three places of row 0's picker: the first strengths page, the second
        // strengths page and the problem tab; "爱哭闹" is clicked twice, ends unticked and must not
        // appear in the text.
        tag(row(a, 0), "有礼貌").performClick();
        tag(row(a, 0), "专注").performClick();          // second page of the strengths
        tag(row(a, 0), "挑食").performClick();          // problem tab
        tag(row(a, 0), "爱哭闹").performClick();
        tag(row(a, 0), "爱哭闹").performClick();        // unticked again
        row(a, 0).findViewById(R.id.item_teacher_pingyu_build_pingyu_tv).performClick();
        StandIn.waitFor(() -> row(a, 0).findViewById(R.id.item_teacher_pingyu_pingyu_tv).getVisibility() == View.VISIBLE);
        EditText text = (EditText) row(a, 0).findViewById(R.id.item_teacher_pingyu_pingyu_tv);
        // The text is name + "在" + ticked strengths joined by "、" + "方面表现很好，在" + ticked problems +
        // "方面还要加油。"; here "有礼貌" and "专注" are the strengths and "挑食" the one problem.
        assertEquals("乐乐在有礼貌、专注方面表现很好，在挑食方面还要加油。", text.getText().toString());
        // Building hides the row's tag picker area.
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.item_teacher_pingyu_pingyu_linearlayout).getVisibility());

        // re-choose: the picker comes back with the ticks kept; one more tag, built again
        row(a, 0).findViewById(R.id.item_teacher_pingyu_rechoose_pingyu_tv).performClick();
        // Re-choose brings the picker back; "爱分享" must be both in the tree and on screen before it
        // is clicked.
        StandIn.waitFor(() -> tag(row(a, 0), "爱分享") != null && tag(row(a, 0), "爱分享").isShown());
        // Ticks made before the build survive it and the re-choose.
        assertTrue(tag(row(a, 0), "有礼貌").isChecked());
        tag(row(a, 0), "爱分享").performClick();
        row(a, 0).findViewById(R.id.item_teacher_pingyu_build_pingyu_tv).performClick();
        StandIn.waitFor(() -> ((EditText) row(a, 0).findViewById(R.id.item_teacher_pingyu_pingyu_tv)).getText().toString().contains("爱分享"));
        EditText edit = (EditText) row(a, 0).findViewById(R.id.item_teacher_pingyu_pingyu_tv);
        // "爱分享" was ticked last yet sits between "有礼貌" and "专注", so the strengths follow the tags'
        // own order, not click order.
        assertEquals("乐乐在有礼貌、爱分享、专注方面表现很好，在挑食方面还要加油。", edit.getText().toString());

        // The built text is editable, and what gets saved is the edited text, not the generated
        // one.
        edit.setText("乐乐本周很有礼貌。");
        row(a, 0).findViewById(R.id.item_teacher_pingyu_pingyu_save_tv).performClick();
        // The save counts as done once the "保存成功" toast appears; only then is the server data
        // read.
        StandIn.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Remark 15 in the server data holds row 0's comment: its content becomes the edited text
        // and saved turns 1.
        JsonObject saved = remark(standIn, 15);
        assertEquals("乐乐本周很有礼貌。", saved.get("content").getAsString());
        assertEquals(1, saved.get("saved").getAsInt());

        // J23: the saved comment heads the student's history
        row(a, 0).findViewById(R.id.item_teacher_pingyu_history_pingyu_tv).performClick();
        // The history button starts PingYuHistoryActivity; building it from the Intent Robolectric
        // recorded hands it whatever extras the row put in.
        PingYuHistoryActivity h = Robolectric.buildActivity(PingYuHistoryActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        RecyclerView history = (RecyclerView) h.findViewById(R.id.history_recycler_view);
        StandIn.waitFor(() -> history.findViewHolderForAdapterPosition(0) != null);
        // The newest saved comment comes first, at position 0.
        assertEquals("乐乐本周很有礼貌。", ((TextView) history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_content)).getText().toString());
    }

    /** J22: building with no tag ticked, or saving an empty text, is refused on the screen. */
    @Test
    public void buildWithNoTagOrSaveEmptyIsRefused() throws Exception {
        TeacherPingYuActivity a = open();
        // Row 1 with nothing ticked: the build is refused with a toast, and the comment field
        // stays hidden.
        row(a, 1).findViewById(R.id.item_teacher_pingyu_build_pingyu_tv).performClick();
        assertEquals("请先选择评语标签", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.item_teacher_pingyu_pingyu_tv).getVisibility());

        tag(row(a, 1), "勇敢").performClick();
        // After row 1's tick, row 0 still has no ticks, so its build is refused as well.
        row(a, 0).findViewById(R.id.item_teacher_pingyu_build_pingyu_tv).performClick();   // that tick is row 1's only
        assertEquals("请先选择评语标签", ShadowToast.getTextOfLatestToast());
        row(a, 1).findViewById(R.id.item_teacher_pingyu_build_pingyu_tv).performClick();
        StandIn.waitFor(() -> row(a, 1).findViewById(R.id.item_teacher_pingyu_pingyu_tv).isShown());
        ((EditText) row(a, 1).findViewById(R.id.item_teacher_pingyu_pingyu_tv)).setText("");
        // An emptied text is refused on the screen with "请填写内容", and remark 15 keeps saved 0, so
        // nothing was stored.
        row(a, 1).findViewById(R.id.item_teacher_pingyu_pingyu_save_tv).performClick();
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, remark(standIn, 15).get("saved").getAsInt());

        // opened again: the unsaved comment shows, and re-choose has its tag ticked and counted
        TeacherPingYuActivity b = open();
        // A fresh screen shows row 1's built but unsaved text, so the built comment outlives the
        // first screen.
        StandIn.waitFor(() -> row(b, 1).findViewById(R.id.item_teacher_pingyu_pingyu_tv).isShown());
        // With only "勇敢" ticked and no problem tag, the sentence ends right after the strengths
        // part.
        assertEquals("豆豆在勇敢方面表现很好。", ((EditText) row(b, 1).findViewById(R.id.item_teacher_pingyu_pingyu_tv)).getText().toString());
        row(b, 1).findViewById(R.id.item_teacher_pingyu_rechoose_pingyu_tv).performClick();
        // Re-choose on the new screen restores the "勇敢" tick; building again is not refused, so
        // the restored tick counts.
        StandIn.waitFor(() -> tag(row(b, 1), "勇敢") != null && tag(row(b, 1), "勇敢").isChecked());
        row(b, 1).findViewById(R.id.item_teacher_pingyu_build_pingyu_tv).performClick();
        StandIn.waitFor(() -> row(b, 1).findViewById(R.id.item_teacher_pingyu_pingyu_tv).isShown());
    }

    /** J22: strength tags over three pages: paged to the last and back, the first page is shown again and its ticks count. */
    @Test
    public void pagingThroughThreePagesOfTags() throws Exception {
        // Nine strength tags, ids 41 to 49 named "标签11" to "标签19", are appended to the server's
        // "you" list before the screen opens, spreading the strengths over three pages.
        JsonArray you = standIn.server.data().getAsJsonObject("pingyu").getAsJsonArray("you");
        for (int i = 11; i <= 19; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", 30 + i);
            t.addProperty("name", "标签" + i);
            you.add(t);
        }
        TeacherPingYuActivity a = open();
        ViewPager pages = (ViewPager) row(a, 0).findViewById(R.id.fragment_child_pingyu_viewpager);
        // Jumps straight to the third page, without animation.
        pages.setCurrentItem(2, false);
        // The wait needs the last tag present and "有礼貌" gone, so the first page's views have left
        // the tree; going back to page 0 must build them again, and built() then checks that a
        // tick there still counts.
        StandIn.waitFor(() -> tag(row(a, 0), "标签19") != null && tag(row(a, 0), "有礼貌") == null);
        pages.setCurrentItem(0, false);
        StandIn.waitFor(() -> tag(row(a, 0), "有礼貌") != null && tag(row(a, 0), "有礼貌").isShown());
        assertEquals("乐乐在有礼貌方面表现很好。", built(a, "有礼貌"));
    }

    /** J22: built and re-chosen again and again, the screen keeps one tag picker per student. */
    @Test
    public void rechooseKeepsOnePickerPerStudent() throws Exception {
        TeacherPingYuActivity a = open();
        tag(row(a, 0), "有礼貌").performClick();
        // Three rounds of build then re-choose on row 0, each waiting for the button it presses
        // next to be shown.
        for (int i = 0; i < 3; i++) {
            row(a, 0).findViewById(R.id.item_teacher_pingyu_build_pingyu_tv).performClick();
            StandIn.waitFor(() -> row(a, 0).findViewById(R.id.item_teacher_pingyu_rechoose_pingyu_tv).isShown());
            row(a, 0).findViewById(R.id.item_teacher_pingyu_rechoose_pingyu_tv).performClick();
            StandIn.waitFor(() -> tag(row(a, 0), "有礼貌") != null && tag(row(a, 0), "有礼貌").isShown());
        }
        // The count matches one picker per student row shown, the same after three rounds; a
        // picker added by each re-choose would raise it.
        assertEquals(3, pickers(a));
    }

    /** J22: the screen turned (recreated): the students come back with their pickers and a comment is built. */
    @Test
    public void turnedScreen() throws Exception {
        open();
        // recreate() destroys the activity and builds a new one under the same controller, as a
        // configuration change does; get() now returns the new instance.
        opened.get(0).recreate();
        TeacherPingYuActivity a = opened.get(0).get();
        // The new instance reloads the students and pickers, and built() proves a tick there still
        // builds a comment.
        StandIn.waitFor(() -> tag(row(a, 0), "专注") != null);
        assertEquals("乐乐在有礼貌方面表现很好。", built(a, "有礼貌"));
    }
}
