/*
 * Shows one student device's profile and two swipeable tabs: the device's habits for the current
 * month, and a paged photo grid, with an indicator that slides between the tabs. onCreate reads
 * the device model from the Intent. It then runs initialize, initHandler, initListener and
 * InitViewPager, and finally starts both loads. Each load is a CustomAsyncTask: doInbackground
 * builds the request and onRecieveData merges the reply into an accumulated list, which a fill
 * method renders while switching the empty or failure view. Edit mode, toggled by tv_edittt, shows
 * the bottom bar and lets photos be ticked and deleted in one request. Tapping the header opens a
 * nickname dialog that sends a PUT.
 */
package com.dalvira.ybxtteacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.BabyHabitAdapter;
import com.dalvira.ybxtteacher.adapter.ImageGridAdapter2;
import com.dalvira.ybxtteacher.adapter.MyPagerAdapter;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.BabyHabit;
import com.dalvira.ybxtteacher.model.LeBabyHabitWrapper;
import com.dalvira.ybxtteacher.model.LePhotoItemWrapper;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.PhotoItem;
import com.dalvira.ybxtteacher.model.StudentDeviceModel;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.pulltorefresh.PullToRefreshLayout;
import com.dalvira.ybxtteacher.pulltorefresh.PullableGridView;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.RippleView;
import com.dalvira.ybxtteacher.view.RoundImageView;
import com.dalvira.ybxtteacher.widget.CustomCommonDialog;
import com.dalvira.ybxtteacher.widget.CustomEditDialogOne;
import com.dalvira.ybxtteacher.widget.MyViewPager;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;

