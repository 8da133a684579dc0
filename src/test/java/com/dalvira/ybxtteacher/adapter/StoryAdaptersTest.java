/*
 * Exercises the story and catalogue adapters, mostly by calling getView() for item 0 and passing
 * the returned row back as convertView for item 1. loaded() sets a drawable on a row's image
 * before reuse, so a leftover picture would show. The banner test instead writes a real PNG as
 * wide as the screen and lets BannerAdapter load it into a ViewPager page under native graphics.
 */
package com.dalvira.ybxtteacher.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.StandIn;
import com.dalvira.ybxtteacher.activity.BaseActivity;
import com.dalvira.ybxtteacher.model.AlbumCollectionItem;
import com.dalvira.ybxtteacher.model.CarlaClassicVo;
import com.dalvira.ybxtteacher.model.CartoonCollectionItem;
import com.dalvira.ybxtteacher.model.CustomHabitItem;
import com.dalvira.ybxtteacher.model.LeBanner;
import com.dalvira.ybxtteacher.model.NormalStoryitemVo;
import com.dalvira.ybxtteacher.model.PlaylistItem;
import com.dalvira.ybxtteacher.model.RadioCategoryItem;
import com.dalvira.ybxtteacher.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** The story and catalogue adapters: a row or cell reused for another item shows that item only. */
@RunWith(RobolectricTestRunner.class)
public class StoryAdaptersTest {
    /** A category without albums or icon, a hot story after a NEW one, a closed panel, icon-less cells, a playlist row. */
    @Test
    public void reusedRowsShowTheirOwnItem() {
        // One activity and parent serve as context and container for every adapter below.
        BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(a);

        CartoonCollectionItem full = new CartoonCollectionItem();
        full.name = "动画";
        full.icon = "file:///nonexistent/a.png";
        // The full category has an icon and one album; the empty one has neither.
        full.album_collection = new ArrayList<>(Arrays.asList(new AlbumCollectionItem()));
        CartoonCollectionItem empty = new CartoonCollectionItem();
        empty.name = "空";
        AnimationClassAdapter categories = new AnimationClassAdapter(a, new ArrayList<>(Arrays.asList(full, empty)));
        // The full category's row, reused for the empty one, must lose its album grid adapter and
        // its icon drawable.
        View row = categories.getView(1, loaded(categories.getView(0, null, parent), R.id.icon_img), parent);
        assertNull(((GridView) row.findViewById(R.id.story_griditem)).getAdapter());
        assertNull(((ImageView) row.findViewById(R.id.icon_img)).getDrawable());

        PrivateStoryAdapter stories = new PrivateStoryAdapter(a, new ArrayList<>(Arrays.asList(story("NEW"), story("hot"))));
        // Item 0's corner_icon is "NEW" and item 1's is "hot"; the row reused for the hot story
        // shows no tag background.
        row = stories.getView(1, stories.getView(0, null, parent), parent);
        assertNull(row.findViewById(R.id.tagicon).getBackground());

        NormalStoryitemVo vo = new NormalStoryitemVo();
        // The same item twice, so only the row state can differ between the two binds.
        NormalStoryItemAdapter normal = new NormalStoryItemAdapter(a, new ArrayList<>(Arrays.asList(vo, vo)));
        row = normal.getView(0, null, parent);
        // Clicking "more" opens the row's extra panel.
        row.findViewById(R.id.more).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_other).getVisibility());
        // Reused for item 1, the row shows the panel closed again.
        assertEquals(View.GONE, normal.getView(1, row, parent).findViewById(R.id.layout_other).getVisibility());

        // a cell whose picture has come is reused for an item without an icon
        CustomHabitItem habit = new CustomHabitItem();
        // The habit borrows the category's URI, which names no existing file.
        habit.icon = full.icon;
        CustomHabitGridViewAdapter habits = new CustomHabitGridViewAdapter(a, Arrays.asList(habit, new CustomHabitItem()));
        // A habit cell without an icon falls back to default_cover after reuse.
        assertCover(a, habits.getView(1, loaded(habits.getView(0, null, parent), R.id.cover), parent), R.drawable.default_cover);
        RadioCategoryItem category = new RadioCategoryItem();
        category.icon = full.icon;
        List<RadioCategoryItem> cells = Arrays.asList(category, new RadioCategoryItem());
        // The same two cells, the first with an icon and the second without, feed both grid
        // adapters; CustomClassGridViewAdapter falls back to default_icon.
        CustomClassGridViewAdapter classes = new CustomClassGridViewAdapter(a, cells);
        assertCover(a, classes.getView(1, loaded(classes.getView(0, null, parent), R.id.cover), parent), R.drawable.default_icon);
        RadioCategoryGridViewAdapter radio = new RadioCategoryGridViewAdapter(a, cells);
        row = radio.getView(1, loaded(radio.getView(0, null, parent), R.id.cover), parent);
        // RadioCategoryGridViewAdapter leaves the cover empty instead of showing a default.
        assertNull(((ImageView) row.findViewById(R.id.cover)).getDrawable());

        PlaylistItem episode = new PlaylistItem();
        episode.SubTitle = "第一集 小兔子";
        episode.CollectionTitle = "兔子故事";
        // A one-item playlist: SubTitle goes to the episode name and CollectionTitle to the
        // collection name.
        row = new PlaylistAdapter(a, Arrays.asList(episode)).getView(0, null, parent);
        assertEquals("第一集 小兔子", ((TextView) row.findViewById(R.id.episodeNameTextView)).getText().toString());
        assertEquals("兔子故事", ((TextView) row.findViewById(R.id.collectionNameTextView)).getText().toString());
    }

    /** A banner picture already as wide as the screen is shown as it came. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bannerAtScreenWidthIsShown() throws Exception {
        // Under NATIVE graphics mode Bitmap and PNG encoding are real, so the file decodes to
        // actual pixels.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(a.getCacheDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Exactly the display's width in pixels, 40 pixels high.
            Bitmap.createBitmap(a.getResources().getDisplayMetrics().widthPixels, 40, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pager sits in a frame set as the activity's content, so its pages attach and lay
        // out.
        FrameLayout frame = new FrameLayout(a);
        final ViewPager pager = new ViewPager(a);
        frame.addView(pager);
        a.setContentView(frame);
        BannerAdapter banners = new BannerAdapter(a, pager);
        // The adapter is given an empty LinearLayout as its notify layout before any data arrives.
        banners.setNotifyLayout(new LinearLayout(a));
        pager.setAdapter(banners);
        LeBanner banner = new LeBanner();
        banner.banner_url = Uri.fromFile(png).toString();
        banners.setData(Arrays.asList(banner));
        // Done when the single page is an ImageView whose drawable is a BitmapDrawable, i.e. the
        // picture arrived.
        StandIn.waitFor(() -> pager.getChildCount() == 1
                && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // The shown bitmap must not be recycled: a picture already at screen width is displayed as
        // it came.
        assertFalse(((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().isRecycled());
    }

    private static CarlaClassicVo story(String corner) {
        CarlaClassicVo vo = new CarlaClassicVo();
        vo.corner_icon = corner;
        return vo;
    }

    /** The row's picture has come (it stands for a finished load). */
    static View loaded(View row, int image) {
        ((ImageView) row.findViewById(image)).setImageResource(R.drawable.girlpic);
        // Returns the same row, so it can be passed straight to getView() as convertView.
        return row;
    }

    /**
     * assertSame on the ConstantState holds when both drawables come from the same resource.
     */
    private static void assertCover(Activity a, View cell, int drawable) {
        assertSame(ContextCompat.getDrawable(a, drawable).getConstantState(),
                ((ImageView) cell.findViewById(R.id.cover)).getDrawable().getConstantState());
    }
}
