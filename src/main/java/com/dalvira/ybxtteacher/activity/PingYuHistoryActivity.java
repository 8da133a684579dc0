/*
 * Shows a paged history list of remarks for the id passed in the launching intent, with pull-down
 * refresh and pull-up load-more. The first load and both gestures go through getHistoryData, which
 * fetches the page held in the page field on a background task. On the result it either starts the
 * list over (refresh) or appends to it (load-more). The page field is shared: the gesture
 * listeners move it before a request, and the result handler moves it back when a later page
 * fails.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.PingYuHistoryAdapter;
import com.dalvira.ybxtteacher.bean.PingyuHistoryListBean;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.model.LeUser;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;

/**
 * 评语-历史评语
 */
public class PingYuHistoryActivity extends BaseActivity {

    /**
     * Next page to request, starting at 1; it is read inside the background task, so it must
     * already be set when getHistoryData is called.
     */
    private int page = 1;

    @InjectView(id = R.id.refresh_layout)
    private SmartRefreshLayout refresh_layout;

    @InjectView(id = R.id.history_recycler_view)
    private RecyclerView history_recycler_view;

    private PingYuHistoryAdapter mAdapter;
    /**
     * Items of every page loaded since the last refresh, in page order.
     */
    private List<PingyuHistoryListBean.DataBean> mList;

    private int tm_id;
    private String avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pingyu_history);

        // A missing extra gives 0, which is still sent as tm_id.
        tm_id = getIntent().getIntExtra("id",0);
        avatar =getIntent().getStringExtra("avatar");

        initView();
        initData();
        initEvent();
    }

    private void initView(){
        setTitle("历史评语");
        mList =new ArrayList<>();
        mAdapter = new PingYuHistoryAdapter(this,mList);
        mAdapter.setAvater(avatar);
        history_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        history_recycler_view.setAdapter(mAdapter);
        history_recycler_view.setHasFixedSize(true);
        history_recycler_view.setNestedScrollingEnabled(false);
    }

    private void initData(){
        getHistoryData(true);
    }

    private void getHistoryData(final boolean isRefresh){
        CustomAsyncTask task = new CustomAsyncTask(this, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity context, ResponseResult data) {
                // A refresh swaps in a fresh list before the response is parsed, so its items
                // replace what was shown instead of adding to it; the matching indicator is
                // stopped first, even when the request failed.
                if (isRefresh){
                    refresh_layout.finishRefresh();
                    mList =new ArrayList<>();
                }else {
                    refresh_layout.finishLoadMore();
                }
                if (data.isSuccess()){
                    Gson gson = new Gson();
                    PingyuHistoryListBean pingyuHistoryListBean = gson.fromJson(data.data, PingyuHistoryListBean.class);
                    List<PingyuHistoryListBean.DataBean> list = pingyuHistoryListBean.getData();
                    mList.addAll(list);
                    // The adapter receives the whole accumulated list each time, not only the new
                    // page.
                    mAdapter.addList(mList);
                } else if (!isRefresh) {
                    // A failed later page is asked for again by the next load-more.
                    page--;
                }
            }

            @Override
            public ResponseResult doInbackground(Activity context) {
                LeUser leUser = Tools.restoreLeUser();
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("sno", leUser.sno);
                param.put("tm_id", tm_id);
                param.put("page", page);
                param.put("key", "YOUR_API_KEY");
                return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/teacher_remark/teacher_remark_info_item", param,
                        "GET");
            }
        });
        task.execute();
    }

    private void initEvent(){
        refresh_layout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            getHistoryData(true);
        });

        refresh_layout.setOnLoadMoreListener(refreshLayout -> {
            // Raising the page before the request makes it ask for the next page. Example: page 1
            // is shown and a pull up sets 2; if that fails the handler puts it back to 1, so the
            // next pull up asks for 2 again.
            page++;
            getHistoryData(false);
        });
    }

}
