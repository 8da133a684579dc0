/*
 * Popup with two text rows that share one click listener, shown at a caller-given pixel width with
 * content height and a transparent background.
 */
package com.dalvira.ybxtteacher.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;

@SuppressLint("InflateParams")
public class PopWinShare extends PopupWindow {
    private View mainView;
    private TextView layoutAddHabit;
    private TextView layoutEditHabit;

    /**
     * width sets the popup width in pixels.
     */
    public PopWinShare(Activity activity, View.OnClickListener itemsOnClick, int width, int height) {
        super(activity);
        // Inflated without a parent, so the root layout params in popwin_share are not applied.
        this.mainView = LayoutInflater.from(activity).inflate(R.layout.popwin_share, null);
        this.layoutAddHabit = (TextView) mainView.findViewById(R.id.layout_addhabit);
        this.layoutEditHabit = (TextView) mainView.findViewById(R.id.layout_edithabit);

        // 设置按钮监听
        if (itemsOnClick != null) {
            // A single listener serves both rows, so it must tell them apart by view id. With a
            // null listener the rows get no click handler from this class.
            this.layoutAddHabit.setOnClickListener(itemsOnClick);
            this.layoutEditHabit.setOnClickListener(itemsOnClick);
        }

        /* 设置弹出窗口特征 */
        // 设置视图
        this.setContentView(this.mainView);
        // 设置弹出窗体的宽
        this.setWidth(width);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体显示时的动画
        this.setAnimationStyle(R.style.AnimationPreview);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
    }
}
