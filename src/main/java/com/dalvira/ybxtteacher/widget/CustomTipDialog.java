/*
 * Builds a themed tip dialog from a fixed layout whose only wired control is a close image. The
 * caller sets a listener on the Builder and then calls create, which inflates the layout and hooks
 * the image to that listener.
 */
package com.dalvira.ybxtteacher.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.util.CommonUtil;
import com.dalvira.ybxtteacher.util.Tools;

public class CustomTipDialog extends Dialog {
    public CustomTipDialog(Context context, int theme) {
        super(context, theme);
    }

    public CustomTipDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener positiveButtonClickListener;


        public Builder(Context context) {
            this.context = context;
        }


        /**
         * Set the positive button listener
         */
        public Builder setPositiveButton(
                DialogInterface.OnClickListener listener) {
            // Returns this so the call can be chained before create.
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        @SuppressLint("InflateParams")
        public CustomTipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomTipDialog dialog = new CustomTipDialog(context,
                    R.style.custom_dialog);
            // Touches outside the dialog do not close it, so it closes through the listener or the
            // back key.
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.operation_specification_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // Without a listener the close image gets no touch or click handler, so tapping it
            // does nothing.
            if (positiveButtonClickListener != null) {
                ((ImageView) layout.findViewById(R.id.close_tip_img)).setOnTouchListener(CommonUtil.VIEW_TOUCH_DARK);
                ((ImageView) layout
                        .findViewById(R.id.close_tip_img))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click only forwards to the listener with BUTTON_POSITIVE.
                                // The dialog is not dismissed here, so the listener must dismiss
                                // it to close it.
                                positiveButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_POSITIVE);
                            }
                        });
            }
            dialog.setContentView(layout);
            Tools.adjustDialogSize(dialog);
            return dialog;
        }
    }
}
