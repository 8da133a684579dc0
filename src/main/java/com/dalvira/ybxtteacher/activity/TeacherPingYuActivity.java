/*
 * Lets the teacher write a comment for each student of the chosen class. On open, getPingYuData
 * loads the rows and the strength (you) and problem (que) tags; each row keeps its chosen tag ids
 * in getIdsInt. Rows talk back through EventBus. OnBuildPingYuEvent asks the server to build a
 * comment from a row's tag ids and puts it into that row's trii_list. OnSavePingYuEvent sends
 * edited text and copies it into the matching row. The activity receives events only between
 * onCreate and onDestroy.
 */
package com.dalvira.ybxtteacher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.TeacherPingYuAdapter;
import com.dalvira.ybxtteacher.bean.PingYuEditBean;
import com.dalvira.ybxtteacher.constant.StringConstant;
import com.dalvira.ybxtteacher.event.OnBuildPingYuEvent;
import com.dalvira.ybxtteacher.event.OnSavePingYuEvent;
import com.dalvira.ybxtteacher.intface.IAsyncTask;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;
import com.dalvira.ybxtteacher.util.HttpUtils;
import com.dalvira.ybxtteacher.util.ResponseResult;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.util.gyh_utils.SplitStringUtils;
import com.dalvira.ybxtteacher.util.gyh_utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.droidparts.annotation.inject.InjectView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 评语: the students of the chosen class, one row each. A row's comment is built from its chosen
 * strength and problem tags (OnBuildPingYuEvent), edited there and saved (OnSavePingYuEvent).
 */
public class TeacherPingYuActivity extends BaseActivity {

    @InjectView(id = R.id.teacher_pingyu_recycler_view)
    private RecyclerView teacher_pingyu_recycler_view;

