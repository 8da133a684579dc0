/*
 * Runs the story, radio, category and search screens under Robolectric against the StandIn server.
 * The tests reach its JSON data through table and row: they change rows of the stories table so a
 * reload returns something new, and read the commands and players tables to see what reached the
 * device. Each test signs in, builds an activity from an intent and waits on the views the data
 * fills. It then clicks or pulls and checks the next started intent, the latest toast or the
 * server tables. pull and stateTextVisibility work on PullToRefreshLayout, and startedClass
 * consumes the next recorded intent.
 */
package com.dalvira.ybxtteacher.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.adapter.CategoryGridViewAdapter;
import com.dalvira.ybxtteacher.enums.PlayState;
import com.dalvira.ybxtteacher.model.CategoryItem;
import com.dalvira.ybxtteacher.model.HotSearchKey;
import com.dalvira.ybxtteacher.model.StoryCollectionItem;
import com.dalvira.ybxtteacher.pulltorefresh.PullToRefreshLayout;
import com.dalvira.ybxtteacher.socket.SocketThreadManager;
import com.dalvira.ybxtteacher.socket.TCPClient;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.view.MusicPlayView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static com.dalvira.ybxtteacher.StandIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27-J29, J31: the story screens against the stand-in catalogue and device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StoriesTest {
    /**
     * The story screens open the long connection; once the test's server has stopped it is ended too, so a later
     * test's client connects to its own server instead of writing into this dead one.
     */
    @Rule
    public StandIn standIn = new StandIn() {
        // super.after() ends the rule's own work first. Only then is the shared TCPClient instance
        // told to reconnect.
        @Override
        protected void after() {
            super.after();
            TCPClient.instance().reConnect();
        }
    };

    private JsonArray table(String name) {
        // The tests change rows of this data in place and expect the server's next answer to
        // reflect it.
        return standIn.server.data().getAsJsonObject("stories").getAsJsonArray(name);
    }

    private JsonObject row(String table, int id) {
        for (JsonElement e : table(table)) {
            // The first row whose id matches is returned, or null when none does.
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private String lastOp() {
        JsonArray c = table("commands");
        // The op of the last entry in commands, or null when nothing has been sent.
        return c.size() == 0 ? null : c.get(c.size() - 1).getAsJsonObject().get("op").getAsString();
    }

    /** Drags the finger down (dy > 0) or up on the layout, as a user pulls. */
    private static void pull(PullToRefreshLayout layout, float dy) {
        long t = SystemClock.uptimeMillis();
        // A downward pull starts 100 px from the top and an upward one 100 px from the bottom. For
        // example, on a 1000 px layout a pull of -600 runs from 900 to 300.
        float y = dy > 0 ? 100 : layout.getHeight() - 100;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        // A single move jumps to the end point 50 ms after the down, and the up follows at the
        // same point, so the whole distance comes in one step.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    /** Visibility of the layout's pull state text ("正在加载..." while a pull is open). */
    private static int stateTextVisibility(PullToRefreshLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            // The first TextView child in child order is taken as the state text.
            if (layout.getChildAt(i) instanceof TextView) {
                return layout.getChildAt(i).getVisibility();
            }
        }
        throw new AssertionError("no state text");
    }

    private static String startedClass(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Consumes the next recorded intent. It gives null when there is none or when that intent
        // has no component.
        return i == null || i.getComponent() == null ? null : i.getComponent().getClassName();
    }

    /** J27: recommended, picture books and dub collections load; more, search and pull-down reload. */
    @Test
    public void tellStoryPageLoadsOpensAndReloads() throws Exception {
        signIn("13800000001", "123456");
        ActivityController<TabTellStoryActivity> c = Robolectric.buildActivity(TabTellStoryActivity.class,
                new Intent(MyTeacherApp.getAppContext(), TabTellStoryActivity.class)).setup();
        final TabTellStoryActivity a = c.get();
        View recommend = a.findViewById(R.id.dub_recommand_story_layout);
        final LinearLayout recommendRow = recommend.findViewById(R.id.h_layout);
        final LinearLayout bookRow = a.findViewById(R.id.dub_book_story_layout).findViewById(R.id.h_layout);
        final ListView collections = a.findViewById(R.id.dub_story_catalog_listview);
        // Six recommended covers, two picture books and a set collections adapter mean all three
        // parts of the page have loaded.
        StandIn.waitFor(() -> recommendRow.getChildCount() == 6 && bookRow.getChildCount() == 2
                && collections.getAdapter() != null);
        assertEquals("热门推荐", ((TextView) recommend.findViewById(R.id.catelog_title_tv)).getText().toString());
        assertEquals("小熊绘本", ((TextView) bookRow.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // two collections hold stories; the empty dub categories are left out
        assertEquals(2, collections.getAdapter().getCount());
        // The activity is a device state listener while alive, and the check after c.destroy()
        // expects it removed.
        assertTrue(SocketThreadManager.getInstance().getDeviceStateListeners().contains(a));

        // The more icon opens the grid screen titled after the section. Each
        // getNextStartedActivity call consumes the intent it returns.
        recommend.findViewById(R.id.more_img).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(PrivateStoryActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("热门推荐", more.getStringExtra("titles"));
        // getView with no convert view builds row 1 fresh, so its more icon can be clicked without
        // the ListView laying it out.
        View collectionRow = collections.getAdapter().getView(1, null, collections);
        assertEquals("寓言故事", ((TextView) collectionRow.findViewById(R.id.catelog_title_tv)).getText().toString());
        collectionRow.findViewById(R.id.more_img).performClick();
        Intent dub = shadowOf(a).getNextStartedActivity();
        // Collection row 1 carries category id 12 to the dub screen.
        assertEquals(12, dub.getIntExtra("category_id", -1));
        a.findViewById(R.id.tv_editbox).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("story", search.getStringExtra("type"));

        // pull down: the changed catalogue shows, the rows are not doubled
        row("stories", 11).addProperty("name", "新龟兔赛跑");
        // The server row with id 11 was renamed just above. A 600 px downward pull reloads, and
        // the new name must show as the first story of collection row 1.
        pull((PullToRefreshLayout) a.findViewById(R.id.refresh_view), 600);
        StandIn.waitFor(() -> "新龟兔赛跑".equals(((StoryCollectionItem) collections.getAdapter().getItem(1))
                .getStory_collection().get(0).name));
        // Counts equal to those before the reload show the rows were replaced rather than
        // appended.
        StandIn.waitFor(() -> recommendRow.getChildCount() == 6 && bookRow.getChildCount() == 2);
        c.destroy();
        assertFalse(SocketThreadManager.getInstance().getDeviceStateListeners().contains(a));
    }

    /** J27: signed out, the search box and the device bar lead to sign-in; signed in the device bar opens nothing. */
    @Test
    public void tellStoryPageSignedOutLeadsToSignIn() throws Exception {
        signIn("13800000001", "123456");
        TabTellStoryActivity a = Robolectric.buildActivity(TabTellStoryActivity.class).setup().get();
        // While signed in, the device bar starts no activity.
        a.findViewById(R.id.device_stateview).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // Clearing the shared flag directly makes the screen act as signed out, with no server
        // call.
        LeConfig.isLogin = false;
        a.findViewById(R.id.tv_editbox).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(a));
        a.findViewById(R.id.device_stateview).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(a));
    }

    /** J28: recommended stories a page at a time: pull up appends the next page, pull down reloads page 1. */
    @Test
    public void storyGridPagesAndRefreshes() throws Exception {
        signIn("13800000001", "123456");
        Intent i = new Intent(MyTeacherApp.getAppContext(), PrivateStoryActivity.class).putExtra("titles", "热门推荐");
        PrivateStoryActivity a = Robolectric.buildActivity(PrivateStoryActivity.class, i).setup().get();
        final GridView grid = a.findViewById(R.id.content_views);
        final PullToRefreshLayout layout = a.findViewById(R.id.refresh_view);
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        // The grid is scrolled to its last item of page 1, index 8, before the upward pull.
        StandIn.waitFor(() -> grid.getLastVisiblePosition() == 8);
        // A negative dy pulls up, and the two stories of page 2 bring the count to 11.
        pull(layout, -600);
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 11);
        // the pull-up indicator is closed again once the page came
        assertEquals(View.GONE, stateTextVisibility(layout));
        pull(layout, 600);
        // A downward pull reloads page 1 only, so the count falls back to 9 and the indicator
        // closes.
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 9 && stateTextVisibility(layout) == View.GONE);

        // a later page that fails to come is asked for again by the next pull up
        HttpUtils.setServer("127.0.0.1", 1, standIn.server.socketPort());
        // With HTTP on port 1 this pull fails, and the closed indicator shows the attempt ended.
        // The next pull, once HTTP is restored, gets page 2.
        pull(layout, -600);
        StandIn.waitFor(() -> stateTextVisibility(layout) == View.GONE);
        HttpUtils.setServer("127.0.0.1", standIn.server.httpPort(), standIn.server.socketPort());
        pull(layout, -600);
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 11);
    }

    /** J28: one dub category; an empty one shows the empty page, whose reload shows what came since. */
    @Test
    public void storyGridByCategoryAndReloadOnEmpty() throws Exception {
        signIn("13800000001", "123456");
        Intent i = new Intent(MyTeacherApp.getAppContext(), PrivateStoryActivity.class)
                .putExtra("titles", "寓言故事").putExtra("category_id", 12);
        PrivateStoryActivity a = Robolectric.buildActivity(PrivateStoryActivity.class, i).setup().get();
        final GridView grid = a.findViewById(R.id.content_views);
        // Category 12 has three stories on the server.
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

        i = new Intent(MyTeacherApp.getAppContext(), PrivateStoryActivity.class)
                .putExtra("titles", "科普故事").putExtra("category_id", 13);
        PrivateStoryActivity b = Robolectric.buildActivity(PrivateStoryActivity.class, i).setup().get();
        final View empty = b.findViewById(R.id.emptylayout);
        // Category 13 starts with no stories, so the empty page shows.
        StandIn.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Putting the story with id 13 into category 13 on the server gives the reload one story
        // to show.
        row("stories", 13).addProperty("category_id", "13");
        b.findViewById(R.id.reloadRippleView).performClick();
        final GridView grid2 = b.findViewById(R.id.content_views);
        // After the reload the grid must hold that one story, and the empty page must be gone.
        StandIn.waitFor(() -> grid2.getAdapter().getCount() == 1 && empty.getVisibility() == View.GONE);
    }

    /** J29: the album shows; play, pause, play again and next go to the device; the broadcast sets the button. */
    @Test
    public void radioAlbumPlaysOnTheDevice() throws Exception {
        signIn("13800000001", "123456");
        Intent i = new Intent(MyTeacherApp.getAppContext(), RadioDetailActivity.class).putExtra("id", 201);
        RadioDetailActivity a = Robolectric.buildActivity(RadioDetailActivity.class, i).setup().get();
        final TextView author = a.findViewById(R.id.tv_author);
        // The author text is filled from the album's data, so it marks the load as done.
        StandIn.waitFor(() -> "乐乐电台".equals(author.getText().toString()));
        assertEquals("880", ((TextView) a.findViewById(R.id.tv_playcount)).getText().toString());
        MusicPlayView play = a.findViewById(R.id.layout_media_play_view);
        View button = a.findViewById(R.id.btn_play_pause);

        button.performClick();
        // The first play pushes album 201 to the device. The toast, a radio command carrying that
        // id and the view's play state all confirm it.
        StandIn.waitFor(() -> "已推送到设备播放".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("radio", lastOp());
        assertEquals("201", table("commands").get(0).getAsJsonObject().get("id").getAsString());
        assertTrue(play.isPlay());
        button.performClick();
        // Pause and a second play go out as pause and continue. After continue, the server's first
        // player is in the playing state.
        StandIn.waitFor(() -> "pause".equals(lastOp()));
        assertFalse(play.isPlay());
        button.performClick();
        StandIn.waitFor(() -> "continue".equals(lastOp()));
        assertEquals("playing", table("players").get(0).getAsJsonObject().get("state").getAsString());
        a.findViewById(R.id.btn_next).performClick();
        StandIn.waitFor(() -> "next".equals(lastOp()));

        // A broadcast with the Pause ordinal alone, with no click, must set the view to not
        // playing and the button to the playimgs drawable.
        a.sendBroadcast(new Intent("radio.state.changed.event").putExtra("PlayState", PlayState.Pause.ordinal()));
        StandIn.waitFor(() -> !play.isPlay());
        assertEquals(R.drawable.playimgs, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    /** J29: with the device offline the play is refused; an unknown album shows the server's message. */
    @Test
    public void radioAlbumOfflineDeviceOrUnknownAlbum() throws Exception {
        // Signs in with the second account, whose device the test expects to be offline.
        signIn("13800000002", "654321");
        Intent i = new Intent(MyTeacherApp.getAppContext(), RadioDetailActivity.class).putExtra("id", 202);
        RadioDetailActivity a = Robolectric.buildActivity(RadioDetailActivity.class, i).setup().get();
        final TextView author = a.findViewById(R.id.tv_author);
        StandIn.waitFor(() -> "乐乐电台".equals(author.getText().toString()));
        // The flag is set true first so the test can see the refusal clear it. No command reaches
        // the server.
        LeConfig.isDeviceConnect = true;
        a.findViewById(R.id.btn_play_pause).performClick();
        StandIn.waitFor(() -> "设备不在线".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LeConfig.isDeviceConnect);
        assertEquals(0, table("commands").size());

        Robolectric.buildActivity(RadioDetailActivity.class,
                new Intent(MyTeacherApp.getAppContext(), RadioDetailActivity.class).putExtra("id", 999)).setup();
        // Album 999 is unknown to the server, and its message shows as a toast.
        StandIn.waitFor(() -> "专辑不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** J31: a category grid cell opens its albums, an album opens its episodes. */
    @Test
    public void categoryAlbumsAndEpisodes() throws Exception {
        signIn("13800000001", "123456");
        CategoryItem bedtime = new CategoryItem();
        // Two categories are built in memory, and only the first gets an id.
        bedtime.id = 31;
        bedtime.name = "睡前故事";
        CategoryItem books = new CategoryItem();
        books.name = "经典绘本";
        ArrayList<CategoryItem> cats = new ArrayList<>();
        cats.add(bedtime);
        cats.add(books);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CategoryGridViewAdapter grid = new CategoryGridViewAdapter(host, cats);
        // Each cell comes from getView with a fresh parent, and its cover is clicked directly.
        grid.getView(1, null, new LinearLayout(host)).findViewById(R.id.cover).performClick();
        // The second cell, whose id is never set, opens nothing. The first, with id 31, opens
        // ChoiceActivity.
        assertNull(shadowOf(host).getNextStartedActivity());
        grid.getView(0, null, new LinearLayout(host)).findViewById(R.id.cover).performClick();
        Intent choice = shadowOf(host).getNextStartedActivity();
        assertEquals(ChoiceActivity.class.getName(), choice.getComponent().getClassName());

        ChoiceActivity c = Robolectric.buildActivity(ChoiceActivity.class, choice).setup().get();
        final ListView albums = c.findViewById(R.id.choice_listview);
        // The category has one album, and its row shows the episode count as 共3集.
        StandIn.waitFor(() -> albums.getAdapter().getCount() == 1);
        View albumRow = albums.getAdapter().getView(0, null, albums);
        assertEquals("共3集", ((TextView) albumRow.findViewById(R.id.episode)).getText().toString());
        // Clicking the album row starts the episode screen, which is built next from the recorded
        // intent.
        albums.performItemClick(albumRow, 0, 0);
        Intent detail = shadowOf(c).getNextStartedActivity();
        assertEquals(StoryDetailActivity.class.getName(), detail.getComponent().getClassName());

        StoryDetailActivity d = Robolectric.buildActivity(StoryDetailActivity.class, detail).setup().get();
        final ListView episodes = d.findViewById(R.id.storynumber_listview);
        StandIn.waitFor(() -> episodes.getAdapter().getCount() == 3);
        View first = episodes.getAdapter().getView(0, null, episodes);
        // The episode label only has to begin with the album name and number, so anything after
        // that is not checked.
        assertTrue(((TextView) first.findViewById(R.id.storynumber)).getText().toString().startsWith("睡前故事集 第1集"));
        assertEquals("月亮船", ((TextView) first.findViewById(R.id.storytittle)).getText().toString());
    }

    /** J31: search finds one album and opens it in the radio screen; nothing found and an empty box are told. */
    @Test
    public void searchFindsAndOpensAnAlbum() throws Exception {
        signIn("13800000001", "123456");
        Intent i = new Intent(MyTeacherApp.getAppContext(), SearchActivity.class).putExtra("type", "story");
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        EditText box = a.findViewById(R.id.et_search);
        final ListView results = a.findViewById(R.id.search_listview);
        final View none = a.findViewById(R.id.tv_search_empty);
        // An empty box is refused with a toast, and no search is sent.
        a.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        box.setText("恐龙");
        a.findViewById(R.id.btn_search).performClick();
        // A keyword with no match shows the empty text.
        StandIn.waitFor(() -> none.getVisibility() == View.VISIBLE);
        box.setText("晚安电");
        a.findViewById(R.id.btn_search).performClick();
        // A match fills the list with one album and hides the empty text again.
        StandIn.waitFor(() -> results.getAdapter().getCount() == 1 && none.getVisibility() == View.GONE);
        results.performItemClick(null, 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(RadioDetailActivity.class.getName(), open.getComponent().getClassName());
        // The opened intent carries the album as a HotSearchKey with id 202.
        assertEquals(202, ((HotSearchKey) open.getSerializableExtra("searchkey")).id);

        RadioDetailActivity r = Robolectric.buildActivity(RadioDetailActivity.class, open).setup().get();
        final TextView abs = r.findViewById(R.id.tv_radio_abs);
        // The radio screen opened from the search intent loads album 202 and shows its abstract.
        StandIn.waitFor(() -> "睡前轻音乐".equals(abs.getText().toString()));
    }
}
