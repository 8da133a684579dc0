/*
 * Exercises the habit screens through Robolectric against the StandIn rule's server. Each test
 * signs in and drives the chooser, the custom-habit list or the discussion page with clicks on
 * freshly drawn rows. It then checks toasts, started activities, result codes, the
 * "selectedpainpoint" preference and the server's own JSON tables. table and rowsOf read those
 * tables directly, so the assertions see what a request changed on the server and not only what
 * the screen shows. openChooser, openMyHabits and saveInEditor wait through StandIn.waitFor until
 * the lists have loaded before they return.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.model.PainPointItem;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LePreference;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13 choose habits, J14 my custom habits, J15 a habit's discussion, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HabitsTest {
    @Rule
    public StandIn standIn = new StandIn();

    /** A table of the stand-in's "habits", or its plans ("habits_teacher", custom habits too). */
    private JsonArray table(String name) {
        // "habits_teacher" is kept under the "main" object of the server data and every other
        // table under "habits"; the JsonArray returned is the server's own, so remove calls on it
        // change what later requests find.
        return standIn.server.data().getAsJsonObject(name.equals("habits_teacher") ? "main" : "habits").getAsJsonArray(name);
    }

    /** Ids of a stand-in table's enabled rows of a member or teacher (field "habit_id" or "id"). */
    private String rowsOf(String name, String member, String field) {
        // Builds a comma list of the field in table order; for example, joins rows {habit_id 1,
        // member 1001} and {habit_id 3, member 1001} give "1,3", and no matching row gives "".
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : table(name)) {
            JsonObject o = e.getAsJsonObject();
            // The owner is read from "member_id" when the row has one and from "teacher_id"
            // otherwise; a row without "enable" counts as enabled, and any enable value other than
            // 1 leaves the row out.
            if (member.equals(o.get(o.has("member_id") ? "member_id" : "teacher_id").getAsString())
                    && (!o.has("enable") || o.get("enable").getAsInt() == 1)) {
                sb.append(sb.length() == 0 ? "" : ",").append(o.get(field).getAsInt());
            }
        }
        return sb.toString();
    }

    private static View row(ListView lv, int position) {
        // Passing no convert view makes the adapter inflate and bind a new row, so the widgets
        // show the current state and clicks on them reach the listeners the adapter sets.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The chooser as the main screen's entry opens it. */
    private static PainPointSelectActivity openChooser() throws Exception {
        // Callers must sign in first; the chooser is built from the very intent the habits button
        // started, and that intent is taken off MainActivity's queue.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_habits).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PainPointSelectActivity.class.getName(), started.getComponent().getClassName());
        final PainPointSelectActivity a = Robolectric.buildActivity(PainPointSelectActivity.class, started).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.painpoint_list);
        // Waiting for all four rows keeps later tick and count assertions from reading the list
        // before it has loaded.
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
        return a;
    }

    /** J13: the list with the joined habit ticked, a tick counts on the button, submit keeps the choice and opens MainActivity. */
    @Test
    public void chooseHabitsAndSubmit() throws Exception {
        signIn("13800000001", "123456");
        PainPointSelectActivity a = openChooser();
        ListView lv = (ListView) a.findViewById(R.id.painpoint_list);
        Button commit = (Button) a.findViewById(R.id.commit_btn);
        // Row 0 starts ticked because this member has already joined habit 1, as the "1" in joins
        // shows elsewhere.
        assertTrue(((CheckBox) row(lv, 0).findViewById(R.id.select_cb)).isChecked());
        assertEquals("已有2人参加", text(row(lv, 0), R.id.participate_number_tv));
        assertEquals("提交好习惯培养计划 (已选 1个)", commit.getText().toString());
        // Ticking row 2 raises the count on the button text from 1 to 2.
        row(lv, 2).findViewById(R.id.select_layout).performClick();
        assertEquals("提交好习惯培养计划 (已选 2个)", commit.getText().toString());

        commit.performClick();
        // The dialog shown right after commit is the waiting tip; the next started activity is
        // awaited because the submit's answer arrives later.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Rows 0 and 2 are habits 1 and 3, so after the submit the joins table holds "1,3" for
        // this member.
        assertEquals("1,3", rowsOf("joins", "1001", "habit_id"));
        // The chooser stores the submitted habits as a JSON array in this preference; entry 1 is
        // the second ticked habit.
        PainPointItem[] kept = JsonSerializer.getInstance().deserialize(
                LePreference.getInstance().getString("selectedpainpoint"), PainPointItem[].class);
        assertEquals(2, kept.length);
        assertEquals("收拾玩具", kept[1].name);
    }

    /** J13: a submit the server refuses (a habit gone meanwhile) closes the tip and keeps the page. */
    @Test
    public void refusedSubmitStays() throws Exception {
        signIn("13800000001", "123456");
        final PainPointSelectActivity a = openChooser();
        ListView lv = (ListView) a.findViewById(R.id.painpoint_list);
        row(lv, 3).findViewById(R.id.select_layout).performClick();
        // The fourth habit is removed from the server data after it was ticked, so the submit
        // refers to a habit the server no longer has and is refused.
        table("habits").remove(3);
        a.findViewById(R.id.commit_btn).performClick();
        final Dialog tip = ShadowDialog.getLatestDialog();
        StandIn.waitFor(() -> !tip.isShowing());
        // Runs four seconds of posted main-thread work, so any delayed navigation would already
        // have happened before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // Nothing was stored and joins stay at "1": the refused submit leaves both the device and
        // the server unchanged.
        assertEquals("", LePreference.getInstance().getString("selectedpainpoint"));
        assertEquals("1", rowsOf("joins", "1001", "habit_id"));
    }

    /** J13: the list could not load (no network), so commit sends nothing: the joined habits stay. */
    @Test
    public void commitWithoutListKeepsTheJoinedHabits() throws Exception {
        signIn("13800000001", "123456");
        // Pointing HTTP at port 1 makes the list load fail, while the socket port stays the
        // server's.
        HttpUtils.setServer("127.0.0.1", 1, standIn.server.socketPort());
        final PainPointSelectActivity a = Robolectric.buildActivity(PainPointSelectActivity.class).setup().get();
        // isShowLoading turning false marks the failed load as finished.
        StandIn.waitFor(() -> !a.isShowLoading());
        // The real HTTP port is restored before commit, so any request commit sent would reach the
        // server and change joins; the unchanged "1" shows that none was sent.
        HttpUtils.setServer("127.0.0.1", standIn.server.httpPort(), standIn.server.socketPort());
        a.findViewById(R.id.commit_btn).performClick();
        // No tip dialog is showing, since commit had no loaded list to submit.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("1", rowsOf("joins", "1001", "habit_id"));
    }

    /**
     * count is the number of rows the list must reach before the activity is returned.
     */
    private static MyPainPointSelectActivity openMyHabits(int count) throws Exception {
        MyPainPointSelectActivity a = Robolectric.buildActivity(MyPainPointSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPainPointSelectActivity.class)).setup().get();
        final ListView lv = (ListView) a.findViewById(R.id.content_views);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
        return a;
    }

    /** The editor that my habits started (request 100): the name typed and saved, its result handed back. */
    private static void saveInEditor(MyPainPointSelectActivity a, String name) throws Exception {
        // Takes the editor start that startActivityForResult recorded; request code 100 is the one
        // the list answers to.
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, edit.requestCode);
        // The same start also sits in the plain started-activity queue; draining it here lets
        // later getNextStartedActivity checks see MainActivity and not the editor.
        shadowOf(a).getNextStartedActivity(); // the same editor, started below
        AddHabitClockActivity e = Robolectric.buildActivity(AddHabitClockActivity.class, edit.intent).setup().get();
        ((EditText) e.findViewById(R.id.et_habit_name)).setText(name);
        e.findViewById(R.id.tv_upright).performClick();
        // Waits until the editor finishes after the save before its result is handed back.
        StandIn.waitFor(e::isFinishing);
        // Delivers the editor's own result code with no data; the caller then waits for the list
        // to show the change.
        shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), null);
    }

    /** J14: my plans with the enabled ones ticked; one added and one renamed in the editor show here; a tick changes what submit enables (the chooser's habits untouched), and submit opens MainActivity. */
    @Test
    public void myHabitsAddEditAndSubmit() throws Exception {
        signIn("13800000001", "123456");
        final MyPainPointSelectActivity a = openMyHabits(2);
        final ListView lv = (ListView) a.findViewById(R.id.content_views);
        Button commit = (Button) a.findViewById(R.id.commit_btn);
        // The clock of row 0 shows as hours and minutes.
        assertEquals("08:30", text(row(lv, 0), R.id.tv_clock));
        // The top-right button opens a popup; its add entry starts the editor for request 100.
        a.findViewById(R.id.img_upright).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_addhabit).performClick();
        saveInEditor(a, "户外晨练");
        StandIn.waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("户外晨练", text(row(lv, 2), R.id.tv_morningsong));
        // Clicking row 1 as a list item opens the editor on that habit, so the rename keeps its
        // id.
        lv.performItemClick(row(lv, 1), 1, 1);
        saveInEditor(a, "午睡故事");
        StandIn.waitFor(() -> "午睡故事".equals(text(row(lv, 1), R.id.tv_morningsong)));
        assertEquals("晨读", text(row(lv, 0), R.id.tv_morningsong));

        // Both existing plans are enabled and the new one is ticked as well, giving 3; unticking
        // row 0 leaves 2.
        assertEquals("提交好习惯培养计划 (已选 3个)", commit.getText().toString());
        ((CheckBox) row(lv, 0).findViewById(R.id.select_cb)).performClick();
        assertEquals("提交好习惯培养计划 (已选 2个)", commit.getText().toString());
        commit.performClick();
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The teacher's enabled plans are now ids 2 (renamed) and 4 (added); row 0's plan is no
        // longer enabled.
        assertEquals("2,4", rowsOf("habits_teacher", "1001", "id"));
        assertEquals("1", rowsOf("joins", "1001", "habit_id")); // the chooser's habits stay
        PainPointItem[] kept = JsonSerializer.getInstance().deserialize(
                LePreference.getInstance().getString("selectedpainpoint"), PainPointItem[].class);
        assertEquals(2, kept.length);
        assertEquals("户外晨练", kept[1].name);
    }

    /** J14 edit mode: delete with nothing ticked only warns, select all / none, a refused delete keeps the rows, a confirmed one removes them; a submit after it, with ids gone, is kept. */
    @Test
    public void editModeDeletes() throws Exception {
        signIn("13800000001", "123456");
        final MyPainPointSelectActivity a = openMyHabits(2);
        final ListView lv = (ListView) a.findViewById(R.id.content_views);
        // The popup's edit entry switches the list to edit mode, which shows the bottom bar and a
        // radio button on each row.
        a.findViewById(R.id.img_upright).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.layout_edithabit).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottomlyt).getVisibility());
        assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.radiobtn).getVisibility());

        // Delete with nothing ticked only shows a toast.
        a.findViewById(R.id.delete).performClick();
        assertEquals("未选中任何条目!", ShadowToast.getTextOfLatestToast());
        Button select = (Button) a.findViewById(R.id.select);
        // The select button toggles between ticking all rows and ticking none.
        select.performClick();
        assertTrue(((CheckBox) row(lv, 1).findViewById(R.id.radiobtn)).isChecked());
        select.performClick();
        assertFalse(((CheckBox) row(lv, 1).findViewById(R.id.radiobtn)).isChecked());

        row(lv, 1).findViewById(R.id.rela_parent).performClick();
        // Row 1 is ticked and then its plan is removed from the server data, so the confirmed
        // delete fails with a toast and both rows stay.
        table("habits_teacher").remove(1); // gone on the server meanwhile
        a.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        StandIn.waitFor(() -> "删除失败，习惯不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, lv.getAdapter().getCount());

        row(lv, 1).findViewById(R.id.rela_parent).performClick(); // untick
        // Only row 0 is ticked now; its confirmed delete succeeds and leaves one row on screen.
        row(lv, 0).findViewById(R.id.rela_parent).performClick();
        a.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        StandIn.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, lv.getAdapter().getCount());
        // Row 1's plan was already gone on the server, so the teacher has no enabled plans left,
        // although the list still shows that row.
        assertEquals("", rowsOf("habits_teacher", "1001", "id"));

        a.findViewById(R.id.img_upright).performClick(); // leaves edit mode
        // Submitting with an id the server no longer has still opens MainActivity.
        a.findViewById(R.id.commit_btn).performClick();
        StandIn.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** J15 from a J13 row: detail, replies nested three deep with a reply at the bottom one, a like counted once, leaving the habit gives RESULT_OK and J13 reloads. */
    @Test
    public void discussReplyLikeAndLeave() throws Exception {
        // A second account (member 1002) is used; its joins are what leaving the habit changes.
        signIn("13800000002", "654321");
        PainPointSelectActivity chooser = openChooser();
        ListView list = (ListView) chooser.findViewById(R.id.painpoint_list);
        // The touch area of row 0 opens the discussion for a result with request code 111.
        row(list, 0).findViewById(R.id.touch_area_layout).performClick();
        ShadowActivity.IntentForResult started = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(111, started.requestCode);
        final PainPointDiscussionActivity d = Robolectric.buildActivity(PainPointDiscussionActivity.class, started.intent).setup().get();
        assertEquals("按时起床", text(d.getWindow().getDecorView(), R.id.pain_name_tv));
        assertEquals("已有2人参加", text(d.getWindow().getDecorView(), R.id.participate_number_tv));
        assertEquals("已加入好习惯培养", text(d.getWindow().getDecorView(), R.id.join_btn));
        final ListView lv = (ListView) d.findViewById(R.id.discussion_content_lv);
        // The heading fields are asserted before this wait because they come from the intent; the
        // comment rows arrive later from the server.
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3); // 2 comments + footer

        View first = row(lv, 1); // comment 1 by 李老师 (newest first)
        assertEquals("2", text(first, R.id.like_num_tv));
        // Replies nest as ListViews inside each row: comment_lv, then reply_comment_lv at two
        // further levels; only the deepest level shows a reply button.
        ListView level1 = (ListView) first.findViewById(R.id.comment_lv);
        View reply = row(level1, 0);
        assertEquals("乐乐妈妈:我家的还是要叫好几遍", text(reply, R.id.title_content_tv));
        ListView level2 = (ListView) reply.findViewById(R.id.reply_comment_lv);
        assertEquals("李老师回复乐乐妈妈:可以试试闹钟", text(row(level2, 0), R.id.title_content_tv));
        assertEquals(View.GONE, row(level2, 0).findViewById(R.id.reply_btn).getVisibility());
        View deepest = row((ListView) row(level2, 0).findViewById(R.id.reply_comment_lv), 0);
        assertEquals(View.VISIBLE, deepest.findViewById(R.id.reply_btn).getVisibility());
        deepest.findViewById(R.id.reply_btn).performClick();
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_code);
        input.setText("明天试试");
        // The IME done action sends the reply; the server's last comments row is the new one, and
        // its pid of 6 is asserted below.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        StandIn.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject added = table("comments").get(table("comments").size() - 1).getAsJsonObject();
        assertEquals(6, added.get("pid").getAsInt());
        assertEquals("明天试试", added.get("comment").getAsString());

        // The first like raises the count from 2 to 3; the second is refused with a toast and the
        // count stays at 3.
        row(lv, 1).findViewById(R.id.like_comment_img).performClick();
        StandIn.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()) && "3".equals(text(row(lv, 1), R.id.like_num_tv)));
        row(lv, 1).findViewById(R.id.like_comment_img).performClick();
        StandIn.waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", text(row(lv, 1), R.id.like_num_tv));

        // On a joined habit the join button leaves it at once; member 1002's joins then drop to
        // "3".
        d.findViewById(R.id.join_btn).performClick();
        assertEquals("加入好习惯培养", text(d.getWindow().getDecorView(), R.id.join_btn));
        StandIn.waitFor(() -> "3".equals(rowsOf("joins", "1002", "habit_id")));
        d.findViewById(R.id.discussion_back_btn).performClick();
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // Handing RESULT_OK back makes the chooser reload: one habit ticked on the button and row
        // 0 no longer ticked.
        shadowOf(chooser).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        final Button commit = (Button) chooser.findViewById(R.id.commit_btn);
        StandIn.waitFor(() -> "提交好习惯培养计划 (已选 1个)".equals(commit.getText().toString()));
        assertFalse(((CheckBox) row(list, 0).findViewById(R.id.select_cb)).isChecked());
    }

    /** J15: an empty comment is refused on the spot; a written one is posted, shows in the list, and leaving unchanged gives no result. */
    @Test
    public void emptyCommentIsRefused() throws Exception {
        signIn("13800000001", "123456");
        // The page is built directly with the extras it reads: habit id, name, the selected flag
        // and the selected id list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PainPointDiscussionActivity.class)
                .putExtra("habit_id", 3).putExtra("name", "收拾玩具").putExtra("selected", false)
                .putIntegerArrayListExtra("selected_list", new java.util.ArrayList<Integer>());
        final PainPointDiscussionActivity d = Robolectric.buildActivity(PainPointDiscussionActivity.class, intent).setup().get();
        final ListView lv = (ListView) d.findViewById(R.id.discussion_content_lv);
        StandIn.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        d.findViewById(R.id.edit_img).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.edit_code)).setText("  ");
        input.findViewById(R.id.btn_action).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        ((EditText) input.findViewById(R.id.edit_code)).setText("我们班也在练");
        input.findViewById(R.id.btn_action).performClick();
        assertFalse(input.isShowing());
        // The posted comment appears first in the list, under the signed-in teacher's name.
        StandIn.waitFor(() -> lv.getAdapter().getCount() == 3);
        assertEquals("我们班也在练", text(row(lv, 0), R.id.comment_content));
        assertEquals("王老师", text(row(lv, 0), R.id.comment_user_name_tv));
        d.findViewById(R.id.discussion_back_btn).performClick();
        // Nothing was joined or left, so the page ends with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
    }
}
