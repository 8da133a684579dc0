/*
 * Adapter for course search results that inflates item_course_search for every row and shows each
 * AlbumItemBase as its title with the album name in brackets, plus a selection tick. The base
 * adapter takes the layout id from getLayoutId and asks createViewHolder for one nested holder per
 * view.
 */
package com.dalvira.ybxtteacher.adapter.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.adapter.base.RecyclerBaseAdapter;
import com.dalvira.ybxtteacher.adapter.holder.base.RecyclerBaseHolder;
import com.dalvira.ybxtteacher.bean.search.AlbumItemBase;

public class CourseSearchAdapter extends RecyclerBaseAdapter {

    @Override
    public int getLayoutId() {
        return R.layout.item_course_search;
    }

    @Override
    public Object createViewHolder(View itemView, Context context, int viewType) {
        // The view type is ignored, so every row gets the same holder.
        return new CourseSearchHolder(itemView, context, this);
    }

    public static class CourseSearchHolder extends RecyclerBaseHolder {

        private final TextView tv_content;
        private final ImageView iv_select;

        public CourseSearchHolder(View itemView, Context context, RecyclerView.Adapter adapter) {
            super(itemView, context, adapter);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }

        @Override
        public void bindHolder(int position) {
            // Items that are not AlbumItemBase are skipped, leaving the views unchanged.
            if (mData instanceof AlbumItemBase) {
                AlbumItemBase albumItemBase = (AlbumItemBase) mData;
                // For example, title "Song" and album_name "Kids" give "Song[Kids]", and a null
                // field shows up as the text null.
                tv_content.setText(albumItemBase.title + "[" + albumItemBase.album_name + "]");
                iv_select.setVisibility(albumItemBase.selected ? View.VISIBLE : View.GONE);
            }
        }
    }
}
