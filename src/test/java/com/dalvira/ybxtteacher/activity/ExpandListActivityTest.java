/*
 * Drives the episode pickers through Robolectric against the server that the StandIn rule runs.
 * Each test signs in and starts a picker with a "categoryitem" extra and an "isEdit" flag. It
 * waits for the ExpandableListView to get an adapter, expands albums with openAlbum and toggles
 * episodes with check. Pressing the top-right button then ends the picker, and the chosen episodes
 * are read back as the serialized "selectdata" list of its result intent.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.bean.search.AlbumItemBase;
import com.dalvira.ybxtteacher.model.CategoryItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpandListActivityTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * A click on the group header at its flat position is what an ExpandableListView turns into an
     * expand; polling until the group reports expanded lets the later getChildView calls see its
     * episodes.
     */
    private static void openAlbum(final ExpandableListView lv, final int group) throws Exception {
        lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        StandIn.waitFor(() -> lv.isGroupExpanded(group));
    }

    /**
     * A null convert view makes the adapter draw the row anew, so its widgets reflect the current
     * checked state; the click goes to the child's flat position with the child index as id, and
     * clicking the same child twice toggles it back.
     */
    private static void check(ExpandableListView lv, int group, int child) {
        View row = lv.getExpandableListAdapter().getChildView(group, child, false, null, lv);
        lv.performItemClick(row, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
    }

    /** J30: episodes of two albums, at most five, kept checked across albums and returned as "selectdata". */
    @SuppressWarnings("unchecked")
    @Test
    public void picksEpisodesOfSeveralAlbums() throws Exception {
        signIn("13800000001", "123456");
        CategoryItem story = new CategoryItem();
        story.id = 1;
        story.name = "故事";
        Intent start = new Intent(MyTeacherApp.getInstance(), ExpandListActivity.class)
                .putExtra("categoryitem", story).putExtra("isEdit", false);
        final ExpandListActivity a = Robolectric.buildActivity(ExpandListActivity.class, start).setup().get();
        StandIn.waitFor(() -> a.findViewById(R.id.province) != null
                && ((ExpandableListView) a.findViewById(R.id.province)).getExpandableListAdapter() != null);
        final ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.province);
        assertEquals(2, lv.getExpandableListAdapter().getGroupCount());

        // With nothing picked, submit is refused with a toast and no result is set.
        a.findViewById(R.id.tv_upright).performClick();
        assertEquals("请选择课程", ShadowToast.getTextOfLatestToast());

        openAlbum(lv, 0);
        for (int i = 0; i < 3; i++) {
            check(lv, 0, i);
        }
        openAlbum(lv, 1);
        for (int i = 0; i < 3; i++) {
            check(lv, 1, i);
        }
        // Three picks plus three picks is six, one over the limit of five, so the last click
        // (album 1, episode 2) is refused with this toast while the first two picks of album 1
        // stay.
        assertEquals("最多只能选择5条", ShadowToast.getTextOfLatestToast());
        View row = lv.getExpandableListAdapter().getChildView(1, 1, false, null, lv);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_checkimg).getVisibility());

        // the first album opened again still shows its episodes checked
        openAlbum(lv, 0);
        // Episode 2 of the first album was picked before switching albums, so the selection
        // outlives the switch.
        assertEquals(View.VISIBLE, lv.getExpandableListAdapter().getChildView(0, 2, false, null, lv)
                .findViewById(R.id.img_checkimg).getVisibility());

        a.findViewById(R.id.tv_upright).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<AlbumItemBase> picked = (List<AlbumItemBase>) shadowOf(a).getResultIntent().getSerializableExtra("selectdata");
        // Five entries: three from the first album and two from the second, each with the album_id
        // the server data gives its album.
        assertEquals(5, picked.size());
        assertEquals(402, picked.get(1).album_id);
        assertEquals(401, picked.get(4).album_id);
    }

    /** J30, the teacher's catalogue in edit mode: a checked episode redrawn still shows checked, so it can be unchecked and another one picked. */
    @SuppressWarnings("unchecked")
    @Test
    public void editModeSwapsTheTeachersEpisode() throws Exception {
        signIn("13800000001", "123456");
        CategoryItem all = new CategoryItem();
        all.name = "我的课程";
        Intent start = new Intent(MyTeacherApp.getInstance(), CustomExpandListActivity.class)
                .putExtra("categoryitem", all).putExtra("isEdit", true);
        // Edit mode runs CustomExpandListActivity; this category sets only a name, so its id stays
        // at the default.
        final CustomExpandListActivity a = Robolectric.buildActivity(CustomExpandListActivity.class, start).setup().get();
        StandIn.waitFor(() -> ((ExpandableListView) a.findViewById(R.id.province)).getExpandableListAdapter() != null);
        final ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.province);
        openAlbum(lv, 0);
        check(lv, 0, 0);
        check(lv, 0, 0); // the row as drawn again: unchecks
        // After the check and the uncheck of episode 0, only this episode is picked, so the result
        // holds exactly one entry.
        check(lv, 0, 1);
        a.findViewById(R.id.tv_upright).performClick();
        List<AlbumItemBase> picked = (List<AlbumItemBase>) shadowOf(a).getResultIntent().getSerializableExtra("selectdata");
        assertEquals(1, picked.size());
        assertEquals("刷牙歌", picked.get(0).title);
    }
}
