/*
 * Feeds an AdapterView with playlist episodes, one row per PlaylistItem showing its subtitle,
 * episode number, time range and collection title. getView inflates a row only when no recycled
 * view is offered, and keeps the looked-up TextViews in a ViewHolder stored as the view's tag, so
 * later binds skip findViewById. setData swaps the whole list and asks the view to redraw.
 */
package com.dalvira.ybxtteacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.model.PlaylistItem;

import java.util.List;

public class PlaylistAdapter extends BaseAdapter {

    private List<PlaylistItem> playlistItems;
    private final Context context;

    public PlaylistAdapter(Context c, List<PlaylistItem> data) {
        context = c;
        playlistItems = data;
    }

    public void setData(List<PlaylistItem> playlist) {
        this.playlistItems = playlist;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be set by now, since this count decides which positions getItem and
        // getView are asked for.
        return playlistItems.size();
    }

    @Override
    public PlaylistItem getItem(int position) {
        return playlistItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PlaylistItem item = getItem(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.listitem_playlist, parent, false);

            holder = new ViewHolder();
            holder.subtitleTv = (TextView) convertView.findViewById(R.id.episodeNameTextView);
            holder.orderTv = (TextView) convertView.findViewById(R.id.orderTextView);
            holder.timeRangeTv = (TextView) convertView.findViewById(R.id.rangeTimeTextView);
            holder.collectionNameTv = (TextView) convertView.findViewById(R.id.collectionNameTextView);

            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder stored as its tag in the branch above.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.subtitleTv.setText(item.SubTitle);

        // Wraps the order number as 第N集, so an Order of 3 becomes 第3集.
        holder.orderTv.setText("第"+item.Order+"集");

        // Concatenating with "" turns TimeRange into text before setText, which would read a plain
        // int as a string resource id.
        holder.timeRangeTv.setText(""+item.TimeRange);

        holder.collectionNameTv.setText(item.CollectionTitle);

        return convertView;
    }

    private class ViewHolder {
        TextView subtitleTv;
        TextView orderTv;
        TextView timeRangeTv;
        TextView collectionNameTv;
    }

}