/**
 * Acts as the click listener for every injected view marked click = true and as the pager's page
 * listener. Per-tab state is kept in parallel fields: names ending in 1 belong to the habit list,
 * names ending in 2 to the photo grid.
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class MyLoveListActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    @InjectView(id = R.id.select_cartoon, click = true)
    private RelativeLayout select_cartoon;
    @InjectView(id = R.id.select_radio, click = true)
    private RelativeLayout select_radio;
    @InjectView(id = R.id.tv_cartoon)
    private TextView tv_cartoon;
    @InjectView(id = R.id.tv_radio)
    private TextView tv_radio;
    // Tab indicator under the two titles. initialize sets its width to half the screen, and
    // onPageSelected slides it by offset.
    @InjectView(id = R.id.beacon)
    private ImageView beacon;
    // Holds page1 then page2, so index 0 is the habit list and index 1 is the photo grid.
    @InjectView(id = R.id.vpager)
    private MyViewPager vpager;
    @InjectView(id = R.id.home_top_background)
    private View home_top_background;
    // Its visibility serves as the edit-mode flag: the grid click handler and the tv_edittt case
    // both test isShown() to choose between viewing and selecting.
    @InjectView(id = R.id.bottomlyt)
    private LinearLayout bottomlyts;
    @InjectView(id = R.id.delete, click = true)
    private Button delete;
    @InjectView(id = R.id.select, click = true)
    private Button select;
    // Edit/cancel toggle; onPageSelected and InitViewPager show it only on the photo tab.
    @InjectView(id = R.id.tv_edittt, click = true)
    private TextView tv_edittt;

    // Page order here fixes the tab indices used by currIndex, onPageSelected and the
    // select_cartoon/select_radio cases.
    private List<View> views;
    private ListView listView1;
    private PullableGridView listView2;
    private LayoutInflater mInflater;
    private int screenW;
    // Set to half the screen width, the same as the beacon's width, so one translation moves the
    // indicator exactly one tab; for example, a 1080-pixel-wide screen gives 540.
    private int offset = 0;// 动画图片偏移量
    // onPageSelected reads the old value to pick the slide direction before overwriting it, and
    // the edit toggle reads it to decide whether to touch the photo adapter.
    private int currIndex = 0;// 当前页卡编号
    private DisplayMetrics dm = null;

    private View page1, page2;
    private PullToRefreshLayout refreshLayout1;
    private PullToRefreshLayout refreshLayout2;
    private int mLastpage = 1;
    // Sent as "page" by loadPhotoData; onLoadMore increments it before loading, while refresh and
    // reload reset it to 1.
    private int mLastpage2 = 1;

    private RippleView reloadRippleView1;
    private LinearLayout emptylayout1;
    private Button btnReload1;
    private ImageView img_defaultfail1;

    private RippleView reloadRippleView2;
    private LinearLayout emptylayout2;
    private Button btnReload2;
    private ImageView img_defaultfail2;

    // When true, the next successful habit reply empties mStoryArrayList before adding, so a
    // refresh replaces rows instead of appending; the photo flag works the same way and is reset
    // after every photo reply.
    public boolean isrefreshlist1 = false;
    public boolean isrefreshlist2 = false;

    // Comes from the "studentmodel" extra; machine_id is sent as macid by both loads, and id names
    // the device record in the nickname PUT.
    private StudentDeviceModel mStudentDeviceModel;
    //我的习惯
    private BabyHabitAdapter mStoryAdapter;
    private LeUser mLeUser;
    // Holds only the items of the most recent habit reply; mStoryArrayList accumulates them and is
    // the list passed to the adapter's constructor.
    private ArrayList<BabyHabit> mStoryAdapterList;
    private ArrayList<BabyHabit> mStoryArrayList;
    private LeBabyHabitWrapper mLeFavoriteItemWrapper1;

    private ImageGridAdapter2 mRadioAdapter;
    private ArrayList<PhotoItem> mRadioAdapterList;
    private ArrayList<PhotoItem> mRadioArrayList;
    // The last photo reply; fillPhotoList compares its total with the accumulated count to tell
    // when every page is in.
    private LePhotoItemWrapper mLeFavoriteItemWrapper2;

    @InjectView(id = R.id.home_face_img, click = true)
    private RoundImageView home_face_img;
    @InjectView(id = R.id.tv_desc, click = true)
    private TextView tv_desc;
    @InjectView(id = R.id.parentAccountIdTextView, click = true)
    private TextView parentAccountIdTextView;

    private ViewGroup.LayoutParams params;

    // Keyed by photo id and updated by grid taps in edit mode; deleteRadio itself reads the
    // isChecked flags on mRadioArrayList.
    private HashMap<Integer, PhotoItem> selectedImgs = new HashMap<Integer, PhotoItem>();

    // From the "isphoto" extra, default false; when true, InitViewPager opens on the photo tab.
    private boolean isphoto;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.mylovelist);
        setTitle("宝贝信息");
        findViewById(R.id.delete).setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);

        Intent it = getIntent();
        if (it != null) {
            // Without the extra the habits tab opens first.
            isphoto = it.getBooleanExtra("isphoto", false);
            mStudentDeviceModel = (StudentDeviceModel) it.getSerializableExtra("studentmodel");
            if (mStudentDeviceModel != null) {
                // The avatar is loaded only when its URL string is non-empty, so an empty value
                // leaves the layout's default image.
                if (Tools.isNotEmpty(mStudentDeviceModel.machine.avatar))
                    Picasso.with(this).load(mStudentDeviceModel.machine.avatar).into(home_face_img);

                // The nickname the teacher gave (nick_name) is shown before the device's own name.
                parentAccountIdTextView.setText(Tools.isNotEmpty(mStudentDeviceModel.nick_name)
                        ? mStudentDeviceModel.nick_name : mStudentDeviceModel.machine.name);
                tv_desc.setText("设备号: " + mStudentDeviceModel.machine_id);
            }
        }

        // Order matters: initialize creates the pages, refresh layouts and list buffers that
        // initListener and InitViewPager wire up, and that both loads append into.
        initialize();
        initHandler();
        initListener();
        InitViewPager();
        // 加载数据
        loadPhotoData();
        loadStoryData();
    }

    // The first call builds the adapter on mStoryArrayList and attaches it. Later calls notify it
    // and end both of refreshLayout1's animations with code 7. Afterwards the empty layout shows
    // one of three states: failure (reload button plus failure image), success with no rows (empty
    // image, no reload button), or hidden.
    private void fillLoveStoryList(boolean loadFail) {
        if (mStoryAdapter == null) {
            if (mStoryArrayList != null && !mStoryArrayList.isEmpty())
                mStoryAdapter = new BabyHabitAdapter(this, mStoryArrayList);
            else
                mStoryAdapter = new BabyHabitAdapter(this, mStoryArrayList);
            listView1.setAdapter(mStoryAdapter);
        } else {
            mStoryAdapter.notifyDataSetChanged();
            refreshLayout1.refreshFinish(7);
            refreshLayout1.loadmoreFinish(7);
        }
        if (loadFail) {
            emptylayout1.setVisibility(View.VISIBLE);
            btnReload1.setVisibility(View.VISIBLE);
            img_defaultfail1.setBackgroundResource(R.drawable.defailt_fail);
        } else if (mStoryAdapter.getCount() == 0) {
            emptylayout1.setVisibility(View.VISIBLE);
            btnReload1.setVisibility(View.GONE);
            img_defaultfail1.setBackgroundResource(R.drawable.empty_mylove);
        } else
            emptylayout1.setVisibility(View.GONE);
    }

    // Same structure as fillLoveStoryList, except that the finishing code depends on whether every
    // page of photos has been loaded.
    private void fillPhotoList(boolean loadFail) {
        if (mRadioAdapter == null) {
            if (mRadioArrayList != null && !mRadioArrayList.isEmpty())
                mRadioAdapter = new ImageGridAdapter2(this, mRadioArrayList);
            else
                mRadioAdapter = new ImageGridAdapter2(this, mRadioArrayList);
            listView2.setAdapter(mRadioAdapter);
        } else {
            mRadioAdapter.notifyDataSetChanged();
            // When the accumulated count equals the server's total, the layout is finished with 7
            // rather than SUCCEED. For example, a total of 20 fetched nine at a time reaches 20
            // after the third page (9 + 9 + 2).
            if (mRadioArrayList != null && mLeFavoriteItemWrapper2 != null
                    && mRadioArrayList.size() == mLeFavoriteItemWrapper2.total) {
                refreshLayout2.refreshFinish(7);
                refreshLayout2.loadmoreFinish(7);
            } else {
                refreshLayout2.refreshFinish(PullToRefreshLayout.SUCCEED);
                refreshLayout2.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }

        }
        if (loadFail) {
            emptylayout2.setVisibility(View.VISIBLE);
            btnReload2.setVisibility(View.VISIBLE);
            img_defaultfail2.setBackgroundResource(R.drawable.defailt_fail);
        } else {
            if (mRadioAdapter.getCount() == 0) {
                emptylayout2.setVisibility(View.VISIBLE);
                btnReload2.setVisibility(View.GONE);
                img_defaultfail2.setBackgroundResource(R.drawable.empty_mylove);
            } else
                emptylayout2.setVisibility(View.GONE);
        }
    }

    // Fetches the device's habits for the current month in a single request; no page number is
    // sent, so the reply is the whole month.
    private void loadStoryData() {
        CustomAsyncTask async = new CustomAsyncTask(this, new IAsyncTask() {

            @Override
            public ResponseResult doInbackground(Activity context) {
                // Falls back to the stored user when the app instance has none.
                if (null == mLeUser)
                    mLeUser = Tools.restoreLeUser();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String mCurDay = sdf.format(Calendar.getInstance().getTime());
                HashMap<String, Object> param_ = new HashMap<String, Object>();
                param_.put("sno", mLeUser.sno);
                param_.put("key", "YOUR_API_KEY");
                param_.put("macid", mStudentDeviceModel.machine_id);
                // The day is formatted as yyyy-MM-dd, and its first seven characters keep the
                // yyyy-MM part, so the server is asked for the whole month.
                if (Tools.isNotEmpty(mCurDay))
                    param_.put("date", mCurDay.substring(0, 7));

                String url = HttpUtils.API_URL + "/api/2.0/operation/teacher/habit/get_habits_for_mac";

                return HttpUtils.startRequest(url, param_, "GET");
            }

            @Override
            public void onRecieveData(Activity context,ResponseResult result) {
                // Only a successful reply with a non-empty body is parsed; anything else shows the
                // failure view.
                if (result.isSuccess() && Tools.isNotNullStr(result.data)) {
                    // Clears the previous reply's buffer; the field is then replaced by the new
                    // wrapper's list.
                    if (mStoryAdapterList != null)
                        mStoryAdapterList.clear();
                    if (isrefreshlist1) {
                        mStoryArrayList.clear();
                    }
                    mLeFavoriteItemWrapper1 = JsonSerializer.getInstance().deserialize(result.data, LeBabyHabitWrapper.class);
                    // The cast assumes the deserializer produced an ArrayList for data.
                    mStoryAdapterList = (ArrayList<BabyHabit>) mLeFavoriteItemWrapper1.data;
                    if (Tools.isNotEmpty(mStoryAdapterList)) {
                        mStoryArrayList.addAll(mStoryAdapterList);
                    }
                    fillLoveStoryList(false);
                } else {
                    fillLoveStoryList(true);
                }
            }
        });
        async.execute();
    }

    // Requests one page of the device's photos, nine per page, selected by mLastpage2; the reply
    // is appended unless isrefreshlist2 asks for a replace.
    private void loadPhotoData() {
        CustomAsyncTask async = new CustomAsyncTask(this, new IAsyncTask() {

            @Override
            public ResponseResult doInbackground(Activity context) {
                HashMap<String, Object> param_ = new HashMap<String, Object>();
                param_.put("page", mLastpage2);
                // Unlike the other tasks, this one does not restore mLeUser when it is null.
                param_.put("sno", mLeUser.sno);
                param_.put("key", "YOUR_API_KEY");
                param_.put("macid", mStudentDeviceModel.machine_id);
                param_.put("page_size", 9);

                String url = HttpUtils.API_URL + "/api/2.0/teacher/teacher_photo";

                return HttpUtils.startRequest(url, param_, "GET");
            }

            @Override
            public void onRecieveData(Activity context,ResponseResult result) {
                if (result.isSuccess() && Tools.isNotNullStr(result.data)) {
                    if (mRadioAdapterList != null)
                        mRadioAdapterList.clear();
                    if (isrefreshlist2) {
                        mRadioArrayList.clear();
                    }
                    // Keeping the wrapper lets fillPhotoList read total for the all-loaded check.
                    mLeFavoriteItemWrapper2 = JsonSerializer.getInstance().deserialize(result.data, LePhotoItemWrapper.class);
                    mRadioAdapterList = (ArrayList<PhotoItem>) mLeFavoriteItemWrapper2.data;
                    if (Tools.isNotEmpty(mRadioAdapterList)) {
                        mRadioArrayList.addAll(mRadioAdapterList);
                    }
                    fillPhotoList(false);
                } else {
                    // On failure the whole accumulated list is emptied before the failure view is
                    // shown, so the grid and the tap positions stay in step with an empty list.
                    mRadioArrayList.clear();
                    fillPhotoList(true);
                }
                // Reset after every reply so that later load-more calls append.
                isrefreshlist2 = false;
            }
        });
        async.execute();
    }

    // Creates the list buffers, sizes the indicator and inflates both pages, caching each page's
    // views because the loads, fill methods and listeners use them directly.
    private void initialize() {
        // Background tasks restore the user from storage when this returns null.
        mLeUser = MyTeacherApp.getInstance().getLeUser();
        this.mStoryAdapterList = new ArrayList<BabyHabit>();
        mRadioAdapterList = new ArrayList<>();
        this.mStoryArrayList = new ArrayList<BabyHabit>();
        mRadioArrayList = new ArrayList<>();

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;
        // Indicator width is half the screen, one slot per tab.
        params = beacon.getLayoutParams();
        params.width = screenW / 2;
        beacon.setLayoutParams(params);

        views = new ArrayList<View>();
        mInflater = LayoutInflater.from(this);
        // Inflated without a parent; MyPagerAdapter attaches the pages to the pager.
        page1 = mInflater.inflate(R.layout.pagelayout3, null);
        emptylayout1 = (LinearLayout) page1.findViewById(R.id.emptylayout);
        reloadRippleView1 = (RippleView) page1.findViewById(R.id.reloadRippleView);
        refreshLayout1 = (PullToRefreshLayout) page1.findViewById(R.id.refresh_view);
        img_defaultfail1 = (ImageView) page1.findViewById(R.id.img_defaultfail);
        btnReload1 = (Button) page1.findViewById(R.id.reload);
        listView1 = (ListView) page1.findViewById(R.id.content_views);
        listView1.setClickable(false);

        // The second page holds a PullableGridView under the same content_views id, hence the
        // different cast.
        page2 = mInflater.inflate(R.layout.pagelayout4, null);
        emptylayout2 = (LinearLayout) page2.findViewById(R.id.emptylayout);
        reloadRippleView2 = (RippleView) page2.findViewById(R.id.reloadRippleView);
        refreshLayout2 = (PullToRefreshLayout) page2.findViewById(R.id.refresh_view);
        listView2 = (PullableGridView) page2.findViewById(R.id.content_views);
        img_defaultfail2 = (ImageView) page2.findViewById(R.id.img_defaultfail);
        btnReload2 = (Button) page2.findViewById(R.id.reload);

        views.add(page1);
        views.add(page2);

        offset = screenW / 2;
    }

    private void InitViewPager() {
        // The pager listener is already registered by initListener, so setCurrentItem(1) can
        // itself trigger onPageSelected; the explicit call below ensures currIndex, the indicator
        // and the tab colours reflect the photo tab either way.
        vpager.setAdapter(new MyPagerAdapter(views));
        if (isphoto) {
            vpager.setCurrentItem(1);
            // the listener is set later: move the beacon and the tab colours to the photo tab here
            onPageSelected(1);
        } else {
            vpager.setCurrentItem(0);
            currIndex = 0;
        }
        // currIndex is already 1 here on the photo path, so the edit label shows only when
        // starting on photos.
        if (currIndex == 0)
            tv_edittt.setVisibility(View.GONE);
        else
            tv_edittt.setVisibility(View.VISIBLE);
    }

    private void initHandler() {
        // Assigns the handler field declared outside this class; the subclass only defers to the
        // default handling.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
    }

    // Both reload ripples act like a pull-down refresh: they reset the page, flag a replace and
    // reload. Grid taps open a zoom view or toggle selection, depending on edit mode.
    private void initListener() {
        // 添加监听事件
        vpager.setOnPageChangeListener(this);
        // 设置刷新监听事件
        refreshLayout1.setOnRefreshListener(new MyListener1());
        // 设置刷新监听事件
        refreshLayout2.setOnRefreshListener(new MyListener2());
        reloadRippleView1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mLastpage = 1;
                isrefreshlist1 = true;
                loadStoryData();
            }
        });
        reloadRippleView2.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                mLastpage2 = 1;
                isrefreshlist2 = true;
                loadPhotoData();
            }
        });
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            }
        });
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!bottomlyts.isShown()) {
                    Intent intent = new Intent(MyLoveListActivity.this, ImageZoomActivity2.class);
                    // Passes the whole accumulated list and the tapped index so the zoom screen
                    // can page through every loaded photo.
                    intent.putExtra("image_list", mRadioArrayList);
                    intent.putExtra("current_img_position", position);
                    startActivity(intent);
                } else {// 编辑状态时，可以选图片进行删除操作
                    // The position indexes mRadioArrayList directly, the list the grid adapter was
                    // built on.
                    PhotoItem item = mRadioArrayList.get(position);
                    if (item.isChecked) {
                        item.isChecked = false;
                        // The map is keyed by id, so an id already present is overwritten and then
                        // removed by id.
                        selectedImgs.remove(item.id);
                    } else {
                        item.isChecked = true;
                        selectedImgs.put(item.id, item);
                    }
                    mRadioAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // Shows the title bar's right button with the edit image; its click handler is empty.
    private void initUpRightBtn() {
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setBackgroundResource(R.drawable.edit_btn);
        getbtn_right().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar, nickname and device-number views share one case, so a tap on any of them
            // opens the rename dialog.
            case R.id.parentAccountIdTextView:
            case R.id.tv_desc:
            case R.id.home_face_img:
                final CustomEditDialogOne.Builder customBuilder = new CustomEditDialogOne.Builder(this);
                customBuilder.setTitle("修改设备昵称")
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog,
                                                        int which) {
                                        final String nickname = customBuilder.getEditText();
                                        // With an empty nickname nothing is sent and the dialog
                                        // stays open.
                                        if (Tools.isNotEmpty(nickname)) {
                                            CustomAsyncTask async = new CustomAsyncTask(MyLoveListActivity.this, new IAsyncTask() {

                                                @Override
                                                public ResponseResult doInbackground(Activity context) {
                                                    if (null == mLeUser)
                                                        mLeUser = Tools.restoreLeUser();
                                                    HashMap<String, Object> param_ = new HashMap<String, Object>();
                                                    param_.put("sno", mLeUser.sno);
                                                    param_.put("key", "YOUR_API_KEY");
                                                    param_.put("nick_name", nickname);
                                                    // Uses the HOST_API base, unlike the two loads, with
                                                    // the device record's id as the last path segment.
                                                    String url = HttpUtils.HOST_API + "/api/2.0/teacher/teacher_machine/" + mStudentDeviceModel.id;

                                                    return HttpUtils.startRequest(url, param_, "PUT");
                                                }

                                                @Override
                                                public void onRecieveData(Activity context,ResponseResult result) {
                                                    // Only on success is the dialog dismissed and the
                                                    // nickname stored in the model and the header; on
                                                    // failure the dialog stays open with the typed text.
                                                    if (result.isSuccess()) {
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }
                                                        mStudentDeviceModel.nick_name = nickname;
                                                        parentAccountIdTextView.setText(nickname);
                                                    }
                                                }
                                            });
                                            async.execute();
                                        }
                                    }
                                });
                // Skips showing the dialog while the activity is finishing, since its window would
                // be going away.
                if (!isFinishing()) {
                    customBuilder.create().show();
                }
                break;
            // Toggles edit mode. Entering shows the bottom bar, relabels the button and calls
            // setScanScroll(false) on the pager; leaving reverses each step.
            case R.id.tv_edittt:
                if (!bottomlyts.isShown()) {
                    bottomlyts.setVisibility(View.VISIBLE);
                    tv_edittt.setText("取消");
                    vpager.setScanScroll(false);
                    // The adapter changes only on the photo tab, and the edit label is visible
                    // only there.
                    if (currIndex == 1 && mRadioAdapter != null) {
                        mRadioAdapter.setEditable(true);
                        mRadioAdapter.notifyDataSetChanged();
                    }
                } else {
                    bottomlyts.setVisibility(View.GONE);
                    vpager.setScanScroll(true);
                    if (currIndex == 1 && mRadioAdapter != null) {
                        mRadioAdapter.setEditable(false);
                        // Unticks every loaded photo, so the next edit session starts with nothing
                        // ticked.
                        if (mRadioArrayList != null)
                            for (PhotoItem item : mRadioArrayList)
                                item.isChecked = false;
                        mRadioAdapter.notifyDataSetChanged();
                    }
                    tv_edittt.setText("编辑");
                }
                break;
            // Tab title taps only change the page; onPageSelected then moves the indicator and
            // recolours the titles.
            case R.id.select_cartoon:
                vpager.setCurrentItem(0);
                break;
            case R.id.select_radio:
                vpager.setCurrentItem(1);
                break;
            case R.id.delete:
                deleteRadio();
                break;
            case R.id.select:
                // 全选: ticks every photo shown
                if (mRadioAdapter != null) {
                    // Ticks only the photos loaded so far; later pages arrive unticked.
                    for (PhotoItem item : mRadioArrayList)
                        item.isChecked = true;
                    mRadioAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    // Counts the ticked photos. With none it shows a toast; otherwise a confirm dialog sends one
    // DELETE for all of them and removes them from the grid on success.
    private void deleteRadio() {
            int selectCount = 0;
            if (mRadioArrayList != null)
                for (PhotoItem item : mRadioArrayList) {
                    if (item != null && item.isChecked) {
                        selectCount++;
                    }
                }
            if (selectCount > 0) {
                CustomCommonDialog.Builder cdb = new CustomCommonDialog.Builder(MyLoveListActivity.this);
                cdb.setMessage("确定删除吗？").setTitle("删除提示")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog, int id) {
                                if (mRadioArrayList != null && !mRadioArrayList.isEmpty()) {
                                    final List<PhotoItem> selectedRecordings = new ArrayList<PhotoItem>();
                                    // Ids are joined with a comma after each one, then the last
                                    // character is cut; ids 4 and 9 give "4,9," and then "4,9".
                                    String storyIds = "";
                                    for (PhotoItem item : mRadioArrayList) {
                                        if (item.isChecked) {
                                            selectedRecordings.add(item);
                                            storyIds = storyIds + item.id;
                                            storyIds = storyIds + ",";
                                        }
                                    }
                                    if (Tools.isNotEmpty(storyIds)) {
                                        storyIds = storyIds.substring(0, storyIds.length()
                                                - 1);
                                    }
                                    if (selectedRecordings.size() > 0) {
                                        // The loading indicator covers the request; dismissLoading
                                        // in onRecieveData runs on success and on failure alike.
                                        showloading("");
                                        final String finalStoryIds = storyIds;
                                        CustomAsyncTask async = new CustomAsyncTask(MyLoveListActivity.this, new IAsyncTask() {

                                            @Override
                                            public ResponseResult doInbackground(Activity context) {
                                                if (null == mLeUser)
                                                    mLeUser = Tools.restoreLeUser();

                                                HashMap<String, Object> param_ = new HashMap<String, Object>();
                                                param_.put("sno", mLeUser.sno);
                                                param_.put("key", "YOUR_API_KEY");
                                                String url = HttpUtils.HOST_API + "/api/2.0/teacher/teacher_photo/" + finalStoryIds;

                                                return HttpUtils.startRequest(url, param_, "DELETE");
                                            }

                                            @Override
                                            public void onRecieveData(Activity context,ResponseResult result) {
                                                if (result != null && result.isSuccess()) {
                                                    // Removes each deleted item through the adapter and
                                                    // then clears the adapter's selection; the toast
                                                    // appears only when the reply carries a body.
                                                    for(PhotoItem rItem : selectedRecordings){
                                                        mRadioAdapter.remove(rItem);
                                                    }
                                                    mRadioAdapter.removeSelection();
                                                    if (Tools.isNotNullStr(result.data)) {
                                                        Toast.makeText(MyLoveListActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                                dismissLoading();
                                            }
                                        });
                                        async.execute();
                                    }
                                    // The confirm dialog closes straight away, before the request
                                    // completes.
                                    dialog.dismiss();
                                }
                            }
                        });
                cdb.create().show();
            } else {
                toastShow("未选中任何条目!");
            }
    }

    // Pull-down reloads the month's habits from scratch. Load-more only ends both animations with
    // code 7, because the habit request has no page parameter.
    class MyListener1 implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mLastpage = 1;
            isrefreshlist1 = true;
            loadStoryData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            isrefreshlist1 = false;
            refreshLayout1.refreshFinish(7);
            refreshLayout1.loadmoreFinish(7);
        }
    }

    // Pull-down restarts the photos at page 1 with a replace. Load-more advances one page and
    // appends.
    class MyListener2 implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            mLastpage2 = 1;
            isrefreshlist2 = true;
            loadPhotoData();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            mLastpage2++;
            isrefreshlist2 = false;
            loadPhotoData();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    // Slides the indicator only when moving from the other tab: for example, going from 0 to 1
    // with an offset of 540 translates it from 0 to 540 over 200 ms. Re-selecting the current tab
    // leaves animation null, so the indicator stays put.
    @Override
    public void onPageSelected(int position) {
        Animation animation = null;
        switch (position) {
            case 0:
                if (currIndex == 1) {
                    animation = new TranslateAnimation(offset, 0, 0, 0);
                }
                tv_edittt.setVisibility(View.GONE);
                tv_cartoon.setTextColor(0xff36c9c0);
                tv_radio.setTextColor(getResources().getColor(R.color.text_dark_gray));
                break;
            case 1:
                if (currIndex == 0) {
                    animation = new TranslateAnimation(0, offset, 0, 0);
                }
                tv_edittt.setVisibility(View.VISIBLE);
                tv_cartoon.setTextColor(getResources().getColor(R.color.text_dark_gray));
                tv_radio.setTextColor(0xff36c9c0);
                break;
        }
        // Updated only after both cases have read the old value to choose a direction.
        currIndex = position;
        if (animation != null) {
            // setFillAfter keeps the indicator at its end position, because the layout itself
            // never moves.
            animation.setFillAfter(true);
            animation.setDuration(200);
            beacon.startAnimation(animation);
        }
    }
}