    /**
     * Holds the rows; the event handlers find rows through getDatas() and redraw them through
     * notifyItemChanged.
     */
    private TeacherPingYuAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_pingyu);
        setTitle("评语");
        mAdapter = new TeacherPingYuAdapter();
        teacher_pingyu_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        teacher_pingyu_recycler_view.setAdapter(mAdapter);
        // Registered before the first load so row events can be received; the matching unregister
        // is in onDestroy, without which the destroyed activity would still get events.
        EventBus.getDefault().register(this);
        getPingYuData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The students of the class chosen in the class switcher (HttpUtils adds its class_id).
     */
    private void getPingYuData() {
        CustomAsyncTask task = new CustomAsyncTask(this, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity context, ResponseResult data) {
                if (data.isSuccess()) {
                    // The whole reply is parsed as one DataBean: the row list and both tag lists
                    // together.
                    PingYuEditBean.DataBean dataBean = new Gson().fromJson(data.data, PingYuEditBean.DataBean.class);
                    // Tags chosen for a built comment come ticked (status 1): they count as chosen.
                    for (PingYuEditBean.DataBean.TmListBean tmListBean : dataBean.getTm_list()) {
                        for (PingYuEditBean.DataBean.TmListBean.YouBeanX you : tmListBean.getYou()) {
                            // Ticked tags are added to getIdsInt, so a row with a built comment
                            // can be rebuilt without choosing its tags again.
                            if (you.getStatus() == 1) tmListBean.getIdsInt().add(you.getId());
                        }
                        for (PingYuEditBean.DataBean.TmListBean.QueBeanX que : tmListBean.getQue()) {
                            if (que.getStatus() == 1) tmListBean.getIdsInt().add(que.getId());
                        }
                    }
                    // The tag lists are set before refreshData so that rows have them when they
                    // bind.
                    mAdapter.setYouQue(dataBean.getQue(), dataBean.getYou());
                    mAdapter.refreshData(dataBean.getTm_list());
                } else {
                    ToastUtil.showToast(context, data.data);
                }
            }

            @Override
            public ResponseResult doInbackground(Activity context) {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("sno", Tools.restoreLeUser().sno);
                return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/teacher_remark/teacher_remark_info", param, "GET");
            }
        });
        task.execute();
    }

    /**
     * Builds the comment of row getPostion() from its chosen tag ids ("3,7") and shows it there
     * as editable text.
     */
    @Subscribe
    public void onEvent(final OnBuildPingYuEvent event) {
        // getPostion() must index the adapter's current rows; the row object is kept so the reply
        // updates that same row.
        final PingYuEditBean.DataBean.TmListBean tmListBean = mAdapter.getDatas().get(event.getPostion());
        // A row with no chosen tag sends nothing and only shows a hint.
        if (tmListBean.getIdsInt().size() == 0) {
            ToastUtil.showToast(this, "请先选择评语标签");
            return;
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Ids 3 and 7 give "3,7," since STRING_COMMA follows every id; cutStringEnd is then
        // applied to that trailing separator before sending.
        for (Integer id : tmListBean.getIdsInt()) {
            stringBuffer.append(id + StringConstant.STRING_COMMA);
        }
        final String label_ids = SplitStringUtils.cutStringEnd(stringBuffer.toString(), StringConstant.STRING_COMMA);
        CustomAsyncTask task = new CustomAsyncTask(this, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity context, ResponseResult data) {
                if (data.isSuccess()) {
                    // The built comment becomes the row's only trii_list entry, replacing any
                    // earlier one; the save handler reads entry 0.
                    List<PingYuEditBean.DataBean.TmListBean.Trii_ListBean> trii_list = new ArrayList<>();
                    trii_list.add(new Gson().fromJson(data.data, PingYuEditBean.DataBean.TmListBean.Trii_ListBean.class));
                    tmListBean.setTrii_list(trii_list);
                    // Only the row from the event is redrawn.
                    mAdapter.notifyItemChanged(event.getPostion());
                } else {
                    ToastUtil.showToast(context, data.data);
                }
            }

            @Override
            public ResponseResult doInbackground(Activity context) {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("sno", Tools.restoreLeUser().sno);
                param.put("class_id", event.getClass_id());
                param.put("tm_id", event.getTm_id());
                param.put("label_ids", label_ids);
                return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/teacher_remark/teacher_remark_info_item", param, "POST");
            }
        });
        task.execute();
    }

    /**
     * Saves the edited text of the comment entry trii_id; the row keeps the saved text.
     */
    @Subscribe
    public void onEvent(final OnSavePingYuEvent event) {
        CustomAsyncTask task = new CustomAsyncTask(this, new IAsyncTask() {
            @Override
            public void onRecieveData(Activity context, ResponseResult data) {
                if (data.isSuccess()) {
                    // Each row whose first comment entry has the saved trii_id gets the new text,
                    // so the list shows it without reloading. Rows with a null or empty trii_list
                    // are skipped.
                    for (PingYuEditBean.DataBean.TmListBean tmListBean : mAdapter.getDatas()) {
                        List<PingYuEditBean.DataBean.TmListBean.Trii_ListBean> trii_list = tmListBean.getTrii_list();
                        if (trii_list != null && trii_list.size() != 0 && trii_list.get(0).getId() == event.getTrii_id()) {
                            trii_list.get(0).setContent(event.getContent());
                        }
                    }
                    ToastUtil.showToast(context, "保存成功");
                } else {
                    ToastUtil.showToast(context, data.data);
                }
            }

            @Override
            public ResponseResult doInbackground(Activity context) {
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("sno", Tools.restoreLeUser().sno);
                param.put("template_id", event.getTemplate_id());
                param.put("content", event.getContent());
                // The entry is addressed by trii_id in the path and updated with PUT, with
                // template_id and content as parameters.
                return HttpUtils.startRequest(HttpUtils.HOST_API + "/api/2.0/teacher_remark/teacher_remark_info_item/" + event.getTrii_id(), param, "PUT");
            }
        });
        task.execute();
    }
}
