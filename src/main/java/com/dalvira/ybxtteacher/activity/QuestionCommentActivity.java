/*
 * Shows a teacher's question-and-answer list with filters, loaded page by page from the server.
 * Startup fetches the question types first, lays them out as ViewPager pages of grids with eight
 * types each, and then loads page 1 of questions. Every filter change (class, separation, type,
 * search keyword, clear, pull-to-refresh) resets the shared page counter to 1 before calling
 * getQuestion, while scrolling to the bottom increments it to append the next page. getQuestion
 * reads all filter fields when the request runs, and total_count from each response decides
 * whether more pages exist. An OnQuestionSubmitEvent posted on EventBus closes the screen, so
 * registration happens in onCreate and is undone in onDestroy.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvira.ybxtteacher.MyTeacherApp;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.GridViewAdapter;
import com.dalvira.ybxtteacher.adapter.GridViewPageAdapter;
import com.dalvira.ybxtteacher.adapter.QuestionAdapter;
import com.dalvira.ybxtteacher.bean.QuestionBean;
import com.dalvira.ybxtteacher.bean.QuestionType;
import com.dalvira.ybxtteacher.event.OnQuestionSubmitEvent;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.MyScrollView;
import com.dalvira.ybxtteacher.view.VpSwipeRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the item-click listener for every question-type grid page built in
 * initPageGridView.
 */
