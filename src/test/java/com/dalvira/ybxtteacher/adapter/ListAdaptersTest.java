/*
 * Checks list adapters under convertView reuse: a row returned by getView() for one item is passed
 * back in for another, and the test looks at what the reused row shows. loaded() from
 * StoryAdaptersTest sets a drawable on the row's image beforehand, so a leftover picture would be
 * visible. A second test checks that select-all reaches messages whose rows were never bound.
 */
package com.dalvira.ybxtteacher.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.BaseActivity;
import com.dalvira.ybxtteacher.model.CommentItem;
import com.dalvira.ybxtteacher.model.LeMachine;
import com.dalvira.ybxtteacher.model.LeSysMessage;
import com.dalvira.ybxtteacher.model.Member;
import com.dalvira.ybxtteacher.model.PainPointItem;
import com.dalvira.ybxtteacher.model.StudentDeviceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.dalvira.ybxtteacher.adapter.StoryAdaptersTest.loaded;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The comment, device, habit and message lists. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {
    /** A row whose picture has come is reused for an item without one: it no longer shows that picture. */
    @Test
    public void reusedRowsDropThePreviousPicture() {
        // A real activity serves as the context so the adapters can inflate their layouts.
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(a);
        // The URI names no existing file; the row's picture comes from loaded().
        String picture = "file:///nonexistent/a.png";

        CommentAdapter comments = new CommentAdapter(a, new ArrayList<>(Arrays.asList(comment(picture), comment(null))));
        View row = loaded(comments.getView(0, null, parent), R.id.headpic);
        // Item 1 has no avatar, so the reused comment row's head picture must end with no drawable
        // at all.
        assertNull(((ImageView) comments.getView(1, row, parent).findViewById(R.id.headpic)).getDrawable());

        MyLoveStoryAdapter devices = new MyLoveStoryAdapter(a, new ArrayList<>(Arrays.asList(device(picture), device(null))));
        row = loaded(devices.getView(0, null, parent), R.id.cover);
        // Unlike comments, a device row without an avatar shows the default_img_listitem drawable;
        // drawables from one resource share a ConstantState, so assertSame identifies the resource
        // shown.
        assertSame(ContextCompat.getDrawable(a, R.drawable.default_img_listitem).getConstantState(),
                ((ImageView) devices.getView(1, row, parent).findViewById(R.id.cover)).getDrawable().getConstantState());

        PainPointItem habit = new PainPointItem();
        habit.img = picture;
        PainPointAdapter habits = new PainPointAdapter(a, new ArrayList<>(Arrays.asList(habit, new PainPointItem())));
        row = loaded(habits.getView(0, null, parent), R.id.painpoint_img);
        // The second habit has no img, so reuse must leave its picture empty.
        assertNull(((ImageView) habits.getView(1, row, parent).findViewById(R.id.painpoint_img)).getDrawable());
    }

    /** Select all marks every message, also those whose rows were never shown. */
    @Test
    public void selectAllMarksEveryMessage() {
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LeSysMessage shown = new LeSysMessage();
        LeSysMessage unseen = new LeSysMessage();
        MyMessageAdapter messages = new MyMessageAdapter(a, new ArrayList<>(Arrays.asList(shown, unseen)));
        // Select-all is set before any row exists and only row 0 is bound afterwards, so the
        // unseen message can be marked only through the items themselves, not their views.
        messages.setSelectAll(true);
        messages.getView(0, null, new FrameLayout(a));
        assertTrue(shown.selected && unseen.selected);
    }

    /**
     * A null avatar gives an item without a picture.
     */
    private static CommentItem comment(String avatar) {
        CommentItem c = new CommentItem();
        c.member = new Member();
        c.member.avatar = avatar;
        return c;
    }

    private static StudentDeviceModel device(String avatar) {
        StudentDeviceModel d = new StudentDeviceModel();
        d.machine = new LeMachine();
        d.machine.avatar = avatar;
        return d;
    }
}
