/*
 * Lists templates in one of two layouts chosen by templateType. When it equals
 * ToLeadTemplateActivity's simple name, a row shows title and subhead; otherwise it shows the
 * creation date and, in edit mode, a checkbox image. Each holder reads both mode values from its
 * adapter at bind time, so those values decide how rows look. setEditWay rebinds all rows at once,
 * but setTemplateType does not, so the type has to be set before rows are bound.
 */
package com.dalvira.ybxtteacher.adapter.template;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.ToLeadTemplateActivity;
import com.dalvira.ybxtteacher.adapter.base.RecyclerBaseAdapter;
import com.dalvira.ybxtteacher.adapter.holder.base.RecyclerBaseHolder;
import com.dalvira.ybxtteacher.bean.template.TemplateListBean;

public class TemplateListAdapter extends RecyclerBaseAdapter {

    /**
     * Every holder reads this flag on bind, so change it through setEditWay to have rows refresh.
     */
    private boolean isEditWay;//是否是编辑模式
    private String templateType;

    public boolean isEditWay() {
        return isEditWay;
    }

    public void setEditWay(boolean editWay) {
        isEditWay = editWay;
        // Forces every row to rebind so the checkbox appears or hides in all rows together.
        notifyDataSetChanged();
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        // No refresh happens here, so rows already bound keep their layout until they are rebound.
        this.templateType = templateType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_template;
    }

    @Override
    public Object createViewHolder(View itemView, Context context, int viewType) {
        return new TemplateListHolder(itemView, context, this);
    }

    public static class TemplateListHolder extends RecyclerBaseHolder {

        private final TextView tv_template_number;
        private final TextView tv_template_time;
        private final TextView tv_date_title;
        private final TextView tv_content;
        private final ImageView iv_edit_select;
        private final TemplateListAdapter templateListAdapter;
        private final View ll_template_number;

        public TemplateListHolder(View itemView, Context context, RecyclerView.Adapter adapter) {
            super(itemView, context, adapter);
            // The holder keeps the adapter as a TemplateListAdapter to read its mode values; any
            // other adapter makes this cast throw ClassCastException.
            templateListAdapter = (TemplateListAdapter) adapter;
            tv_template_number = (TextView) itemView.findViewById(R.id.tv_template_number);
            tv_template_time = (TextView) itemView.findViewById(R.id.tv_template_time);
            tv_date_title = (TextView) itemView.findViewById(R.id.tv_date_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            ll_template_number = itemView.findViewById(R.id.ll_template_number);
            iv_edit_select = (ImageView) itemView.findViewById(R.id.iv_edit_select);
        }

        @Override
        public void bindHolder(int position) {
            if (mData instanceof TemplateListBean.TemplateListInfo.DataBean) {
                TemplateListBean.TemplateListInfo.DataBean dataBean = (TemplateListBean.TemplateListInfo.DataBean) mData;
                // Calling equals on the class name means a null templateType does not throw and
                // simply selects the second branch.
                if (ToLeadTemplateActivity.class.getSimpleName().equals(templateListAdapter.getTemplateType())) {
                    tv_date_title.setVisibility(View.GONE);
                    tv_template_number.setText(dataBean.getTitle());
                    tv_template_time.setText(dataBean.getSubhead());
                } else {
                    // Each branch only hides views and never shows them again, so a holder depends
                    // on templateType staying the same for its adapter.
                    ll_template_number.setVisibility(View.GONE);
                    tv_date_title.setText(dataBean.getCreated_at());
                    // The checkbox shows only in edit mode, while its image always follows the
                    // selected flag, so selections made earlier reappear on entering edit mode.
                    iv_edit_select.setVisibility(templateListAdapter.isEditWay() ? View.VISIBLE : View.GONE);
                    iv_edit_select.setImageResource(dataBean.isSelected() ? R.drawable.checkpic : R.drawable.uncheckpic);
                }
                // The content text is set in both layouts.
                tv_content.setText(dataBean.getContent());
            }
        }
    }
}
