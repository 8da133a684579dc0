/*
 * Drop-down menu popup offering share, cancel and delete, half the screen wide plus 40 px. Each
 * entry dismisses the popup and then calls the matching OnMenuClickListener method if one is set,
 * so the listener may be set any time before a click. showPopupWindow toggles it below an anchor
 * view.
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

public class PopWindow extends PopupWindow {
    private View conentView;
    private OnMenuClickListener mOnMenuClickListener;

    public void setOnMenuClickListener(OnMenuClickListener mOnMenuClickListener) {
        this.mOnMenuClickListener = mOnMenuClickListener;
    }

    @SuppressLint("InflateParams")
    public PopWindow(final Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_window, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();

        setContentView(conentView);
        // w is the display width in pixels, so a 1080 px display gives a 580 px popup.
        setWidth(w / 2 + 40);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // With focusable, outside-touchable and a background set, outside touches and the back key
        // dismiss it.
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);

        conentView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onClickShare();
                }
            }
        });
        conentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                if (mOnMenuClickListener != null) {
                    mOnMenuClickListener.onClickCancel();
                }
            }
        });
        conentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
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
        // layout-param width, for example 300 gives 150 and MATCH_PARENT gives 0; y is 5 px below.
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 5);
        } else {
            this.dismiss();
        }
    }

    /**
     * All three methods are required; each one runs only for its own row, after dismissal.
     */
    public interface OnMenuClickListener {
        void onClickCancel();

        void onClickDelete();

        void onClickShare();
    }

}
