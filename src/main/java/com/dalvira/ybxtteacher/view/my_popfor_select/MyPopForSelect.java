/*
 * Shows a list of PopoItemBean rows in a popup anchored below a TextView. Picking a row marks it
 * as the only chosen one, copies its text into the label, closes the popup and then calls the
 * listener. Closing the popup by any route sets the arrow image back to the down state. The popup
 * is created on the first setPopPosition call and reused after that.
 */
package com.dalvira.ybxtteacher.view.my_popfor_select;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list under a label: picking a row marks it chosen, shows its text in the label and
 * tells the listener.
 */
public class MyPopForSelect implements PopupWindow.OnDismissListener {

    /**
     * Told which row was picked.
     */
    public interface Pop_itemSelectListener {
        void getSelectedString(PopoItemBean data);
    }

    private final Activity activity;
    private final TextView textView;
    private final ImageView arrow;
    private final Pop_itemSelectListener listener;
    /**
     * The list's own copy of the rows. setData copies the references, so the beans, and their
     * select flags, are shared with the caller's list.
     */
    private final List<PopoItemBean> data = new ArrayList<>();
    private final ListView listView;
    private final BaseAdapter adapter;
    /**
     * Created lazily by setPopPosition. A row can only be clicked while it is showing, so it
     * exists when onItemClick dismisses it.
     */
    private PopupWindow popupWindow;

    public MyPopForSelect(List<PopoItemBean> list, Activity activity, TextView textView, ImageView arrow,
                          Pop_itemSelectListener listener) {
        this.activity = activity;
        this.textView = textView;
        this.arrow = arrow;
        this.listener = listener;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused, so padding, text and colour are set again on every
                // call.
                TextView tv = convertView == null ? new TextView(MyPopForSelect.this.activity) : (TextView) convertView;
                int pad = (int) (12 * tv.getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad, pad, pad);
                tv.setText(data.get(position).getText());
                // The chosen row is drawn blue, all others black.
                tv.setTextColor(data.get(position).isSelect() ? 0xff2b9cf2 : Color.BLACK);
                return tv;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopoItemBean picked = data.get(position);
                for (PopoItemBean item : data) {
                    // Rows are compared by identity, so the same bean added twice is marked on
                    // both rows.
                    item.setSelect(item == picked);
                }
                MyPopForSelect.this.textView.setText(picked.getText());
                // Dismissing first runs onDismiss (which resets the arrow) before the listener
                // sees the pick.
                popupWindow.dismiss();
                if (MyPopForSelect.this.listener != null) {
                    MyPopForSelect.this.listener.getSelectedString(picked);
                }
            }
        });
        // Called last because setData notifies the adapter, which must exist already.
        setData(list);
    }

    /**
     * Replaces the rows; null gives none.
     */
    public void setData(List<PopoItemBean> list) {
        data.clear();
        // Null gives an empty list rather than a failure.
        if (list != null) {
            data.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the list below the label, moved by xoff/yoff pixels, width pixels wide.
     */
    public void setPopPosition(int xoff, int yoff, int width) {
        if (popupWindow == null) {
            // Focusable, so the popup takes touches while shown. The width is fixed on the first
            // call; later width arguments are ignored.
            popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(this);
        }
        popupWindow.showAsDropDown(textView, xoff, yoff);
    }


    @Override
    public void onDismiss() {
        if (arrow != null) {
            // Runs for a picked row as well as for an outside touch.
            arrow.setImageResource(R.drawable.select_class_down);
        }
    }
}
