/*
 * Lets the user pick episodes from a category's albums and return them to the calling screen.
 * onCreate reads the category from the intent and calls loadData, which fetches the albums, caches
 * the raw array under the category name and then builds the list in setView. Tapping a closed
 * group calls getEpisode, which loads that album's episodes into the one child list that every
 * group shares, and expands the group only after the data arrives. Checked episodes of the
 * previous album are moved to mSelectedOther and restored by id when that album is loaded again.
 * The submit button merges both lists and returns them as the "selectdata" extra.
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
import com.dalvira.ybxtteacher.model.CartoonVo;
import com.dalvira.ybxtteacher.model.CategoryItem;
import com.dalvira.ybxtteacher.model.CustomAlbumItem;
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

public class CustomExpandListActivity extends BaseActivity {
    ExpandableListView expandableListView;
    private CategoryItem categoryItem = null;
    /**
     * Albums of the category, one per group, indexed by group position.
     */
    private ArrayList<CartoonVo> mArrayList = null;
    /**
     * Rebuilt from scratch on each child tap and on submit, so it only holds a snapshot.
     */
    ArrayList<CustomAlbumItem> mSelectedItems = new ArrayList<>();// 选中的item
    /** Checked episodes of albums other than the one loaded in mArrayListAlbum. */
    private ArrayList<CustomAlbumItem> mSelectedOther = new ArrayList<>();
    /**
     * Episodes of the album loaded last; shared by every group, so getChildrenCount reports its
     * size for any group.
     */
    private ArrayList<CustomAlbumItem> mArrayListAlbum = null;
    ExpandableListAdapter mAdapter = null;
    private String title;
    private JSONArray jsonArr;
    private ACache mCache;
    /**
     * Read from the "isEdit" extra; when true a tap checks an episode only while nothing is
     * checked, which limits the choice to one.
     */
    private boolean isEdit;

    /**
     * Requests page 1 with up to 50 albums; doInbackground sends the request and onRecieveData
     * rebuilds mArrayList from the "data" array and then builds the list.
     */
    private void loadData() {
        new CustomAsyncTask(CustomExpandListActivity.this, new IAsyncTask() {

            @Override
            public void onRecieveData(Activity activity, ResponseResult result) {
                if (result.isSuccess()) {
                    if (Tools.isNotNullStr(result.data)) {

                        try {
                            JSONObject js = new JSONObject(result.data);
                            String data = js.optString("data");
                            final JSONArray array = new JSONArray(data);
                            // The cache write runs on its own thread, while the callback goes on
                            // parsing the same array; the cache key is title, the category name.
                            new Thread() {
                                @Override
                                public void run() {
                                    if (null != jsonArr) {
                                        mCache.remove(title);
                                    }
                                    mCache.put(title, array);
                                }
                            }.start();

                            // Cleared first so that a repeated load does not duplicate groups.
                            mArrayList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.opt(i);
                                // Entries whose string form is empty are skipped; each other entry
                                // becomes one CartoonVo, that is, one group.
                                if (Tools.isNotEmpty(obj.toString())) {
                                    CartoonVo itemVo = JsonSerializer.getInstance().deserialize(obj.toString(), CartoonVo.class);
                                    mArrayList.add(itemVo);
                                }
                            }
                        } catch (Exception ex) {

                        }

                        // Reached even when parsing threw, so the list is built from whatever
                        // albums were added before the failure.
                        setView();
                    }
                }
            }

            @Override
            public ResponseResult doInbackground(Activity activity) {
                // Falls back to the stored user when the app holds none; lu.sno is then read
                // directly.
                LeUser lu = MyTeacherApp.getInstance().getLeUser();
                if (lu == null) {
                    lu = Tools.restoreLeUser();
                }

                HashMap<String, Object> param_ = new HashMap<String, Object>();
                param_.put("sno", lu.sno);
                // Without a category the category_id parameter is left out.
                if (categoryItem != null)
                    param_.put("category_id", categoryItem.id);
                param_.put("page", 1);
                param_.put("page_size", 50);
                param_.put("key", "YOUR_API_KEY");

                return HttpUtils.startRequest("" + HttpUtils.HOST_API + "/api/2.0/catalog/teacher/album", param_, "GET");
            }
        }).execute();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main22);

        mCache = ACache.get(this);
        mArrayList = new ArrayList<CartoonVo>();
        mArrayListAlbum = new ArrayList<CustomAlbumItem>();

        mTvUpright.setText("提交");
        // Submit gathers the checked episodes of all albums and returns them only when there are
        // between one and five.
        mTvUpright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked episodes of the loaded album and of those opened before.
                mSelectedItems.clear();
                // Parked selections come first, then the checked items of the loaded album; for
                // example 2 parked plus 3 checked gives 5 and is accepted, while 6 is rejected.
                mSelectedItems.addAll(mSelectedOther);
                for (CustomAlbumItem item : mArrayListAlbum) {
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
                    // The ArrayList travels as a Serializable extra, so CustomAlbumItem must be
                    // serializable.
                    resultIntent.putExtra("selectdata", mSelectedItems);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }

            }
        });

        mTvUpright.setVisibility(View.VISIBLE);
        mTvUpright.setTextColor(Color.WHITE);

        Intent intent = getIntent();
        // loadData runs only when a category is passed; otherwise no adapter is ever set.
        if (intent.getSerializableExtra("categoryitem") != null) {
            categoryItem = (CategoryItem) intent.getSerializableExtra("categoryitem");
            title = categoryItem.name;
            setTitle(categoryItem.name);

            loadData();
        }
        // Defaults to false when the extra is absent.
        isEdit = getIntent().getExtras().getBoolean("isEdit",false);
    }

    /**
     * Loads up to 50 episodes of album_id into the shared child list; groupPosition is used to
     * name episodes and to expand the right group once the data is in.
     */
    private void getEpisode(final int album_id, final int groupPosition) {
        // 获取剧集
        new CustomAsyncTask(this, new IAsyncTask() {

            @Override
            public void onRecieveData(Activity activity, ResponseResult result) {
                if (result.isSuccess()) {
                    if (Tools.isNotNullStr(result.data)) {
                        try {
                            JSONObject js = new JSONObject(result.data);
                            String data = js.optString("data");
                            JSONArray array = new JSONArray(data);
                            // One list serves every group, so loading another album replaces the
                            // previous album's episodes.
                            // Checked episodes of the album shown so far are kept aside, and
                            // taken back when that album is opened again.
                            for (CustomAlbumItem item : mArrayListAlbum) {
                                if (item.selected) {
                                    mSelectedOther.add(item);
                                }
                            }
                            // Cleared only after the checked items were parked, so no selection is
                            // lost when the list is replaced.
                            mArrayListAlbum.clear();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.opt(i);
                                if (Tools.isNotEmpty(obj.toString())) {
                                    CustomAlbumItem itemVo = JsonSerializer.getInstance().deserialize(obj.toString(), CustomAlbumItem.class);
                                    // Episodes without an album name take the name of their group,
                                    // which the child label shows.
                                    if (Tools.isEmpty(itemVo.album_name))
                                        itemVo.album_name = mArrayList.get(groupPosition).name;
                                    mArrayListAlbum.add(itemVo);
                                }
                            }
                        } catch (Exception ex) {
                        }
                        // Any parked item whose id matches a newly loaded episode marks that
                        // episode checked and is removed from mSelectedOther, so it is not counted
                        // twice at submit. The loop runs backward so that removing index k does
                        // not skip the next element.
                        for (CustomAlbumItem item : mArrayListAlbum) {
                            for (int k = mSelectedOther.size() - 1; k >= 0; k--) {
                                if (mSelectedOther.get(k).id == item.id) {
                                    item.selected = true;
                                    mSelectedOther.remove(k);
                                }
                            }
                        }
                        // Expanding fires onGroupExpand, which collapses every other group.
                        expandableListView.expandGroup(groupPosition);
                    }
                } else {
                    // On failure any non-empty response text is shown as a toast.
                    if (Tools.isNotNullStr(result.data))
                        Toast.makeText(CustomExpandListActivity.this, result.data, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public ResponseResult doInbackground(Activity activity) {
                LeUser lu = MyTeacherApp.getInstance().getLeUser();
                if (lu == null)
                    lu = Tools.restoreLeUser();

                HashMap<String, Object> param_ = new HashMap<String, Object>();
                param_.put("sno", lu.sno);
                param_.put("key", "YOUR_API_KEY");
                param_.put("album_id", album_id);
                param_.put("page", 1);
                param_.put("page_size", 50);
                return HttpUtils.startRequest("" + HttpUtils.HOST_API + "/api/2.0/catalog/teacher/episode", param_, "GET");
            }
        }).execute();
    }

    /**
     * 设置View
     */
    private void setView() {
        // The adapter reads mArrayList and mArrayListAlbum directly, so their changes show when
        // the list next draws.
        mAdapter = new BaseExpandableListAdapter() {
            private String[][] city = {
                    {"郑州市", "开封市", "新乡市", "安阳市", "南阳市"},
                    {"石家庄市", "邯郸市", "保定市", "廊坊市"},
                    {"济南市", "青岛市", "日照市", "烟台市", "威海市"},
                    {"太原市", "大同市", "晋城市", "吕梁市", "长治市"}};

            TextView getTextView() {
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 64);
                TextView textView = new TextView(CustomExpandListActivity.this);
                textView.setLayoutParams(lp);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(36, 0, 0, 0);
                textView.setTextSize(20);
                textView.setTextColor(Color.BLACK);
                return textView;
            }

            @Override
            public int getGroupCount() {
                return mArrayList.size();
            }

            @Override
            public Object getGroup(int groupPosition) {
                return mArrayList.get(groupPosition).name;
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            // Every group reports the size of the loaded album; keeping one group open at a time
            // means that only the group whose album was loaded shows children.
            @Override
            public int getChildrenCount(int groupPosition) {
                return mArrayListAlbum.size();
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                // A position past the end yields placeholder text instead of throwing.
                return childPosition < mArrayListAlbum.size() ? mArrayListAlbum.get(childPosition).album_name : "数据错误";
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // Builds a new row on each call; convertView is not reused.
                LinearLayout ll = new LinearLayout(CustomExpandListActivity.this);
                View v = LayoutInflater.from(CustomExpandListActivity.this).inflate(R.layout.navigation_item, ll, false);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv_cc = (TextView) v.findViewById(R.id.tv_cc);
                tv_cc.setText(getGroup(groupPosition).toString());

                // setCompoundDrawables draws only drawables that have bounds, so each icon gets
                // bounds equal to its minimum size; the right arrow points up when the group is
                // expanded and down when it is not.
                Drawable drawableLeft = getResources().getDrawable(R.drawable.uncheckpic);// 左边
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(),
                        drawableLeft.getMinimumHeight());
                if (isExpanded) {
                    Drawable drawable = getResources().getDrawable(R.drawable.upgray_arrow);// 右边
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tv_cc.setCompoundDrawables(drawableLeft, null, drawable, null);

                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.downgray_arrow);// 右边
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    tv_cc.setCompoundDrawables(drawableLeft, null, drawable, null);

                }

                ll.addView(v);
                return ll;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                LinearLayout ll = new LinearLayout(CustomExpandListActivity.this);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                View v = LayoutInflater.from(CustomExpandListActivity.this).inflate(
                        R.layout.story_number_listitem4addhabit, ll, false);

                // The child is taken by position from the shared list, whatever groupPosition is.
                final CustomAlbumItem ai = mArrayListAlbum.get(childPosition);
                String album_name = ai.album_name;
                String name = ai.title;
                boolean favorite = ai.favorite;
                String s = ai.sort + "";
                String reslen = Tools.secToTime(ai.length);
                TextView storynumber, storytittle, view;
                storynumber = (TextView) v.findViewById(R.id.storynumber);
                storytittle = (TextView) v.findViewById(R.id.storytittle);
                view = (TextView) v.findViewById(R.id.tv_storylist);
                // The check mark follows the item's selected flag, so a redrawn row keeps its
                // checked state.
                v.findViewById(R.id.img_checkimg).setVisibility(ai.selected ? View.VISIBLE : View.GONE);

                if (null != mArrayListAlbum && null != storynumber) {
                    // sort is overwritten with the one-based position on every draw; for
                    // childPosition 2 the label reads the album name, then "第3集", then the
                    // duration in brackets.
                    ai.sort = childPosition + 1;
                    storynumber.setText(album_name + " 第" + (childPosition + 1) + "集 " + "(" + reslen + ")");
                    if (Tools.isEmpty("")) {
                        storytittle.setText(name);
                    } else
                        storytittle.setText("");
                }
                ll.addView(v);
                return ll;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        };
        expandableListView = (ExpandableListView) findViewById(R.id.province);
        expandableListView.setAdapter(mAdapter);
        expandableListView.setGroupIndicator(null);

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        // Only one group may be open because all groups show the same child list.
        expandableListView
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // keep only one group expanded at a time
                        int count = expandableListView
                                .getExpandableListAdapter().getGroupCount();
                        for (int j = 0; j < count; j++) {
                            if (j != groupPosition) {
                                expandableListView.collapseGroup(j);
                            }
                        }

                    }
                });

        // A tap on a closed group is consumed (true) and fetches the episodes, and the group opens
        // when they arrive; a tap on an open group returns false, so the list collapses it as
        // usual.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                boolean isExpanded = parent.isGroupExpanded(groupPosition);

                if (!isExpanded) {
                    getEpisode(mArrayList.get(groupPosition).id, groupPosition);

                    return true;
                }

                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // The toggle goes by whether the row's check mark is visible, and the item's
                // selected flag is updated to match.
                final View checkMark = v.findViewById(R.id.img_checkimg);

                if (checkMark.getVisibility() == View.VISIBLE) {
                    checkMark.setVisibility(View.GONE);
                    if (null != mArrayListAlbum && childPosition < mArrayListAlbum.size()) {
                        mArrayListAlbum.get(childPosition).selected = false;
                    }
                } else {

                    // Counts the current selections across all albums before a new one is allowed.
                    mSelectedItems.clear();
                    mSelectedItems.addAll(mSelectedOther);
                    for (CustomAlbumItem item : mArrayListAlbum) {
                        if (item.selected) {
                            mSelectedItems.add(item);
                        }
                    }
                    // In edit mode an episode is checked only when nothing is checked yet;
                    // otherwise the tap has no effect.
                    if(isEdit){
                        if(mSelectedItems.size()<1) {
                            checkMark.setVisibility(View.VISIBLE);
                            if (null != mArrayListAlbum && childPosition < mArrayListAlbum.size()) {
                                mArrayListAlbum.get(childPosition).selected = true;
                            }
                        }
                    }else{
                        // Otherwise the limit is five; with 4 checked a fifth is allowed, and with
                        // 5 a toast is shown and nothing changes.
                        if(mSelectedItems.size()>=5){
                            toastShow("最多只能选择5条");
                        }else {
                            checkMark.setVisibility(View.VISIBLE);
                            if (null != mArrayListAlbum && childPosition < mArrayListAlbum.size()) {
                                mArrayListAlbum.get(childPosition).selected = true;
                            }
                        }
                    }
                }
                // Returning false leaves the list's default child-click handling in place.
                return false;
            }

        });
    }
}
