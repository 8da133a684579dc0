/*
 * Drop-down menu popup with share and delete entries; the cancel entry is in the layout but
 * hidden. Each entry dismisses the popup and then calls the matching OnMenuClickListener method if
 * one is set.
 */
package com.dalvira.ybxtteacher.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.util.Tools;

public class PopDeleteWindow extends PopupWindow {
    private View conentView;
    private OnMenuClickListener mOnMenuClickListener;

    public void setOnMenuClickListener(OnMenuClickListener mOnMenuClickListener) {
        this.mOnMenuClickListener = mOnMenuClickListener;
    }

    @SuppressLint("InflateParams")
    public PopDeleteWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_window2, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(conentView);
        setWidth(Tools.getPixelByDip(context, 120));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focusable, outside-touchable and a background drawable set, a touch outside the
        // popup or the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);

        conentView.findViewById(R.id.tv_share).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismissing before the callback means the listener runs with the popup already
                // closed.
                dismiss();
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onClickShare();
                }
            }
        });
        // Hidden, so the cancel callback cannot fire while the row stays gone.
        conentView.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        conentView.findViewById(R.id.tv_cancel).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onClickCancel();
                }
            }
        });
        conentView.findViewById(R.id.tv_delete).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onClickDelete();
                }
            }
        });
    }

    /**
     * 显示popupWindow,点击弹出框居中
     */
    public void showPopupWindow(View parent) {
        // Toggle: a call while showing dismisses instead. The x offset is half the anchor's
        // layout-param width, so 200 gives 100, MATCH_PARENT (-1) gives 0 and WRAP_CONTENT (-2)
        // gives -1. The anchor must have layout params.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 5);
        } else {
            this.dismiss();
        }
    }

    /**
     * Implementations must provide onClickCancel even though the cancel row is hidden here.
     */
    public interface OnMenuClickListener {
        void onClickCancel();

        void onClickDelete();

        void onClickShare();
    }

}
