/*
 * Recycler adapter for the teacher comment-editing list, one row per TmListBean item.
 * onCreateViewHolder stores the RecyclerView parent before handing off to the base class, and
 * createViewHolder inflates the row layout against that stored parent. Each holder receives the
 * context and this adapter. setYouQue currently does nothing with the lists it is given.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.base.RecyclerBaseAdapter;
import com.dalvira.ybxtteacher.adapter.holder.TeacherPingYuViewHolder;
import com.dalvira.ybxtteacher.bean.PingYuEditBean;

import java.util.List;

public class TeacherPingYuAdapter extends RecyclerBaseAdapter<PingYuEditBean.DataBean.TmListBean,TeacherPingYuViewHolder> {

    private List<PingYuEditBean.DataBean.QueBean> queBeanList;
    private List<PingYuEditBean.DataBean.YouBean> youList;
    private TeacherPingYuViewHolder teacherPingYuViewHolder;
    private ViewGroup parent;

    @Override
    public TeacherPingYuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // createViewHolder inflates against this parent, so it has to be stored before delegating
        // to the base class.
        this.parent = parent;
        return super.onCreateViewHolder(parent, viewType);
    }
    @Override
    public int getLayoutId() {
        return R.layout.item_teacher_pingyu_layout;
    }

    @Override
    public TeacherPingYuViewHolder createViewHolder(View itemView, Context context, int viewType) {
         // Inflated with attachToRoot false, so the row gets the parent's layout params without
         // being added to it; the itemView argument is not used, and the field keeps only the most
         // recently created holder.
         teacherPingYuViewHolder = new TeacherPingYuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_teacher_pingyu_layout, parent, false),context,TeacherPingYuAdapter.this);
        return teacherPingYuViewHolder;
    }

    @Override
    public int getItemCount() {
        // A null data list counts as empty, so the list shows no rows instead of failing.
        return getDatas() == null ? 0 : getDatas().size();
    }

    public void setYouQue(List<PingYuEditBean.DataBean.QueBean> queBeanList, List<PingYuEditBean.DataBean.YouBean> youList) {

    }
}
