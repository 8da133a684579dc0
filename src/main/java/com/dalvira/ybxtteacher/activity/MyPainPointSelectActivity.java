/*
 * Lets the user choose habits to submit from a recommended list and a list of custom habits, and
 * manage the custom ones. loadCustomHabitData fetches the custom habits with a GET request,
 * refills mRadioArrayList and pre-selects every item whose enable is 1. The two fill methods bind
 * the lists to their adapters, and the adapters report taps back through
 * OnPainPointSelectListener, which edits the two selected-id lists and the count on the commit
 * button. Submitting posts both id lists and shows a timed tip dialog; once both the delay and the
 * response are done, the chosen items are saved under "selectedpainpoint" and MainActivity opens.
 * An edit mode, switched from the title button or its pop-up menu, lets checked custom habits be
 * deleted, and adding or editing a habit opens AddHabitClockActivity with request code 100, after
 * which the list reloads.
 */
package com.dalvira.ybxtteacher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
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
import com.dalvira.ybxtteacher.adapter.MyPagerAdapter;
import com.dalvira.ybxtteacher.adapter.OnPainPointSelectListener;
import com.dalvira.ybxtteacher.adapter.PainPointAdapter;
import com.dalvira.ybxtteacher.adapter.PainPointCustomAdapter;
import com.dalvira.ybxtteacher.enums.SelectionMode;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.model.PainPointItem;
import com.dalvira.ybxtteacher.parse.JsonSerializer;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.LePreference;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.view.RippleView;
import com.dalvira.ybxtteacher.widget.CustomCommonDialog;
import com.dalvira.ybxtteacher.widget.MyViewPager;
import com.dalvira.ybxtteacher.widget.PopWinShare;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;

/**
 * 痛点选择
 *
 */
