/*
 * Adapter that inflates item_template_category for every row and gives each view a
 * TemplateCategoryHolder, whatever the view type.
 */
package com.dalvira.ybxtteacher.adapter.template;

import android.content.Context;
import android.view.View;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.base.RecyclerBaseAdapter;
import com.dalvira.ybxtteacher.adapter.holder.template.TemplateCategoryHolder;

public class TemplateCategoryAdapter extends RecyclerBaseAdapter {
    @Override
    public int getLayoutId() {
        return R.layout.item_template_category;
    }

    @Override
    public Object createViewHolder(View itemView, Context context, int viewType) {
        // Passing this adapter lets the holder reach it through mAdapter.
        return new TemplateCategoryHolder(itemView, context, this);
    }
}
