/*
 * Fills one template-category row with the category name, its image loaded through Glide, and a
 * marker shown only for the selected category. The three views are looked up once in the
 * constructor and redrawn from mData in bindHolder, so setData must run before bindHolder.
 */
package com.dalvira.ybxtteacher.adapter.holder.template;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.holder.base.RecyclerBaseHolder;
import com.dalvira.ybxtteacher.bean.template.TemplateCategoryBean;

public class TemplateCategoryHolder extends RecyclerBaseHolder {

    private final ImageView iv_category;
    private final TextView tv_category;
    private final ImageView iv_category_select;

    public TemplateCategoryHolder(View itemView, Context context, RecyclerView.Adapter adapter) {
        super(itemView, context, adapter);
        iv_category = (ImageView) itemView.findViewById(R.id.iv_category);
        tv_category = (TextView) itemView.findViewById(R.id.tv_category);
        iv_category_select = (ImageView) itemView.findViewById(R.id.iv_category_select);
    }

    @Override
    public void bindHolder(int position) {
        // mData is untyped here because the raw base class is extended, and items of any other
        // type are skipped, leaving the views as an earlier binding left them.
        if (mData instanceof TemplateCategoryBean.TemplateCategoryInfo) {
            TemplateCategoryBean.TemplateCategoryInfo templateCategoryInfo = (TemplateCategoryBean.TemplateCategoryInfo) mData;
            tv_category.setText(templateCategoryInfo.getName());
            // Glide fades the image in, and skipMemoryCache(false) keeps the memory cache in use
            // rather than bypassing it.
            Glide.with(mContext).load(templateCategoryInfo.getImg()).crossFade().skipMemoryCache(false).into(iv_category);
            // GONE rather than INVISIBLE, so an unselected row gives the marker no space.
            iv_category_select.setVisibility(templateCategoryInfo.isSelected() ? View.VISIBLE : View.GONE);
        }
    }
}
