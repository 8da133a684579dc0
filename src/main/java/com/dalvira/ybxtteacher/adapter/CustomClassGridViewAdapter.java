/*
 * Binds RadioCategoryItem entries to grid cells showing a cover image loaded with Picasso and the
 * item's name, recycling each cell through convertView and a ViewHolder. getCount and getItem
 * treat a null list as empty. convert2CI copies a RadioCategoryItem's fields into a new
 * CategoryItem and turns the boolean enabled flag into 1 or 0.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.CategoryItem;
import com.dalvira.ybxtteacher.model.RadioCategoryItem;
import com.dalvira.ybxtteacher.util.Tools;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomClassGridViewAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<RadioCategoryItem> mRadioCategoryItemList;

    public CustomClassGridViewAdapter(Context ctx, List<RadioCategoryItem> list) {
        mContext = ctx;
        mRadioCategoryItemList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid never asks getView for a position.
        return mRadioCategoryItemList != null ? mRadioCategoryItemList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mRadioCategoryItemList != null ? mRadioCategoryItemList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read without a null check; this relies on getView only being called for positions below
        // getCount.
        RadioCategoryItem rci = mRadioCategoryItemList.get(position);

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_text, parent, false);
            holder = new ViewHolder();
            holder.root_view = convertView.findViewById(R.id.root_view);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.imgCover = (ImageView) convertView.findViewById(R.id.cover);
            holder.circleImg = (ImageView) convertView.findViewById(R.id.img);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A non-empty icon URL loads through Picasso, showing default_cover while loading and on
        // error. An empty one cancels any pending request for this recycled view, so a late image
        // from an earlier row cannot land here, and then shows default_icon.
        if (Tools.isNotEmpty(rci.icon)) {
            Picasso.with(mContext).load(rci.icon).placeholder(mContext.getResources().getDrawable(R.drawable.default_cover))
                    .error(mContext.getResources().getDrawable(R.drawable.default_cover)).into(holder.imgCover);
        }else {
            Picasso.with(mContext).cancelRequest(holder.imgCover);
            holder.imgCover.setImageResource(R.drawable.default_icon);
        }
        holder.title.setText(rci.name);

        return convertView;
    }

    private class ViewHolder {
        private ImageView imgCover;
        private TextView title;
        private ImageView circleImg;
        private View root_view;
    }

    /**
     * Field-by-field copy into a new CategoryItem, for example enabled true becomes 1 and false
     * becomes 0; CategoryItem fields not listed keep their defaults.
     */
    private CategoryItem convert2CI(RadioCategoryItem rci) {
        CategoryItem ci = new CategoryItem();
        ci.id = rci.id;
        ci.name = rci.name;
        ci.code = rci.code;
        if (rci.enabled)
            ci.enabled = 1;
        else
            ci.enabled = 0;
        ci.sort = rci.sort;
        ci.created_at = rci.created_at;
        ci.updated_at = rci.updated_at;
        ci.deleted_at = rci.deleted_at;

        ci.icon = rci.icon;
        ci.catalog = rci.catalog;
        ci.home_page = rci.home_page;


        return ci;
    }

}
