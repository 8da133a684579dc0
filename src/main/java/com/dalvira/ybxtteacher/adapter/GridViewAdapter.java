/*
 * Fills each grid cell from a QuestionType through CommonAdapter: a category image, its name, and
 * a selection mark shown while the item's isSelected flag is true.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.base.CommonAdapter;
import com.dalvira.ybxtteacher.bean.QuestionType;
import com.dalvira.ybxtteacher.util.Tools;
import com.dalvira.ybxtteacher.util.ViewHolder;

import java.util.List;

public class GridViewAdapter extends CommonAdapter<QuestionType> {

	public GridViewAdapter(Context context, List<QuestionType> data, int layoutId) {
		super(context, data, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, QuestionType qt) {
		ImageView iv_category = (ImageView) holder.getView(R.id.iv_category);
		ImageView iv_category_select = (ImageView) holder.getView(R.id.iv_category_select);
		TextView tv_category = (TextView) holder.getView(R.id.tv_category);
		// With a URL, Glide cross-fades the image in and shows img_default while loading and on
		// error. Without one, the default is set directly, so a reused cell drops its old image.
		if (Tools.isNotEmpty(qt.url)) {
			Glide.with(mContext)
					.load(qt.url).crossFade().error(R.drawable.img_default).placeholder(R.drawable.img_default)
					.skipMemoryCache(false).into(iv_category);
		} else {
			iv_category.setImageResource(R.drawable.img_default);
		}
		tv_category.setText(qt.name);
		// The mark follows the flag on every bind. To move it, change isSelected and refresh the
		// adapter.
		iv_category_select.setVisibility(qt.isSelected ? View.VISIBLE : View.GONE);
	}
}