@SuppressLint({"InflateParams", "HandlerLeak"})
public class MyPainPointSelectActivity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    // Pages handed to MyPagerAdapter. initialize adds only page2, so the pager holds just the
    // custom-habit page.
    private List<View> views;
    private LayoutInflater mInflater;
    @InjectView(id = R.id.vpager)
    private MyViewPager vpager;
    @InjectView(id = R.id.tv_customHabit)
    private TextView tv_customHabit;
    // Both pages are inflated in initialize and their child views are looked up, but only page2 is
    // put into views.
    private View page1, page2;
    private ImageView img_defaultfail1, img_defaultfail2;
    private Button btnReload1, btnReload2;
    @InjectView(click = true, id = R.id.delete)
    private Button delete;
    @InjectView(click = true, id = R.id.select_recom)
    private RelativeLayout select_recom;
    @InjectView(click = true, id = R.id.select_custom)
    private RelativeLayout select_custom;
    @InjectView(click = true, id = R.id.select)
    private Button select;
    @InjectView(click = true, id = R.id.commit_btn)
    private Button mCommitBtn;
    private LinearLayout emptylayout1, emptylayout2;
    private ListView listView1, listView2;
    private PainPointAdapter mPainPointAdapter;
    private PainPointCustomAdapter mCustomPainPointAdapter;
    // Recommended items. Created empty in initialize. Whether it is empty decides if habit_ids
    // goes out on submit.
    private ArrayList<PainPointItem> mStoryArrayList;
    // Custom items, cleared and refilled by each custom-habit load. Row clicks in listView2 index
    // into it by position, so its order must match the adapter's rows.
    private ArrayList<PainPointItem> mRadioArrayList;
    // Rebuilt from scratch each time a submit completes, just before it is serialized and saved.
    private ArrayList<PainPointItem> mPainPointListSelect;
    @InjectView(id = R.id.bottomlyt)
    private LinearLayout bottomlyts;
    // Current pager position, updated by onPageSelected and starting at 1. Branches treat 0 as the
    // recommended page and 1 as the custom page.
    private int currIndex = 1;
    // User taken from the app in initialize. The delete request restores it with
    // Tools.restoreLeUser if it is still null.
    private LeUser mLeUser;
    // Cleared when a submit starts and set when its response arrives. The delayed task of the tip
    // dialog acts only once it is true.
    private boolean hasFinish;
    // Set to null whenever it is dismissed. The delayed task checks for null, so a response
    // handler that has closed the dialog keeps the delayed task from saving and navigating a
    // second time.
    private Dialog notificationTipDlg;
    private RippleView reloadRippleView1, reloadRippleView2;
    private DisplayMetrics dm = null;
    // Ids of chosen recommended items. It is handed to the recommended adapter through
    // setSelectedList, and its size plus that of mSelectedPainPointIds2 is the count on the commit
    // button.
    private ArrayList<Integer> mSelectedPainPointIds;
    // Ids of chosen custom items. Each successful load rebuilds it from the items' enable flags.
    private ArrayList<Integer> mSelectedPainPointIds2;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.mypainpointselect);
        mTitleText.setTextColor(Color.BLACK);
        setTitle("添加课程");
        // Both selection lists must exist before loadCustomHabitData runs, because its response
        // clears them, fills them and reads their sizes.
        mSelectedPainPointIds = new ArrayList<Integer>();
        mSelectedPainPointIds2 = new ArrayList<Integer>();
        // Order matters here. initialize inflates the pages and creates the item lists that
        // initListener and InitViewPager use, and the handler from initHandler must exist before a
        // submit posts its delayed task.
        initUpRightBtn();
        initialize();
        initHandler();
        initListener();
        InitViewPager();
        loadCustomHabitData();
    }

    /**
     * 推荐习惯
     */
    @SuppressWarnings("unchecked")
    private void fillRecomHabitList(boolean loadFail) {
        // On first use the adapter gets mStoryArrayList if it holds items, or else a new empty
        // list, and is attached to listView1.
        if (mPainPointAdapter == null) {
            if (mStoryArrayList == null || mStoryArrayList.isEmpty()) {
                mPainPointAdapter = new PainPointAdapter(this,
                        new ArrayList<PainPointItem>());
            } else {
                mPainPointAdapter = new PainPointAdapter(this, mStoryArrayList);
            }
            listView1.setAdapter(mPainPointAdapter);
        } else {
            mPainPointAdapter.notifyDataSetChanged();
        }
        // There are three states. A failed load shows the failure image and the reload button; a
        // successful load with no rows shows the empty image without a reload button; otherwise
        // the empty layout is hidden.
        if (loadFail == true) {
            emptylayout1.setVisibility(View.VISIBLE);
            btnReload1.setVisibility(View.VISIBLE);
            img_defaultfail1
                    .setBackgroundResource(R.drawable.defailt_fail);
        } else {
            if (mPainPointAdapter.getCount() == 0) {
                emptylayout1.setVisibility(View.VISIBLE);
                btnReload1.setVisibility(View.GONE);
                img_defaultfail1
                        .setBackgroundResource(R.drawable.empty_mylove);
            } else {
                emptylayout1.setVisibility(View.GONE);
            }
        }
        // The selection list and the listener are set again on every call, so a refresh replaces
        // the previous listener.
        mPainPointAdapter.setSelectedList(mSelectedPainPointIds);
        mPainPointAdapter
                .setPainPointSelectListener(new OnPainPointSelectListener() {

                    @Override
                    public void onPainPointSelect(int id, boolean selected) {
                        if (selected) {
                            // The contains check keeps ids unique, so selecting a row twice counts
                            // it once. With 2 recommended and 3 custom ids chosen, the button
                            // reads "(已选 5个)".
                            if (!mSelectedPainPointIds.contains(id)) {
                                mSelectedPainPointIds.add(id);
                            }
                            mCommitBtn
                                    .setText("提交好习惯培养计划" + " (已选 "
                                            + (mSelectedPainPointIds.size() + mSelectedPainPointIds2.size())
                                            + "个" + ")");
                        } else {
                            if (!mSelectedPainPointIds.contains(id)) {
                                return;
                            } else {
                                // The position is looked up first because remove with an int
                                // argument removes by index, not by value. For [7, 3], deselecting
                                // 3 gives index 1 and leaves [7], while remove(3) would throw
                                // IndexOutOfBoundsException.
                                int index = mSelectedPainPointIds.indexOf(id);
                                mSelectedPainPointIds.remove(index);
                                mCommitBtn
                                        .setText("提交好习惯培养计划" + " (已选 "
                                                + (mSelectedPainPointIds.size() + mSelectedPainPointIds2.size())
                                                + "个" + ")");
                            }
                        }
                    }
                });
        // The rows' child views may take focus while the ListView itself does not, so taps go to
        // the controls inside the rows.
        listView1.setItemsCanFocus(true);
        listView1.setFocusable(false);
        listView1.setFocusableInTouchMode(false);
        listView1.setClickable(false);
        mPainPointAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private void fillCustomHabitList(boolean loadfail) {
        if (mCustomPainPointAdapter == null) {
            if (mRadioArrayList == null || mRadioArrayList.isEmpty()) {
                mCustomPainPointAdapter = new PainPointCustomAdapter(this,
                        new ArrayList<PainPointItem>());
            } else {
                mCustomPainPointAdapter = new PainPointCustomAdapter(this,
                        mRadioArrayList);
            }
            listView2.setAdapter(mCustomPainPointAdapter);
        } else {
            // Unlike the recommended list, a refresh pushes mRadioArrayList into the adapter. This
            // covers an adapter first built over a separate empty list.
            if (mRadioArrayList != null) {
                mCustomPainPointAdapter.setData(mRadioArrayList);
            }
            mCustomPainPointAdapter.notifyDataSetChanged();
        }
        if (loadfail == true) {
            emptylayout2.setVisibility(View.VISIBLE);
            btnReload2.setVisibility(View.VISIBLE);
            img_defaultfail2
                    .setBackgroundResource(R.drawable.defailt_fail);
        } else {
            if (mCustomPainPointAdapter.getCount() == 0) {
                emptylayout2.setVisibility(View.VISIBLE);
                btnReload2.setVisibility(View.GONE);
                img_defaultfail2
                        .setBackgroundResource(R.drawable.empty_mylove);
            } else {
                emptylayout2.setVisibility(View.GONE);
            }
        }
        mCustomPainPointAdapter.setSelectedList(mSelectedPainPointIds2);
        mCustomPainPointAdapter
                .setPainPointSelectListener(new OnPainPointSelectListener() {

                    @Override
                    public void onPainPointSelect(int id, boolean selected) {
                        if (selected) {
                            if (!mSelectedPainPointIds2.contains(id)) {
                                mSelectedPainPointIds2.add(id);
                            }
                            mCommitBtn
                                    .setText("提交好习惯培养计划" + " (已选 "
                                            + (mSelectedPainPointIds.size() + mSelectedPainPointIds2.size())
                                            + "个" + ")");
                        } else {
                            if (!mSelectedPainPointIds2.contains(id)) {
                                return;
                            } else {
                                // Removal goes by index for the same reason as in the recommended
                                // listener: remove with an int is positional.
                                int index = mSelectedPainPointIds2.indexOf(id);
                                mSelectedPainPointIds2.remove(index);
                                mCommitBtn
                                        .setText("提交好习惯培养计划" + " (已选 "
                                                + (mSelectedPainPointIds.size() + mSelectedPainPointIds2.size())
                                                + "个" + ")");
                            }
                        }
                    }
                });
        listView2.setItemsCanFocus(true);
        listView2.setFocusable(false);
        listView2.setFocusableInTouchMode(false);
        listView2.setClickable(false);
        mCustomPainPointAdapter.notifyDataSetChanged();
    }

    /**
     * 自定义习惯列表
     */
    private void loadCustomHabitData() {
        new CustomAsyncTask(MyPainPointSelectActivity.this, new IAsyncTask() {

            @Override
            public ResponseResult doInbackground(Activity activity) {
                HashMap<String, Object> param_ = new HashMap<String, Object>();
                // sno comes from mGlobalLeUser if set, else from the app's current user, else from
                // the user restored by Tools.restoreLeUser.
                if (mGlobalLeUser != null) {
                    param_.put("sno", mGlobalLeUser.sno);
                } else {
                    LeUser lu = MyTeacherApp.getInstance().getLeUser();
                    if (lu == null) {
                        lu = Tools.restoreLeUser();
                    }
                    param_.put("sno", lu.sno);
                }
                return HttpUtils.startRequest(
                        HttpUtils.API_URL + "/api/2.0/operation/habit/habits_customized",
                        param_, "GET");
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onRecieveData(Activity activity, ResponseResult result) {
                if (result.isSuccess() && Tools.isNotNullStr(result.data)) {
                    // The custom selection is cleared and rebuilt from the server's enable flags,
                    // so the server state replaces any local picks. For ids 4, 5, 6 with enable 1,
                    // 0, 1 the selection becomes [4, 6].
                    mSelectedPainPointIds2.clear();
                    if (mRadioArrayList != null) {
                        mRadioArrayList.clear();
                    }
                    ArrayList<PainPointItem> list = (ArrayList<PainPointItem>) JsonSerializer.getInstance()
                            .deserialize(result.data, ArrayList.class, PainPointItem.class);
                    for (PainPointItem ppi : list) {
                        // Every item is appended in server order. That order is what row positions
                        // in listView2 refer to.
                        mRadioArrayList.add(ppi);
                        if (ppi.enable == 1) {
                            mSelectedPainPointIds2.add(ppi.id);
                        }
                    }
                    mCommitBtn
                            .setText("提交好习惯培养计划" + " (已选 "
                                    + (mSelectedPainPointIds.size() + mSelectedPainPointIds2.size())
                                    + "个" + ")");

                    fillCustomHabitList(false);
                } else {
                    // On failure the list is emptied but mSelectedPainPointIds2 is kept.
                    // fillCustomHabitList(true) then shows the failure image and the reload
                    // button.
                    mRadioArrayList.clear();
                    fillCustomHabitList(true);
                }
            }
        }).execute();
    }


    // Creates the item lists, reads the display metrics and inflates both pages. Both layouts use
    // the same view ids, so each lookup is made on its own page.
    private void initialize() {
        mLeUser = MyTeacherApp.getInstance().getLeUser();
        mStoryArrayList = new ArrayList<PainPointItem>();
        mRadioArrayList = new ArrayList<PainPointItem>();
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        views = new ArrayList<View>();
        mInflater = LayoutInflater.from(this);
        page1 = mInflater.inflate(R.layout.recomhabitlayout, null);
        emptylayout1 = (LinearLayout) page1.findViewById(R.id.emptylayout);
        reloadRippleView1 = (RippleView) page1
                .findViewById(R.id.reloadRippleView);
        img_defaultfail1 = (ImageView) page1.findViewById(R.id.img_defaultfail);
        btnReload1 = (Button) page1.findViewById(R.id.reload);
        listView1 = (ListView) page1.findViewById(R.id.content_views);

        page2 = mInflater.inflate(R.layout.customhabitlayout, null);
        emptylayout2 = (LinearLayout) page2.findViewById(R.id.emptylayout);
        reloadRippleView2 = (RippleView) page2
                .findViewById(R.id.reloadRippleView);
        listView2 = (ListView) page2.findViewById(R.id.content_views);
        img_defaultfail2 = (ImageView) page2.findViewById(R.id.img_defaultfail);
        btnReload2 = (Button) page2.findViewById(R.id.reload);
        // Only the custom-habit page is added to the pager's pages.
        views.add(page2);
    }

    private void InitViewPager() {
        // The pager adapter takes the views list filled in initialize, so this must run after
        // initialize.
        vpager.setAdapter(new MyPagerAdapter(views));
        vpager.setCurrentItem(0);
    }

    private void initHandler() {
        // The handler has no messages of its own. It is used only to post the 3000 ms task in
        // showNotificationTipDialog.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }

        };
    }

    // Wires the pager's page change to onPageSelected, the reload button on the custom page, and
    // row clicks in both lists.
    private void initListener() {
        vpager.setOnPageChangeListener(this);
        reloadRippleView1.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
            }
        });
        reloadRippleView2.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Reloading reruns the fetch, whose response redraws the list through
                // fillCustomHabitList.
                loadCustomHabitData();
            }
        });
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(MyPainPointSelectActivity.this, AddHabitClockActivity.class);
                intent.putExtra("isedit", true);
                // The item is cast to Serializable to go in the Intent, so PainPointItem must
                // implement it or the cast throws ClassCastException.
                intent.putExtra("custompainpoint", (Serializable) mRadioArrayList.get(position));
                // Request code 100 makes onActivityResult reload the list when the edit screen
                // returns a result.
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // A cancelled result leaves the list as it is. Any other result with request code 100,
        // from adding or editing a habit, reloads the list from the server.
        if (resultCode == RESULT_CANCELED) {

        } else {
            switch (requestCode) {
                case 100:
                    loadCustomHabitData();
                    break;
            }
        }

    }

    // Styles the title bar and sets up the top-right button. On page 0 it opens
    // AddHabitClockActivity. Elsewhere it leaves edit mode if the edit bar is showing, or opens
    // the pop-up menu under itself if not.
    private void initUpRightBtn() {
        mBackImageButton.setImageResource(R.drawable.black_back);
        titleLayout.setBackgroundColor(Color.WHITE);
        img_upright.setVisibility(View.VISIBLE);
        img_upright.setImageResource(R.drawable.add_habit_icon);
        img_upright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currIndex == 0) {
                    startActivityForResult(new Intent(MyPainPointSelectActivity.this,
                            AddHabitClockActivity.class), 100);
                    if (popWinShare != null) {
                        popWinShare.dismiss();
                    }
                } else {
                    // Whether bottomlyts is shown is the only record of edit mode: visible means
                    // the user is editing.
                    if (bottomlyts.isShown()) {
                        bottomlyts.setVisibility(View.GONE);
                        mCommitBtn.setVisibility(View.VISIBLE);
                        // This undoes the setScanScroll(false) call made when edit mode was
                        // entered from the pop-up menu.
                        vpager.setScanScroll(true);
                        img_upright.setImageResource(R.drawable.add_habit_icon);
                        if (currIndex == 1 && mCustomPainPointAdapter != null) {
                            mCustomPainPointAdapter.setEditor(false);
                            if (mRadioArrayList != null) {
                                // Every item is unchecked so the next edit session starts with
                                // nothing marked for deletion.
                                for (PainPointItem item : mRadioArrayList) {
                                    item.isChecked=false;
                                }
                            }
                            // Deleting in edit mode can leave the list empty, so the empty view is
                            // worked out again on the way out.
                            if (mCustomPainPointAdapter.getCount() == 0) {
                                emptylayout2.setVisibility(View.VISIBLE);
                                btnReload2.setVisibility(View.GONE);
                                img_defaultfail2
                                        .setBackgroundResource(R.drawable.empty_mylove);
                            } else {
                                emptylayout2.setVisibility(View.GONE);
                            }
                            mCustomPainPointAdapter.notifyDataSetChanged();
                        }
                        getbtn_right().setBackgroundResource(R.drawable.edit_btn);
                        mBackImageButton.setVisibility(View.VISIBLE);
                    } else {
                        if (popWinShare == null) {
                            // 自定义的单击事件
                            popWinShare = new PopWinShare(
                                    MyPainPointSelectActivity.this,
                                    new OnClickLintener(), Tools
                                    .getPixelByDip(MyPainPointSelectActivity.this,
                                            160), Tools.getPixelByDip(
                                    MyPainPointSelectActivity.this, 160));
                            // 监听窗口的焦点事件，点击窗口外面则取消显示
                            popWinShare.getContentView().setOnFocusChangeListener(
                                    new View.OnFocusChangeListener() {
                                        public void onFocusChange(View v,
                                                                  boolean hasFocus) {
                                            if (!hasFocus) {
                                                popWinShare.dismiss();
                                            }
                                        }
                                    });
                        }
                        // 设置默认获取焦点
                        popWinShare.setFocusable(true);
                        // 以某个控件的x和y的偏移量位置开始显示窗口
                        popWinShare.showAsDropDown(img_upright, 0, 0);
                        // 如果窗口存在，则更新
                        popWinShare.update();
                    }
                }
            }
        });
    }

    // Created on the first opening of the menu, so it is null until then and each use checks for
    // that.
    PopWinShare popWinShare;

    // Shows a tip dialog the user cannot close and posts a task 3000 ms later. The commit handler
    // runs this before starting the submit request.
    public void showNotificationTipDialog() {
        View layout = getLayoutInflater().inflate(
                R.layout.painpoint_dlg, null);
        TextView tv_babyage = (TextView) layout.findViewById(R.id.tv_babyage);
        // The age line is set only when the app holds a non-empty kidAge. Otherwise the layout's
        // own text stays.
        if (tv_babyage != null && Tools.isNotEmpty(MyTeacherApp.getInstance().kidAge)) {
            tv_babyage.setText("您的宝贝的年龄是" + MyTeacherApp.getInstance().kidAge + ","
            );
        }
        notificationTipDlg = new Dialog(this, R.style.custom_dialog);
        notificationTipDlg.setContentView(layout);
        // The dialog cannot be cancelled, so it stays up until the delayed task or the response
        // handler dismisses it.
        notificationTipDlg.setCancelable(false);
        notificationTipDlg.show();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The task only proceeds if the submit response has already arrived and the
                // response handler has not closed the dialog (a refused submit, or a response from
                // 3000 ms on, is finished there).
                if (hasFinish == true && notificationTipDlg != null) {
                    if (notificationTipDlg != null) {
                        notificationTipDlg.dismiss();
                        notificationTipDlg = null;
                    }
                    // The saved items are the same objects as in the item lists, and they are
                    // changed in place. This block matches the one in the submit response handler,
                    // so the two must be changed together.
                    mPainPointListSelect = new ArrayList<PainPointItem>();
                    // The saved selection holds the chosen recommended items marked selected and the
                    // chosen custom items with enable set to 1.
                    for (PainPointItem ppi : mStoryArrayList) {
                        if (mSelectedPainPointIds.contains(ppi.id)) {
                            ppi.selected = true;
                            mPainPointListSelect.add(ppi);
                        }
                    }
                    for (PainPointItem ppi : mRadioArrayList) {
                        if (mSelectedPainPointIds2.contains(ppi.id)) {
                            ppi.enable = 1;
                            mPainPointListSelect.add(ppi);
                        }
                    }
                    String jsonString = JsonSerializer.getInstance()
                            .serialize(mPainPointListSelect);
                    // The selection is stored as JSON under "selectedpainpoint". MainActivity then
                    // opens with FLAG_ACTIVITY_CLEAR_TOP, and this screen finishes.
                    LePreference.getInstance().save("selectedpainpoint",
                            jsonString);
                    Intent intent = new Intent(MyPainPointSelectActivity.this,
                            MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }, 3000);
    }

    // Time of the latest submit in milliseconds. The submit response compares against it to choose
    // between the early and the late path.
    long prelongTim = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // 删除
                if (currIndex == 0) {
                    deleteStory();
                } else {
                    deleteRadio();
                }
                break;
            case R.id.select:
                // 选择
                if (select.getText().toString().equals("全选")) {
                    if (currIndex == 1 && mCustomPainPointAdapter != null) {
                        mCustomPainPointAdapter.setSelectMode(SelectionMode.SELECT_ALL);
                        mCustomPainPointAdapter.notifyDataSetChanged();
                    }
                    select.setText("取消全选");
                } else if (select.getText().toString().equals("取消全选")) {
                    if (currIndex == 1 && mCustomPainPointAdapter != null) {
                        mCustomPainPointAdapter.setSelectMode(SelectionMode.DESELECT_ALL);
                        mCustomPainPointAdapter.notifyDataSetChanged();
                    }
                    select.setText("全选");
                }
                break;
            case R.id.select_recom:
                vpager.setCurrentItem(0);
                break;
            case R.id.select_custom:
                vpager.setCurrentItem(1);
                break;

            // Submitting and the tip dialog race: the dialog stays at least 3000 ms, and whichever
            // of the delayed task or the response comes second opens the main screen. If the
            // response arrives at 1500 ms, the delayed task does it at 3000 ms. If it arrives at
            // 4000 ms, the response handler does it. A refused submit only closes the dialog.
            case R.id.commit_btn:
                //提交
                showNotificationTipDialog();
                // Set after the dialog is shown, so the 3000 ms check in onRecieveData measures
                // from roughly the same moment as the 3000 ms delayed task.
                prelongTim = System.currentTimeMillis();
                // Cleared before the request starts, so a flag left from an earlier submit cannot
                // let the new delayed task go ahead early.
                hasFinish = false;
                new CustomAsyncTask(MyPainPointSelectActivity.this,
                        new IAsyncTask() {

                            @Override
                            public void onRecieveData(Activity activity,
                                                      ResponseResult result) {
                                // The flag is set on every response, success or not, before the
                                // time check.
                                hasFinish = true;
                                long curTime = System.currentTimeMillis();
                                // Only handles the late case (3000 ms or more after submit) and a
                                // refused submit. An earlier success just sets hasFinish and leaves
                                // the rest to the delayed task posted by showNotificationTipDialog.
                                if (curTime - prelongTim >= 3000 || !result.isSuccess()) {
                                    if (notificationTipDlg != null) {
                                        notificationTipDlg.dismiss();
                                        notificationTipDlg = null;
                                    }
                                    // A refused submit only closes the dialog. Nothing is saved
                                    // and the user stays on this screen.
                                    if (result.isSuccess()) {
                                        mPainPointListSelect = new ArrayList<PainPointItem>();
                                        for (PainPointItem ppi : mStoryArrayList) {
                                            if (mSelectedPainPointIds
                                                    .contains(ppi.id)) {
                                                ppi.selected = true;
                                                mPainPointListSelect.add(ppi);
                                            }
                                        }
                                        for (PainPointItem ppi : mRadioArrayList) {
                                            if (mSelectedPainPointIds2
                                                    .contains(ppi.id)) {
                                                ppi.enable = 1;
                                                mPainPointListSelect.add(ppi);
                                            }
                                        }
                                        String jsonString = JsonSerializer
                                                .getInstance().serialize(
                                                        mPainPointListSelect);
                                        LePreference.getInstance().save(
                                                "selectedpainpoint",
                                                jsonString);
                                        Intent intent = new Intent(
                                                activity,
                                                MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            }

                            /**
                             * 提交选择的习惯
                             *
                             */
                            @Override
                            public ResponseResult doInbackground(
                                    Activity activity) {
                                HashMap<String, Object> param_ = new HashMap<String, Object>();
                                // Each list becomes a comma-separated string. With
                                // mSelectedPainPointIds [3, 8] and an empty custom list, ids is
                                // "3,8" and ids2 is "0".
                                String ids = convertList2String(mSelectedPainPointIds);
                                String ids2 = convertList2String(mSelectedPainPointIds2);
                                if (mGlobalLeUser != null) {
                                    param_.put("sno", mGlobalLeUser.sno);
                                } else {
                                    LeUser lu = MyTeacherApp.getInstance().getLeUser();
                                    if (lu == null) {
                                        lu = Tools.restoreLeUser();
                                    }
                                    param_.put("sno", lu.sno);
                                }
                                // A null id list yields "" and the parameter is left out. An empty
                                // list yields "0" and is still sent. The recommended ids go only once
                                // that list has loaded, so a submit of the custom page alone keeps
                                // the habits chosen in the habit chooser.
                                if (Tools.isNotEmpty(ids) && !mStoryArrayList.isEmpty()) {
                                    param_.put("habit_ids", ids);
                                }
                                if (Tools.isNotEmpty(ids2)) {
                                    param_.put("habit_customized_ids", ids2);
                                }
                                return HttpUtils
                                        .startRequest(
                                                HttpUtils.API_URL
                                                        + "/api/2.0/operation/habit/habits",
                                                param_,
                                                "POST");
                            }

                        }).execute();
                break;
            default:
                break;
        }

    }

    // Joins the ids in list order with commas: [3, 8, 12] gives "3,8,12". An empty list gives "0",
    // and null gives "".
    private String convertList2String(ArrayList<Integer> ids) {
        String result = "";
        if (ids != null) {
            if (ids.size() == 0) {
                result = "0";
            } else {
                int size = ids.size();
                for (int i = 0; i < size; i++) {
                    result = result + String.valueOf(ids.get(i));
                    if (i != (size - 1)) {
                        result = result + ",";
                    }
                }
            }
        }
        return result;
    }

    private void deleteStory() {
    }

    /**
     * 删除选中的自定义习惯
     */
    private void deleteRadio() {
        int selectCount = 0;
        if (mRadioArrayList != null) {
            for (PainPointItem item : mRadioArrayList) {
                // Null entries are skipped in this count. With no checked items, only a toast is
                // shown.
                if (item == null)
                    continue;
                if (item.isChecked) {
                    selectCount++;
                }
            }
        }
        if (selectCount > 0) {
            CustomCommonDialog.Builder cdb = new CustomCommonDialog.Builder(this).setMessage("确定删除吗？").setTitle("删除提示")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (mRadioArrayList == null
                                    || mRadioArrayList.isEmpty()) {
                            } else {
                                List<PainPointItem> selectedRecordings = new ArrayList<PainPointItem>();
                                // Ids are joined with a trailing comma that is then cut off.
                                // Checked ids 4 and 9 give "4,9," and then "4,9".
                                String storyIds = "";
                                for (PainPointItem item : mRadioArrayList) {
                                    if (item.isChecked) {
                                        selectedRecordings.add(item);
                                        storyIds += item.id;
                                        storyIds += ",";
                                    }
                                }
                                if (Tools.isNotEmpty(storyIds)) {
                                    storyIds = storyIds.substring(0,
                                            storyIds.length() - 1);
                                }
                                if (selectedRecordings.size() > 0) {
                                    // The loading indicator shown here is hidden in the response
                                    // handler whether or not the delete succeeded.
                                    showloading("");
                                    // The id string is copied into a final local so the anonymous
                                    // task can use it in its URL.
                                    final String finalStoryIds = storyIds;
                                    new CustomAsyncTask(
                                            MyPainPointSelectActivity.this,
                                            new IAsyncTask() {

                                                @Override
                                                public void onRecieveData(
                                                        Activity activity,
                                                        ResponseResult result) {
                                                    // The checked items are removed from the adapter and
                                                    // the selection is cleared when the server deleted
                                                    // them. The response text, if any, is shown as a toast.
                                                    if (result.isSuccess()) {
                                                        for (PainPointItem rItem : selectedRecordings) {
                                                            mCustomPainPointAdapter.remove(rItem);
                                                        }
                                                        mCustomPainPointAdapter.removeSelection();
                                                    }
                                                    if (Tools
                                                            .isNotNullStr(result.data)) {
                                                        Toast.makeText(
                                                                MyPainPointSelectActivity.this,
                                                                result.data,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                    dismissLoading();
                                                }

                                                @Override
                                                public ResponseResult doInbackground(
                                                        Activity activity) {
                                                    // sno comes from mLeUser, restored by
                                                    // Tools.restoreLeUser if it was null.
                                                    if (mLeUser == null)
                                                        mLeUser = Tools
                                                                .restoreLeUser();
                                                    HashMap<String, Object> param_ = new HashMap<String, Object>();
                                                    param_.put("sno",
                                                            mLeUser.sno);
                                                    return HttpUtils
                                                            .startRequest(
                                                                    HttpUtils.HOST_API
                                                                            + "/api/2.0/operation/habit/habits_customized/"
                                                                            + finalStoryIds,
                                                                    param_,
                                                                    "DELETE");
                                                }
                                            }).execute();
                                }
                                // The confirm dialog closes as soon as the request starts, without
                                // waiting for the response.
                                dialog.dismiss();
                            }
                        }
                    });
            cdb.create().show();
        } else {
            toastShow("未选中任何条目!");
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currIndex equal to the visible page, which the delete, select and title-button
        // branches test.
        currIndex = position;
    }

    /**
     * 功能:PopupWindow单击事件实现类
     *
     */
    class OnClickLintener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_addhabit:
                    startActivityForResult(new Intent(MyPainPointSelectActivity.this,
                            AddHabitClockActivity.class), 100);
                    if (popWinShare != null) {
                        popWinShare.dismiss();
                    }
                    break;
                case R.id.layout_edithabit:
                    popWinShare.dismiss();
                    // The exit branch does the same as the one in initUpRightBtn, except that it
                    // does not work out the empty view again.
                    if (bottomlyts.isShown()) {
                        bottomlyts.setVisibility(View.GONE);
                        mCommitBtn.setVisibility(View.VISIBLE);
                        vpager.setScanScroll(true);
                        img_upright.setImageResource(R.drawable.add_habit_icon);
                        if (currIndex == 1 && mCustomPainPointAdapter != null) {
                            mCustomPainPointAdapter.setEditor(false);
                            if (mRadioArrayList != null) {
                                for (PainPointItem item : mRadioArrayList) {
                                    item.isChecked=false;
                                }
                            }
                            mCustomPainPointAdapter.notifyDataSetChanged();
                        }
                        getbtn_right().setBackgroundResource(R.drawable.edit_btn);
                        mBackImageButton.setVisibility(View.VISIBLE);
                    } else {
                        // Entering edit mode shows the delete and select bar, hides the commit
                        // button and turns paging off with setScanScroll(false) until edit mode
                        // ends.
                        bottomlyts.setVisibility(View.VISIBLE);
                        img_upright.setImageResource(R.drawable.cancle);
                        mCommitBtn.setVisibility(View.GONE);
                        vpager.setScanScroll(false);
                        if (currIndex == 1 && mCustomPainPointAdapter != null) {
                            mCustomPainPointAdapter.setEditor(true);
                            mCustomPainPointAdapter.notifyDataSetChanged();
                        }
                        // INVISIBLE hides the back button but keeps its space in the title bar
                        // during edit mode.
                        mBackImageButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
