/*
 * Builds a story tab with three sections loaded from the HTTP API: a horizontal row of recommended
 * stories, a horizontal row of picture-book albums, and a vertical list of story collections. It
 * also shows a device status bar driven by socket callbacks. onCreate registers the socket
 * listeners, takes the user from the application, finds the section views, and then starts three
 * separate CustomAsyncTask requests. Each task parses its own JSON reply and rebuilds only its own
 * section. Pulling to refresh repeats the three requests, and onDestroy removes the listeners that
 * bindService added.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.BannerAdapter;
import com.dalvira.ybxtteacher.adapter.CategoryGridViewAdapter;
import com.dalvira.ybxtteacher.adapter.DubStoryListAdapter;
import com.dalvira.ybxtteacher.enums.MediaType;
import com.dalvira.ybxtteacher.enums.PlayState;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.intface.IMParseListener;
import com.dalvira.ybxtteacher.model.CarlaClassicVo;
import com.dalvira.ybxtteacher.model.CartoonVo;
import com.dalvira.ybxtteacher.model.LeBanner;
import com.dalvira.ybxtteacher.model.LeHotRecomStory;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.StoryCollectionItem;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.pulltorefresh.PullToRefreshLayout;
import com.dalvira.ybxtteacher.socket.SocketThreadManager;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ImageLoader;
import com.dalvira.ybxtteacher.util.LeConfig;
import com.dalvira.ybxtteacher.util.OnDataReceivedListener;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.HorizontalIndicator;
import com.dalvira.ybxtteacher.view.ListViewForScrollView;
import com.dalvira.ybxtteacher.view.visualizer.FrequencyDistributionBarView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讲故事菜单：
 * 热门推荐、绘本故事、配音故事
 */
