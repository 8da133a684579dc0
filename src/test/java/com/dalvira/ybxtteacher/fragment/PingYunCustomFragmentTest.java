/*
 * Checks that three PingYunCustomFragment pickers, set as pages of one ViewPager through
 * AdapterViewPager, each draw their own tag, both when first created and after paging has
 * destroyed and rebuilt a page's view. picker builds each fragment's data from JSON with Gson, and
 * shows looks for a tag by its visible text inside a fragment's view.
 */
package com.dalvira.ybxtteacher.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.AdapterViewPager;
import com.dalvira.ybxtteacher.bean.PingYuEditBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: the tag picker of one student (strength and problem tabs). */
@RunWith(RobolectricTestRunner.class)
public class PingYunCustomFragmentTest {

    /**
     * The JSON puts one entry in "you" with the given id and tag text and leaves "que" empty, so
     * each picker has exactly one tag to draw.
     */
    private static PingYunCustomFragment picker(int id, String tag) {
        PingYunCustomFragment f = new PingYunCustomFragment();
        f.setData(new Gson().fromJson("{\"id\":" + id + ",\"you\":[{\"id\":" + id + ",\"name\":\"" + tag + "\"}],\"que\":[]}",
                PingYuEditBean.DataBean.TmListBean.class));
        return f;
    }

    /**
     * Exactly one view may match and it must be shown, so a tag drawn twice, or present but
     * hidden, fails the check.
     */
    private static boolean shows(Fragment f, String text) {
        ArrayList<View> found = new ArrayList<>();
        f.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size() == 1 && found.get(0).isShown();
    }

    /** Pickers of three students as pages of one pager: each shows its own tags, also when paged away and back. */
    @Test
    public void pickersAsPagesOfOnePager() {
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity a = c.get();
        ViewPager pager = new ViewPager(a);
        pager.setId(View.generateViewId());
        a.setContentView(pager);
        PingYunCustomFragment first = picker(1, "有礼貌");
        PingYunCustomFragment second = picker(2, "勇敢");
        pager.setAdapter(new AdapterViewPager(a.getSupportFragmentManager(), Arrays.asList(first, second, picker(3, "专注"))));
        // Idling the main looper runs the fragment transactions the adapter posted, so pages 0 and
        // 1 have views before the asserts (the pager keeps one page on each side by default).
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(first, "有礼貌"));
        assertTrue(shows(second, "勇敢"));

        // Jumping to page 2 without animation leaves page 0 two pages away, outside the kept
        // range, so its view is torn down; paging back must build a new view that again shows the
        // right tag.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(first.getView());
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(first, "有礼貌"));
        // The rebuilt view's tab container holds an inner pager as its first child, and that pager
        // must again have an adapter with two pages.
        ViewGroup tabs = first.getView().findViewById(R.id.item_pingyu_custom_view_linearlayout);
        assertEquals(2, ((ViewPager) tabs.getChildAt(0)).getAdapter().getCount());
        // Driving the activity through pause, stop and destroy takes the fragments down with it at
        // the end of the test.
        c.pause().stop().destroy();
    }
}