public class QuestionCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @InjectView(id = R.id.et_search)
    private EditText et_search;
    @InjectView(id = R.id.btn_clean)
    private ImageView btn_clean;
    @InjectView(id = R.id.tv_search)
    private TextView tv_search;
    @InjectView(id = R.id.work_indicator)
    private RadioGroup work_indicator;
    @InjectView(id = R.id.vp_type)
    private ViewPager vp_type;
    @InjectView(id = R.id.rg_separation)
    private RadioGroup rg_separation;
    @InjectView(id = R.id.rg_class)
    private RadioGroup rg_class;
    @InjectView(id = R.id.refresh_layout)
    private VpSwipeRefreshLayout refresh_layout;
    @InjectView(id = R.id.question_scroll_view)
    private MyScrollView question_scroll_view;
    @InjectView(id = R.id.loading_view)
    private ViewGroup loading_view;
    @InjectView(id = R.id.question_recycler_view)
    private RecyclerView question_recycler_view;

    /**
     * Full list of question types from the server; each grid page adapter receives a subList range
     * of it.
     */
    private List<QuestionType> typeList;
    private GridViewPageAdapter pageAdapter;
    /**
     * Number of question types shown on one grid page of the ViewPager.
     */
    private static final int ITEM_COUNT_OF_PAGE = 8;
    /**
     * One adapter per grid page, kept so a type selection can refresh every page, not only the
     * tapped one.
     */
    private List<GridViewAdapter> adapterList;
    private LeUser mLeUser;
    private List<QuestionBean> mList;
    private QuestionAdapter questionAdapter;
    /**
     * One-based page number sent with the next question request; reset to 1 whenever the result
     * set must be rebuilt.
     */
    private int page = 1;
    /**
     * Total number of matching questions as last reported in the response's "total" field,
     * compared against the loaded count to decide whether to load more.
     */
    private int total_count;
    /**
     * Defaults to "1", matching rb_separation_1, which onCreate checks before its listener is
     * attached.
     */
    private String separation = "1";
    /**
     * Empty until a type is tapped in a grid, so the first requests go out with an empty type_id.
     */
    private String type_id = "";//问题类型id
    private String c_id = "";//班级id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_comment);
        setTitle("问答专区");
        EventBus.getDefault().register(this);
        typeList = new ArrayList<>();
        adapterList = new ArrayList<>();
        question_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        question_recycler_view.setAdapter(questionAdapter);
        question_recycler_view.setHasFixedSize(true);
        question_recycler_view.setNestedScrollingEnabled(false);
        mList = new ArrayList<>();
        // mList is only cleared and appended after this and never reassigned, and its changes are
        // followed by notifyDataSetChanged on this adapter.
        questionAdapter = new QuestionAdapter(this, mList);
        question_recycler_view.setAdapter(questionAdapter);

        question_scroll_view.setScanScrollChangedListener(new MyScrollView.ISmartScrollChangedListener() {

            @Override
            public void onScrolledToBottom() {
                // The static one-second guard keeps repeated bottom-reached callbacks from
                // requesting several pages at once.
                if (!isFastClick()) {
                    int size = questionAdapter.getItemCount();

                    // More pages exist only while fewer items are shown than the server total;
                    // with 20 loaded of 45, page goes from 1 to 2 and the next 20 are requested.
                    if (size < total_count) {
                        page++;
                        System.out.println("-------------" + page);
                        getQuestion();
                    }
                }
            }

            @Override
            public void onScrolledToTop() {

            }
        });

        btn_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also triggers the watcher below, which hides this button
                // again.
                et_search.setText("");
                page = 1;
                getQuestion();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the box holds text and is hidden, not
                // removed, so the layout does not shift.
                if (Tools.isNotNullStr(s.toString())) {

                    btn_clean.setVisibility(View.VISIBLE);
                } else {

                    btn_clean.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyWord = et_search.getText().toString().trim();
                // A blank keyword does nothing here; an unfiltered list is brought back through
                // the clear button, which refetches with an empty search.
                if (Tools.isNotNullStr(keyWord)) {
                    page = 1;
                    getQuestion();
                    hideSoftKeyboard();
                }
            }
        });
        rg_class.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves c_id at its previous value, and the list is still
                // reloaded from page 1.
                if (checkedId == R.id.rb_class_1) {
                    c_id = "1";
                } else if (checkedId == R.id.rb_class_2) {
                    c_id = "2";
                } else if (checkedId == R.id.rb_class_3) {
                    c_id = "3";
                }
                page = 1;
                getQuestion();
            }
        });
        // Checked before the listener is set, so this initial selection does not start a request
        // of its own.
        rg_separation.check(R.id.rb_separation_1);
        rg_separation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_separation_1) {
                    separation = "1";
                } else if (checkedId == R.id.rb_separation_2) {
                    separation = "2";
                } else if (checkedId == R.id.rb_separation_3) {
                    separation = "3";
                }
                page = 1;
                getQuestion();
            }
        });
        // The loading view shown at the bottom of the scroll view; getQuestion toggles it
        // depending on whether more pages remain.
        question_scroll_view.setBottomView(loading_view);
        Tools.setRefreshData(this, refresh_layout, new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getQuestion();
            }
        });
        question_scroll_view.findFocus();
        question_scroll_view.setFocusable(true);
        question_scroll_view.setFocusableInTouchMode(true);
        // May be null here; both request methods then fall back to Tools.restoreLeUser in the
        // background step.
        mLeUser = MyTeacherApp.getInstance().getLeUser();
        // Questions are not requested directly from onCreate; the first getQuestion call comes
        // from a successful type response.
        getQuestionType();
    }

    /**
     * 隐藏系统默认的软键盘
     */
    private void hideSoftKeyboard() {
        /*强制隐藏键盘：*/
        View view = getCurrentFocus();
        // Without a focused view there is no window token to pass, so the keyboard is left as it
        // is.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) QuestionCommentActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * 初始化GridView分页并填充数据
     */
    private void initPageGridView() {
        List<View> gridViews = new ArrayList<>();
        // Ceiling division of the type count by eight: 19 types give 2 full pages plus a remainder
        // of 3, so count is 3; 16 types give exactly 2; 0 types give 0 and no grid pages.
        int count = typeList.size() / ITEM_COUNT_OF_PAGE;
        if (typeList.size() % ITEM_COUNT_OF_PAGE != 0) {
            count += 1;
        }
        adapterList.clear();
        for (int i = 0; i < count; i++) {
            GridView gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.activity_grid_pager, vp_type, false);
            List<QuestionType> pageItem;
            // Only the last page may be short, so its range ends at the list size; with 19 types
            // the pages are 0 to 8, 8 to 16 and 16 to 19.
            if (i == count - 1) {
                pageItem = typeList.subList(i * ITEM_COUNT_OF_PAGE, typeList.size());
            } else {
                pageItem = typeList.subList(i * ITEM_COUNT_OF_PAGE, (i + 1) * ITEM_COUNT_OF_PAGE);
            }
            GridViewAdapter adapter = new GridViewAdapter(this, pageItem, R.layout.item_question_type);
            gridView.setAdapter(adapter);
            adapterList.add(adapter);
            gridViews.add(gridView);
            gridView.setOnItemClickListener(this);
            // Indicator dots are added only when there is more than one page, matching the
            // finalCount check in onPageSelected.
            if (count > 1) {
                addNavigation(i);
            }
        }

        pageAdapter = new GridViewPageAdapter(gridViews);
        vp_type.setAdapter(pageAdapter);

        // The anonymous listener needs an effectively final copy of the page count.
        final int finalCount = count;
        vp_type.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting page n checks the n-th indicator button, which exists because
                // addNavigation adds one per page in the same order.
                if (finalCount > 1) {
                    RadioButton rb = (RadioButton) work_indicator.getChildAt(position);
                    rb.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void addNavigation(int index) {
        RadioButton rb = new RadioButton(this);
        // A drawable built from a null bitmap replaces the default radio circle, so only the
        // background drawable marks the current page.
        rb.setButtonDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        rb.setBackgroundResource(R.drawable.work_indicator_item_bg);
        // Size and margins are given in raw pixels, not dp, so each dot is 16 by 16 pixels.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(16, 16);
        params.setMargins(10, 10, 10, 10);
        params.gravity = Gravity.CENTER;
        work_indicator.addView(rb, params);
        // The first dot starts checked because the ViewPager opens on page 0.
        if (index == 0) {
            rb.setChecked(true);
        }
    }

    //获取问答问题类型列表
    private void getQuestionType() {
        new CustomAsyncTask(this, new IAsyncTask() {

            @Override
            public void onRecieveData(Activity act, ResponseResult result) {
                // Nothing happens on a failed or empty response, so neither the type grids nor the
                // first question page are loaded then.
                if (result.isSuccess() && Tools.isNotNullStr(result.data)) {
                    Type listType = new TypeToken<List<QuestionType>>() {
                    }.getType();
                    List<QuestionType> list = new Gson().fromJson(result.data, listType);
                    // typeList is refilled before initPageGridView slices it; a parsed null or
                    // empty list leaves zero types and zero grid pages.
                    typeList.clear();
                    if (list != null && !list.isEmpty()) {
                        typeList.addAll(list);
                    }
                    initPageGridView();
                    page = 1;
                    getQuestion();
                }
            }

            @Override
            public ResponseResult doInbackground(Activity act) {
                if (mLeUser == null) {
                    mLeUser = Tools.restoreLeUser();
                }
                HashMap<String, Object> param_ = new HashMap<>();
                param_.put("sno", mLeUser.sno);
                param_.put("key", "YOUR_API_KEY");
                return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/operation/question_comment/t_index", param_, "GET");
            }
        }).execute();
    }

    //获取问答问题列表
    private void getQuestion() {
        new CustomAsyncTask(this, new IAsyncTask() {

            @Override
            public void onRecieveData(Activity act, ResponseResult result) {
                // The refresh spinner is stopped for every response, successful or not.
                Tools.setRefreshing(refresh_layout, false);
                if (result.isSuccess() && Tools.isNotNullStr(result.data)) {

                    try {
                        JSONObject json = new JSONObject(result.data);
                        Type listType = new TypeToken<List<QuestionBean>>() {
                        }.getType();
                        // The response is a JSON object whose "data" string holds the question
                        // array and whose "total" holds the overall count.
                        List<QuestionBean> list = new Gson().fromJson(json.optString("data"), listType);
                        // Page 1 replaces the list, while later pages are appended to it.
                        if (page == 1) {
                            mList.clear();
                        }
                        if (list != null && !list.isEmpty()) {
                            mList.addAll(list);
                        }
                        // getInt throws when "total" is missing or not numeric, and the catch
                        // below then skips the visibility update and notifyDataSetChanged.
                        total_count = json.getInt("total");
                        // The loading footer stays visible only while more items remain on the
                        // server; once all are loaded it is hidden.
                        if (mList.size() < total_count) {
                            question_scroll_view.setBottomViewVisibility(View.VISIBLE);
                        }else {
                            question_scroll_view.setBottomViewVisibility(View.GONE);
                        }
                        questionAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (page > 1) {
                    // A failed or empty later page keeps what is loaded and steps page back.
                    page--;
                } else {
                    // An unsuccessful or empty first page clears the list.
                    mList.clear();
                    questionAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public ResponseResult doInbackground(Activity act) {
                if (mLeUser == null) {
                    mLeUser = Tools.restoreLeUser();
                }
                HashMap<String, Object> param_ = new HashMap<>();
                param_.put("sno", mLeUser.sno);
                param_.put("key", "YOUR_API_KEY");
                param_.put("page", page);
                param_.put("separation", separation);
                param_.put("c_id", c_id);
                // The search box is read on the background thread at request time, so the current
                // text is sent even when no search was pressed.
                String search_word = et_search.getText().toString().trim();
                if (Tools.isEmpty(search_word)) {
                    search_word = "";
                }
                param_.put("search", search_word);
                param_.put("type_id", type_id);

                return HttpUtils.startRequest(HttpUtils.API_URL + "/api/2.0/operation/question_comment/d_index", param_, "GET");
            }
        }).execute();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Works for any grid page because each page's own adapter resolves the position.
        QuestionType qt = (QuestionType) parent.getAdapter().getItem(position);
        // Exactly the types whose id equals the tapped one are marked selected and all others
        // unmarked, so only one selection shows across pages.
        for (int i = 0; i < typeList.size(); i++) {
            typeList.get(i).isSelected = TextUtils.equals(qt.id, typeList.get(i).id);
        }
        // Every page adapter is refreshed because the previously selected type may be on a
        // different page than the tapped one.
        for (int i = 0; i < adapterList.size(); i++) {
            adapterList.get(i).notifyDataSetChanged();
        }
        type_id = qt.id;
        page = 1;
        getQuestion();
    }

    /**
     * Static, so the one-second window is shared by all instances of this activity.
     */
    private static long lastClickTime;

    /**
     * Returns true within 1000 ms of the last accepted call without moving the timestamp: accepted
     * at 5000 ms, a call at 5600 is rejected, and one at 6100 is accepted and becomes the new
     * reference.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Subscribe
    public void onEvent(OnQuestionSubmitEvent event) {
        // Any question-submit event closes this screen while it is registered on EventBus.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate and stops events from
        // reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