public class TabTellStoryActivity extends BaseActivity
        implements CategoryGridViewAdapter.OnGridItemClickListener,
        BannerAdapter.OnBannerClickListener,
        AbsListView.OnScrollListener,
        View.OnClickListener,
        PullToRefreshLayout.OnRefreshListener,
        IMParseListener, OnDataReceivedListener {

    /**
     * Used as the page name for MobclickAgent, started in onResume and ended in onPause.
     */
    private static final String TAG = TabTellStoryActivity.class.getSimpleName();

    private String xml = "";

    @InjectView(id = R.id.dub_story_catalog_listview)
    private ListViewForScrollView dubCatelogListview;
    
    @InjectView(click = true, id = R.id.img_back)
    private View img_back;
    @InjectView(click = true, id = R.id.tv_editbox)
    private View tv_editbox;
    /**
     * Frequency bar whose playing state mirrors the device; onPlayMedia, onRemoteLogin,
     * onNetWorkDisconn and onResume switch it.
     */
    @InjectView(click = true, id = R.id.device_stateview)
    private FrequencyDistributionBarView device_stateview;

    @InjectView(id = R.id.dub_recommand_story_layout)
    private View recommendView;
    /**
     * The views below belong to the recommend section; initView finds them inside recommendView.
     */
    private TextView recommendTv;
    private HorizontalScrollView mRecommendHSV;
    private HorizontalIndicator mRecommendHI;
    private ImageView mRecommendIconImg;
    private LinearLayout mRecommendRootLayout;
    private ImageView recommendMoreImg;

    @InjectView(id = R.id.dub_book_story_layout)
    private View bookView;
    /**
     * Same structure as the recommend section, found inside bookView.
     */
    private TextView bookTv;
    private HorizontalScrollView mBookHSV;
    private HorizontalIndicator mBookHI;
    private ImageView mBookIconImg;
    private LinearLayout mBookRootLayout;
    private ImageView bookMoreImg;

    @InjectView(id = R.id.refresh_view)
    private PullToRefreshLayout pullToRefreshLayout;

    /**
     * Created lazily on the first Picasso error in either row, then reused by every later
     * fallback.
     */
    private ImageLoader mImageLoader;
    /**
     * Filled from the application in initialize; each request restores it through
     * Tools.restoreLeUser when it is still null, because its sno is sent with every call.
     */
    private LeUser mLeUser;

    /**
     * Replaced by each successful recommend reply; it stays null until the first reply that
     * carries data.
     */
    private ArrayList<LeHotRecomStory> mRecommendStroyList = null;
    /**
     * Created empty in initialize; each book reply clears it and appends the parsed albums.
     */
    private ArrayList<CartoonVo> mBookStoryList = null;
    /**
     * Holds the full parsed reply, including collections with no stories; only the filtered copy
     * reaches the adapter.
     */
    private ArrayList<StoryCollectionItem> storyCollectionList = null;

    private DubStoryListAdapter dubStoryListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initialize creates the lists the callbacks write into, and initView
        // finds the section layouts they fill, so both must run before loadData starts any
        // request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_tellstory_fragment);

        hideTitleView();

        bindService();
        initialize();
        initView();
        initListener();

        loadData();
    }

    private void bindService() {
        // The socket hands device events and its messages to this page until onDestroy.
        SocketThreadManager.getInstance().setDeviceStateListener(this);
        SocketThreadManager.getInstance().setDataReceivedListener(this);
    }

    private void initView() {
        // The search box shares the CommonUtil.VIEW_TOUCH_DARK touch handler that the covers also
        // use.
        tv_editbox.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
        //初始化热门推荐UI
        mRecommendRootLayout = (LinearLayout) recommendView.findViewById(R.id.h_layout);
        recommendTv = (TextView) recommendView.findViewById(R.id.catelog_title_tv);
        mRecommendIconImg = (ImageView) recommendView.findViewById(R.id.icon_img);
        mRecommendIconImg.setVisibility(View.GONE);
        recommendTv.setText("热门推荐");
        recommendMoreImg = (ImageView) recommendView.findViewById(R.id.more_img);
        mRecommendHSV = (HorizontalScrollView) recommendView.findViewById(R.id.h_scrollview);
        mRecommendHI = (HorizontalIndicator) recommendView.findViewById(R.id.h_indicator);
        // This listener is added once here; every load only replaces the covers.
        mRecommendHSV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // The indicator is hidden when the row's content is narrower than the screen,
                // since then there is nothing to scroll. Otherwise maxX is the content width minus
                // the screen width plus 5; for example 1500 and 1080 give 425, so scrolling to 425
                // reaches the end of the range.
                int deltaX = mRecommendHSV.getScrollX();
                DisplayMetrics metric = getResources().getDisplayMetrics();
                if (mRecommendHSV.getChildAt(0).getMeasuredWidth() < metric.widthPixels) {
                    mRecommendHI.setVisibility(View.GONE);
                } else {
                    mRecommendHI.setVisibility(View.VISIBLE);
                    int maxX = mRecommendHSV.getChildAt(0).getMeasuredWidth() - metric.widthPixels + 5;
                    mRecommendHI.onScrollChanged(deltaX, maxX);
                }
            }
        });
        //初始化绘本推荐UI
        mBookHSV = (HorizontalScrollView) bookView.findViewById(R.id.h_scrollview);
        mBookHI = (HorizontalIndicator) bookView.findViewById(R.id.h_indicator);

        mBookHSV.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // Same range arithmetic as the recommend row, but without the narrow-content
                // check, so this indicator stays in its layout state.
                int deltaX = mBookHSV.getScrollX();
                DisplayMetrics metric = getResources().getDisplayMetrics();
                int maxX = mBookHSV.getChildAt(0).getMeasuredWidth() - metric.widthPixels + 5;
                mBookHI.onScrollChanged(deltaX, maxX);
            }
        });
        recommendMoreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PrivateStoryActivity and passes the section title under "titles" for its
                // header.
                Intent intent = new Intent();
                intent.setClass(TabTellStoryActivity.this, PrivateStoryActivity.class);
                intent.putExtra("titles", "热门推荐");//头部名字
                startActivity(intent);
            }
        });

        mBookIconImg = (ImageView) bookView.findViewById(R.id.icon_img);
        mBookIconImg.setVisibility(View.GONE);
        bookTv = (TextView) bookView.findViewById(R.id.catelog_title_tv);
        bookTv.setText("绘本故事");
        bookMoreImg = (ImageView) bookView.findViewById(R.id.more_img);
        bookMoreImg.setOnClickListener(new View.OnClickListener() {
            // The book section's more button has an empty handler, so tapping it does nothing.
            @Override
            public void onClick(View v) {
            }
        });
        mBookRootLayout = (LinearLayout) bookView.findViewById(R.id.h_layout);
    }

    /*** 转化为推荐故事数据实体 ***/
    private CarlaClassicVo convert2CarlaClassicVo(LeHotRecomStory recommendStroy) {
        // Copies the shared fields one by one and sets agefrom and ageto to 0, since the recommend
        // entity supplies no age range; a null input returns null.
        CarlaClassicVo ccv = null;
        if (null == recommendStroy) {
            return ccv;
        }
        LeHotRecomStory lhr = recommendStroy;
        ccv = new CarlaClassicVo();
        ccv.id = lhr.id;
        ccv.category_id = lhr.category_id;
        ccv.catalog = lhr.catalog;
        ccv.name = lhr.name;
        ccv.cover = lhr.cover;
        ccv.url = lhr.url;
        ccv.enabled = lhr.enabled;
        ccv.sort = lhr.sort;
        ccv.length = lhr.length;
        ccv.agefrom = 0;
        ccv.ageto = 0;
        ccv.lines = lhr.lines;
        ccv.created_at = lhr.created_at;
        ccv.updated_at = lhr.updated_at;
        ccv.deleted_at = lhr.deleted_at;
        ccv.followers = lhr.followers;
        ccv.corner_icon = lhr.corner_icon;
        ccv.author = lhr.author;
        ccv.tags = lhr.tags;
        return ccv;
    }

    private void setRecommendStoryView(final List<LeHotRecomStory> rList) {
        // Clears the old covers first; the list itself must be non-null, because size() is read
        // without a check.
        mRecommendRootLayout.removeAllViews();
        int size = rList.size();
        for (int i = 0; i < size; i++) {
            final LeHotRecomStory lhr = rList.get(i);
            View hChild = LayoutInflater.from(this)
                    .inflate(R.layout.horizontallist_item, null);
            final ImageView coverImg = (ImageView) hChild.findViewById(R.id.img);
            ImageView play_state_img = (ImageView) hChild.findViewById(R.id.play_state_img);
            // The play-state badge is hidden on every recommend item.
            play_state_img.setVisibility(View.GONE);
            // The cover's click handler is empty, so tapping a cover changes nothing apart from
            // the shared touch handler.
            coverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            coverImg.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
            TextView titleTv = (TextView) hChild.findViewById(R.id.tittle);
            titleTv.setText(lhr.name);
            // An item with an empty cover URL gets no image request, so its cover keeps whatever
            // the inflated layout shows.
            if (Tools.isNotEmpty(lhr.cover)) {
                // Picasso fits and center-crops the image, and shows default_cover while loading
                // and on error. On error, the callback also retries the same URL through
                // ImageLoader.
                Picasso.with(this).load(lhr.cover)
                        .fit()
                        .centerCrop()
                        .placeholder(getResources().getDrawable(R.drawable.default_cover))
                        .error(getResources().getDrawable(R.drawable.default_cover))
                        .into(coverImg, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                if (mImageLoader == null) {
                                    mImageLoader = new ImageLoader(TabTellStoryActivity.this);
                                }
                                mImageLoader.DisplayImage(lhr.cover, coverImg, false);
                            }
                        });
            }
            // Items take MATCH_PARENT width with 5 dp converted to pixels on the left and right.
            LinearLayout.LayoutParams params_image = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params_image.setMargins(Tools.getPixelByDip(TabTellStoryActivity.this, 5),
                    0, Tools.getPixelByDip(TabTellStoryActivity.this, 5), 0);
            hChild.setLayoutParams(params_image);
            // Items are appended to the row, emptied above, so a reload does not repeat them.
            mRecommendRootLayout.addView(hChild);
        }
    }

    // 显示绘本故事列表
    private void setBookStoryView(final List<CartoonVo> bookList) {
        // Cleared before the empty check, so an empty reply leaves the row blank instead of
        // showing the previous albums.
        mBookRootLayout.removeAllViews();
        // A null or empty list adds no items.
        if (Tools.isEmpty(bookList)) {
            return;
        } else if (bookList.isEmpty()) {
            return;
        }
        int size = bookList.size();
        for (int i = 0; i < size; i++) {
            final CartoonVo cv = bookList.get(i);
            View hChild = LayoutInflater.from(this)
                    .inflate(R.layout.illustsotryitem, null);
            final ImageView coverImg = (ImageView) hChild.findViewById(R.id.cover);
            TextView titleTv = (TextView) hChild.findViewById(R.id.title);
            coverImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            coverImg.setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
            titleTv.setText(cv.name);
            // Same loading path as the recommend covers: Picasso first, then ImageLoader with the
            // same URL if Picasso fails.
            if (Tools.isNotEmpty(cv.cover)) {
                Picasso.with(this).load(cv.cover)
                        .fit()
                        .centerCrop()
                        .placeholder(getResources().getDrawable(R.drawable.default_cover))
                        .error(getResources().getDrawable(R.drawable.default_cover))
                        .into(coverImg, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                if (mImageLoader == null) {
                                    mImageLoader = new ImageLoader(TabTellStoryActivity.this);
                                }
                                mImageLoader.DisplayImage(cv.cover, coverImg, false);
                            }
                        });
            }
            // Each album item is 280 times the ratio from Tools.getPixelRatio wide; a ratio of 1.5
            // gives 420 px, before the 5 dp side margins.
            float widthPixelRatio = Tools.getPixelRatio(this);
            int slide_width = (int) (280 * widthPixelRatio);
            LinearLayout.LayoutParams params_image = new LinearLayout.LayoutParams(
                    slide_width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params_image.setMargins(Tools.getPixelByDip(TabTellStoryActivity.this, 5),
                    0, Tools.getPixelByDip(TabTellStoryActivity.this, 5), 0);
            hChild.setLayoutParams(params_image);
            mBookRootLayout.addView(hChild);
        }
    }

    private void setCollectionStoryView(ArrayList<StoryCollectionItem> sciList) {
        // Every load hands its list to a new adapter, so a reload shows the new collections.
        dubStoryListAdapter = new DubStoryListAdapter(TabTellStoryActivity.this, sciList);
        dubCatelogListview.setAdapter(dubStoryListAdapter);
    }


    private void loadData() {
        // The requests are started together, and their callbacks may finish in any order.
        loadRecommendStory();
        loadBookStory();
        loadCollectionStory();
    }


    /*** 热门推荐 ***/
    private void loadRecommendStory() {
        // The user is also checked on the background side, because the task may run after this
        // point.
        if (null == mLeUser) {
            mLeUser = Tools.restoreLeUser();
        }
        CustomAsyncTask ccTask = new CustomAsyncTask(this, new IAsyncTask() {

            @Override
            public void onRecieveData(Activity activity, ResponseResult result) {

                // Nothing happens on failure here: no toast, and no refresh-state change, unlike
                // the other two loads.
                if (result.isSuccess()) {
                    if (null != mRecommendStroyList) {
                        mRecommendStroyList.clear();
                    }
                    // When the data is empty, the list is cleared but setRecommendStoryView is not
                    // called, so the row keeps its earlier items.
                    if (Tools.isNotEmpty(result.data)) {
                        mRecommendStroyList = (ArrayList<LeHotRecomStory>) JsonSerializer.getInstance().
                                deserialize(result.data, ArrayList.class, LeHotRecomStory.class);
                        setRecommendStoryView(mRecommendStroyList);

                    }
                }
            }

            @Override
            public ResponseResult doInbackground(Activity activity) {
                if (null == mLeUser) {
                    mLeUser = Tools.restoreLeUser();
                }
                // The query sends the user's sno, the API key, and a page size of 6.
                HashMap<String, Object> param_ = new HashMap<>();
                param_.put("sno", mLeUser.sno);
                param_.put("key", "YOUR_API_KEY");
                param_.put("size", 6);
                return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/catalog/story/recommand", param_, "GET");
            }

        });
        ccTask.execute();
    }

    /*** 绘本故事 ***/
    private void loadBookStory() {
        CustomAsyncTask mTask = new CustomAsyncTask(this, new IAsyncTask() {

            @Override
            public void onRecieveData(Activity activity, ResponseResult result) {
                if (result.isSuccess()) {
                    try {
                        // The reply body is an object whose "data" member holds the album array as
                        // text. optString gives "" when that member is absent, and new
                        // JSONArray("") then throws.
                        JSONObject jobj = new JSONObject(result.data);
                        String data = jobj.optString("data");
                        JSONArray array = new JSONArray(data);
                        if (null != mBookStoryList) {
                            mBookStoryList.clear();
                        }
                        // opt(i) is cast to JSONObject, so an array element that is not an object
                        // throws, and the catch below stops the loop.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = (JSONObject) array.opt(i);
                            if (Tools.isNotEmpty(obj.toString())) {
                                CartoonVo itemVo = JsonSerializer
                                        .getInstance().deserialize(
                                                obj.toString(), CartoonVo.class);
                                TabTellStoryActivity.this.mBookStoryList.add(itemVo);
                            }
                        }
                        // Any exception in parsing leaves the row as it was and shows no message.
                        setBookStoryView(mBookStoryList);
                    } catch (Exception e) {
                    }
                } else {
                    // On failure, the server's data text is shown as a toast, and both pull states
                    // are finished with 1.
                    toastShow(result.data);
                    TabTellStoryActivity.this.pullToRefreshLayout.refreshFinish(1);
                    TabTellStoryActivity.this.pullToRefreshLayout.loadmoreFinish(1);
                }
            }

            @Override
            public ResponseResult doInbackground(Activity activity) {
                if (null == mLeUser) {
                    mLeUser = Tools.restoreLeUser();
                }
                HashMap<String, Object> param = new HashMap<>();
                param.put("sno", mLeUser.sno);
                param.put("key", "YOUR_API_KEY");
                // Only the "dub" catalog of albums is requested.
                param.put("catalog", "dub");
                return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/catalog/album", param, "GET");
            }
        });
        mTask.execute();
    }

    /*** 配音故事合集，只显示含有故事的合集 ***/
    private void loadCollectionStory() {
        CustomAsyncTask mTask = new CustomAsyncTask(this, new IAsyncTask() {

            @Override
            public void onRecieveData(Activity activity, ResponseResult result) {
                if (result.isSuccess()) {
                    // The old list is cleared only when it has entries, then replaced by the newly
                    // parsed one.
                    if (storyCollectionList.size() > 0) {
                        storyCollectionList.clear();
                    }
                    try {
                        storyCollectionList = (ArrayList<StoryCollectionItem>) JsonSerializer.getInstance().
                                deserialize(result.data, ArrayList.class, StoryCollectionItem.class);
                        ArrayList<StoryCollectionItem> storyCollectionItems = new ArrayList<StoryCollectionItem>();
                        // Collections with an empty story_collection are dropped; for example,
                        // three collections where one has no stories give an adapter of two.
                        for (StoryCollectionItem storyCollectionItem : storyCollectionList) {
                            if (Tools.isNotEmpty(storyCollectionItem.getStory_collection())) {
                                storyCollectionItems.add(storyCollectionItem);
                            }
                        }
                        setCollectionStoryView(storyCollectionItems);
                    } catch (Exception e) {
                    }
                } else {
                    toastShow(result.data);
                    TabTellStoryActivity.this.pullToRefreshLayout.refreshFinish(1);
                    TabTellStoryActivity.this.pullToRefreshLayout.loadmoreFinish(1);
                }
            }

            @Override
            public ResponseResult doInbackground(Activity activity) {
                if (null == mLeUser) {
                    mLeUser = Tools.restoreLeUser();
                }
                HashMap<String, Object> param = new HashMap<>();
                param.put("sno", mLeUser.sno);
                param.put("key", "YOUR_API_KEY");
                return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/catalog/story/collection", param, "GET");
            }
        });
        mTask.execute();
    }


    private void initialize() {
        mLeUser = MyTeacherApp.getInstance().getLeUser();
        mBookStoryList = new ArrayList<>();
        storyCollectionList = new ArrayList<StoryCollectionItem>();
    }

    private void initListener() {
        // Only the refresh listener is set here; the clicks of views injected with click = true
        // reach onClick through the injection.
        pullToRefreshLayout.setOnRefreshListener(this);
    }


    @Override
    public void onGridItemClik(int pos) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onClick(View v) {

        // Views are told apart by id; a click on any other view falls through with no action.
        switch (v.getId()) {
            case R.id.device_stateview:
                Intent intent = new Intent();
                // Only a signed-out user is sent to sign in; signed in there is nothing to open.
                if (!LeConfig.isLogin) {
                    intent.setClass(TabTellStoryActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
                break;
            case R.id.tv_editbox:
                if (LeConfig.isLogin) {
                    // A signed-in user opens the search page for the "story" type; otherwise the
                    // login page opens, and FLAG_ACTIVITY_SINGLE_TOP reuses it if it is already on
                    // top.
                    Intent toSearch = new Intent(this, SearchActivity.class);
                    toSearch.putExtra("type", "story");
                    startActivity(toSearch);
                } else {
                    Intent toLogin = new Intent(this, LoginActivity.class);
                    toLogin.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(toLogin);
                }
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // When no device is connected on return to the page, the bar is forced to its stopped
        // state; a connected device keeps the bar as it was.
        if (!LeConfig.isDeviceConnect && device_stateview != null) {
            device_stateview.setPlaying(false);
        }
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These remove the two listeners that bindService registered in onCreate, so the socket
        // manager no longer calls this finished page.
        SocketThreadManager.getInstance().removeDeviceStateListener(this);
        SocketThreadManager.getInstance().removeDataReceivedListener(this);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A refresh reloads the three parts and is ended at once with 0.
        loadData();
        // The three requests run in the background, so the pull ends before their replies arrive;
        // a failing book or collection reply then calls refreshFinish again with 1.
        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

    }

    @Override
    public void onBannerClicked(LeBanner banner) {

    }

    @Override
    public void onRemoteLogin() {
        // The bar is changed inside runOnUiThread, so the view is updated on the main thread
        // whichever thread delivers the callback.
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (device_stateview != null){
                    device_stateview.setPlaying(false);
                }
            }
        });
    }

    @Override
    public void onConnectionChanged(boolean connect) {

    }

    @Override
    public void onPowerChanged(int power) {

    }

    @Override
    public void onUpgrade(int updatingStatus) {

    }

    @Override
    public void onCheckDeviceVersion(String version) {

    }

    @Override
    public void onPlayNextFailed() {

    }

    @Override
    public void onPlayPrevFailed() {

    }

    @Override
    public void onPlayMedia(PlayState playState, MediaType type, JSONObject data) {
        final PlayState ps = playState;
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Only PlayState.Playing sets the bar playing; every other state, such as paused
                // or stopped, sets it stopped.
                if (ps.equals(PlayState.Playing)) {
                    device_stateview.setPlaying(true);
                } else {
                    device_stateview.setPlaying(false);
                }
            }
        });
    }

    @Override
    public void onReceivedVoiceMessage(String streamUrl) {
    }

    @Override
    public void onDataReceived(String data) {
        // An empty message is ignored; a message that is not valid JSON raises JSONException,
        // which is caught and printed.
        if (Tools.isNotEmpty(data)) {
            try {
                JSONObject jsonData = new JSONObject(data.toString());
                if (Tools.isNotEmpty(jsonData) && !jsonData.isNull("act")) {
                    jsonData.getString("act").contains("Device_APP_Connection_Switched");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNetWorkDisconn() {
        // The null check covers a call that arrives before the injected bar is available.
        if (device_stateview != null) {
            device_stateview.setPlaying(false);
        }
    }
}
