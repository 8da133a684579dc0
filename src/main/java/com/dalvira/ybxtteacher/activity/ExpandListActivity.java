/*
 * Lets the user browse one category's albums and pick up to five episodes (only one when the
 * caller passes isEdit), then returns the picks to the caller. onCreate reads the category from
 * the intent and calls loadData, which fetches the albums, caches the raw array under the category
 * name and calls setView to build the list. Tapping a collapsed album calls getEpisode, which
 * loads that album's episodes into the one child list all groups share, then expands the group;
 * the expand listener collapses every other group so the shared list always belongs to the open
 * one. Checked episodes of albums no longer shown are held in mSelectedOther, and the top-right
 * button merges them with the checked rows before finishing with RESULT_OK.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.AlbumItem;
import com.dalvira.ybxtteacher.model.CartoonVo;
import com.dalvira.ybxtteacher.model.CategoryItem;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.util.ACache;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpandListActivity extends BaseActivity {

    /**
     * Set from the "categoryitem" extra; its id filters the album request and its name is both the
     * screen title and the cache key.
     */
    private CategoryItem categoryItem = null;
    /**
     * Group rows, one per album of the category, filled by loadData.
     */
    private ArrayList<CartoonVo> mArrayList = null;
    private JSONArray jsonArr;
    /**
     * Key under which loadData stores the raw album array in mCache.
     */
    private String title;
    private ACache mCache;
    /**
     * Scratch list rebuilt from mSelectedOther plus the checked rows before each limit check and
     * on submit; on submit it becomes the result.
     */
    ArrayList<AlbumItem> mSelectedItems = new ArrayList<AlbumItem>();
    /** Checked episodes of albums other than the one loaded in mArrayListAlbum. */
    private ArrayList<AlbumItem> mSelectedOther = new ArrayList<AlbumItem>();
    /**
     * Episodes of the one album currently open; getChildrenCount returns its size for every group.
     */
    private ArrayList<AlbumItem> mArrayListAlbum = null;
    ExpandableListAdapter mAdapter = null;
    ExpandableListView expandableListView;
    /**
     * When true, the child-click handler allows only one checked episode in total instead of five.
     */
    private boolean isEdit;

    /**
     * Requests the category's albums, then replaces the group list and rebuilds the adapter;
     * nothing is shown until this completes.
     */
    private void loadData() {
        CustomAsyncTask task = new CustomAsyncTask(this, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity activity, ResponseResult result) {
                if (result.isSuccess() && Tools.isNotNullStr(result.data)) {
                    try {
                        String dataStr = new JSONObject(result.data).optString("data");
                        final JSONArray array = new JSONArray(dataStr);
                        // The cache write runs on its own thread; the array is final so the thread
                        // can capture it.
                        new Thread() {
                            public void run() {
                                if (jsonArr != null) {
                                    mCache.remove(title);
                                }
                                mCache.put(title, array);
                            }
                        }.start();
                        // Cleared before refilling so a repeated load does not duplicate groups.
                        mArrayList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject tempObj = (JSONObject) array.opt(i);
                            if (Tools.isNotEmpty(tempObj.toString())) {
                                CartoonVo itemVo = JsonSerializer.getInstance()
                                        .deserialize(
                                                tempObj.toString(),
                                                CartoonVo.class);
                                mArrayList.add(itemVo);
                            }
                        }
                    } catch (Exception e) {

                    }
                    // Runs even when parsing throws, building the list from whatever albums were
                    // added before the failure.
                    setView();
                }
            }

            @Override
            public ResponseResult doInbackground(Activity activity) {

                // Falls back to the stored user when the application holds none; lu.sno is sent
                // with the request.
                LeUser lu = MyTeacherApp.getInstance().getLeUser();
                if (lu == null) {
                    lu = Tools.restoreLeUser();
                }

                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("sno", lu.sno);
                if (categoryItem != null) {
                    param.put("category_id", categoryItem.id);
                }
                // One page of up to 500 albums is asked for, so only the first 500 can appear.
                param.put("page", 1);
                param.put("page_size", 500);
                param.put("key", "YOUR_API_KEY");
                return HttpUtils.startRequest(HttpUtils.HOST_API
                        + "/api/2.0/catalog/album", param, "GET");
            }
        });
        task.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main22);
        // The cache and both lists are created before loadData, whose callback writes into them.
        mCache = ACache.get(this);
        mArrayList = new ArrayList<CartoonVo>();
        mArrayListAlbum = new ArrayList<AlbumItem>();

        mTvUpright.setText("提交");
        mTvUpright.setTextColor(Color.WHITE);
        // Submit handler: rebuilds the selection from the stashed picks of other albums plus
        // checked rows of the open one, e.g. 2 stashed and 3 checked gives 5 and is accepted,
        // while 6 is refused with a toast.
        mTvUpright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {


                mSelectedItems.clear();
                mSelectedItems.addAll(mSelectedOther);

                for (AlbumItem item : mArrayListAlbum) {
                    if (item.selected) {
                        mSelectedItems.add(item);
                    }
                }
                if (mSelectedItems.isEmpty()) {
                    toastShow("请选择课程");
                } else if (mSelectedItems.size() > 5) {
                    toastShow("最多只能选择5条");
                } else {
                    Intent resultIntent = new Intent();
                    // The list goes into the intent as a Serializable extra, so every AlbumItem in
                    // it must be serializable for the result to be delivered.
                    resultIntent.putExtra("selectdata", mSelectedItems);

                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        });
        mTvUpright.setVisibility(View.VISIBLE);

        Intent in = getIntent();
        // Without this extra no request is made and setView never runs, so the list has no
        // adapter.
        if (in.getSerializableExtra("categoryitem") != null) {
            categoryItem = (CategoryItem) in.getSerializableExtra("categoryitem");
            title = categoryItem.name;
            setTitle(categoryItem.name);
            loadData();
        }
        // getExtras() is dereferenced directly, so the starting intent is expected to carry
        // extras.
        isEdit = getIntent().getExtras().getBoolean("isEdit", false);

    }

    /**
     * Loads the episodes of album_id into the shared child list and expands groupPosition once
     * they arrive; on a failed response it only shows the returned message, if any.
     */
    private void getEpisode(final int album_id, final int groupPosition) {

        CustomAsyncTask task = new CustomAsyncTask(this, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity activity, ResponseResult result) {

                if (result.isSuccess()) {
                    if (Tools.isNotNullStr(result.data)) {
                        try {
                            String dataStr = new JSONObject(result.data).optString("data");
                            final JSONArray array = new JSONArray(dataStr);
                            // The child list is shared by every group, so it is replaced rather
                            // than appended.
                            // Checked episodes of the album shown so far are kept aside, and
                            // taken back when that album is opened again.
                            for (AlbumItem item : mArrayListAlbum) {
                                if (item.selected) {
                                    mSelectedOther.add(item);
                                }
                            }
                            mArrayListAlbum.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject tempObj = (JSONObject) array.opt(i);
                                if (Tools.isNotEmpty(tempObj.toString())) {
                                    AlbumItem itemVo = JsonSerializer.getInstance()
                                            .deserialize(
                                                    tempObj.toString(),
                                                    AlbumItem.class);
                                    mArrayListAlbum.add(itemVo);
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Restores checks for episodes that were stashed earlier: e.g.
                        // mSelectedOther holds ids 7 and 12 and the new list contains 12, so that
                        // row is marked selected and mSelectedOther keeps only 7. The inner loop
                        // runs backwards so removing an entry does not skip the next one, and
                        // every stashed entry with a matching id is removed.
                        for (AlbumItem item : mArrayListAlbum) {
                            for (int k = mSelectedOther.size() - 1; k >= 0; k--) {
                                if (mSelectedOther.get(k).id == item.id) {
                                    item.selected = true;
                                    mSelectedOther.remove(k);
                                }
                            }
                        }
                        // Expanding here fires onGroupExpand, which collapses the other groups;
                        // with empty response data the group stays collapsed.
                        expandableListView.expandGroup(groupPosition);
                    }
                } else {
                    if (Tools.isNotNullStr(result.data)) {
                        Toast.makeText(ExpandListActivity.this, result.data, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public ResponseResult doInbackground(Activity activity) {

                LeUser lu = MyTeacherApp.getInstance().getLeUser();
                if (lu == null) {
                    lu = Tools.restoreLeUser();
                }

                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("sno", lu.sno);
                param.put("key", "YOUR_API_KEY");
                param.put("album_id", album_id);
                param.put("page", 1);
                param.put("page_size", 500);
                return HttpUtils.startRequest(HttpUtils.HOST_API
                        + "/api/2.0/catalog/episode", param, "GET");
            }
        });
        task.execute();
    }

    private void setView() {

        mAdapter = new BaseExpandableListAdapter() {

            private String[][] city = {{"郑州市", "开封市", "新乡市", "安阳市", "南阳市"},
                    {"石家庄市", "邯郸市", "保定市", "廊坊市"},
                    {"济南市", "青岛市", "日照市", "烟台市", "威海市"},
                    {"太原市", "大同市", "晋城市", "吕梁市", "长治市"}};

            TextView getTextView() {
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 64);
                TextView textView = new TextView(ExpandListActivity.this);
                textView.setLayoutParams(lp);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(36, 0, 0, 0);
                textView.setTextSize(20);
                textView.setTextColor(Color.BLACK);
                return textView;
            }

            // Groups come straight from mArrayList, so setView must be called again after that
            // list changes.
            @Override
            public int getGroupCount() {
                return mArrayList.size();
            }

            @Override
            public Object getGroup(int GroupPos) {
                return mArrayList.get(GroupPos).name;
            }

            @Override
            public long getGroupId(int GroupPos) {
                return GroupPos;
            }

            // Every group reports the same count because only the open group's episodes are loaded
            // at any time.
            @Override
            public int getChildrenCount(int GroupPos) {
                return mArrayListAlbum.size();
            }

            @Override
            public Object getChild(int GroupPos, int ChildPos) {
                return mArrayListAlbum.get(ChildPos).album_name;
            }

            @Override
            public long getChildId(int GroupPos, int ChildPos) {
                return ChildPos;
            }

            // Ids are plain positions, so they stay stable only while the lists are not reordered.
            @Override
            public boolean hasStableIds() {
                return true;
            }

            // Builds a new row on each call without reusing convertView; the right-hand arrow
            // points up when expanded and down when collapsed.
            @Override
            public View getGroupView(int GroupPos, boolean isExpanded,
                                     View convertView, ViewGroup parent) {
                LinearLayout ll = new LinearLayout(ExpandListActivity.this);
                View v = LayoutInflater.from(ExpandListActivity.this).inflate(R.layout.navigation_item, ll, false);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv_cc = (TextView) v.findViewById(R.id.tv_cc);
                tv_cc.setText(getGroup(GroupPos).toString());
                Drawable drawableLeft = getResources().getDrawable(R.drawable.uncheckpic);
                // setCompoundDrawables draws nothing for a drawable without bounds, so each one is
                // sized to its minimum width and height first.
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                if (isExpanded) {
                    Drawable drawable = getResources().getDrawable(R.drawable.upgray_arrow);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_cc.setCompoundDrawables(drawableLeft, null, drawable, null);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.downgray_arrow);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_cc.setCompoundDrawables(drawableLeft, null, drawable, null);
                }
                ll.addView(v);
                return ll;

            }

            // Builds an episode row from the shared list; the check mark mirrors ai.selected, so a
            // rebuilt row shows the stored state rather than a stale view.
            @Override
            public View getChildView(final int GroupPos, int ChildPos,
                                     final boolean isLastChild, View convertView, ViewGroup parent) {
                LinearLayout ll = new LinearLayout(ExpandListActivity.this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                View v = LayoutInflater.from(ExpandListActivity.this).inflate(R.layout.story_number_listitem4addhabit, ll, false);
                final AlbumItem ai = mArrayListAlbum.get(ChildPos);
                String album_name = ai.album_name;
                String name = ai.title;
                boolean favorite = ai.favorite;
                // Read before the next block overwrites ai.sort, so it holds the earlier value.
                final String s = ai.sort + "";
                String reslen = Tools.secToTime(ai.length);
                TextView storynumber = (TextView) v.findViewById(R.id.storynumber);
                TextView storytittle = (TextView) v.findViewById(R.id.storytittle);
                TextView view = (TextView) v.findViewById(R.id.tv_storylist);
                v.findViewById(R.id.img_checkimg).setVisibility(ai.selected ? View.VISIBLE : View.GONE);
                if (null != mArrayListAlbum && null != storynumber) {

                    // sort is reset to the one-based position, e.g. ChildPos 0 becomes episode 1
                    // and the label reads "第1集" with the formatted length.
                    ai.sort = ChildPos + 1;
                    storynumber.setText(album_name + " 第" + (ChildPos + 1) + "集 (" + reslen + ")");

                    if (Tools.isEmpty("")) {
                        storytittle.setText(name);
                    } else {
                        storytittle.setText("");
                    }
                }
                ll.addView(v);
                return ll;
            }

            @Override
            public boolean isChildSelectable(int GroupPos, int ChildPos) {
                return true;
            }

        };
        expandableListView = (ExpandableListView) this.findViewById(R.id.province);
        expandableListView.setAdapter(mAdapter);
        // The default indicator is removed because the group view draws its own arrows.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

                // Collapses every group except the one just opened, keeping the shared child list
                // in step with the only open group.
                int count = expandableListView.getExpandableListAdapter().getGroupCount();

                for (int j = 0; j < count; j++) {
                    if (j != groupPosition) {
                        expandableListView.collapseGroup(j);
                    }
                }

            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {


                boolean isExpanding = parent.isGroupExpanded(groupPosition);

                // A collapsed group is expanded only after its episodes have been loaded
                if (isExpanding) {
                    isExpanding = false;
                } else {
                    isExpanding = true;

                    // The album id of the tapped group selects which episodes are fetched.
                    getEpisode(mArrayList.get(groupPosition).id, groupPosition);
                }

                // Returning true consumes the tap so a collapsed group is not expanded by the list
                // itself; returning false lets an expanded group collapse normally.
                return isExpanding;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The toggle is decided by the row's visible check mark, which getChildView keeps
                // in line with the item's selected flag.
                final View checkMark = v.findViewById(R.id.img_checkimg);
                if (checkMark.getVisibility() == View.VISIBLE) {
                    checkMark.setVisibility(View.GONE);
                    // The position is bounds-checked because the shared list may have been
                    // replaced since the row was drawn.
                    if (null != mArrayListAlbum && childPosition < mArrayListAlbum.size()) {
                        mArrayListAlbum.get(childPosition).selected = false;
                    }
                } else {
                    // The current total is recounted across all albums before a new check is
                    // allowed.
                    mSelectedItems.clear();
                    mSelectedItems.addAll(mSelectedOther);

                    for (AlbumItem item : mArrayListAlbum) {
                        if (item.selected) {
                            mSelectedItems.add(item);
                        }
                    }


                    // In edit mode a check is added only when nothing is checked anywhere;
                    // otherwise the tap is ignored without a message.
                    if (isEdit) {
                        if (mSelectedItems.size() < 1) {
                            checkMark.setVisibility(View.VISIBLE);
                            if (null != mArrayListAlbum && childPosition < mArrayListAlbum.size()) {
                                mArrayListAlbum.get(childPosition).selected = true;
                            }
                        }

                    } else {
                        // At five checks a sixth tap is refused with a toast, e.g. four checked
                        // lets the fifth through and the next one is rejected.
                        if (mSelectedItems.size() >= 5) {

                            toastShow("最多只能选择5条");

                        } else {
                            checkMark.setVisibility(View.VISIBLE);
                            if (null != mArrayListAlbum && childPosition < mArrayListAlbum.size()) {
                                mArrayListAlbum.get(childPosition).selected = true;
                            }
                        }
                    }

                }


                // False reports the click as unhandled, leaving the list's default child-click
                // handling in place.
                return false;
            }
        });
    }


}
