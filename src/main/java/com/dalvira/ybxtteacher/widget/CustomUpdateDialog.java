/*
 * An app-update prompt. The Builder stores the title, message and listeners, and create() inflates
 * dialog_update, keeps references to its progress views in public fields and wires two controls.
 * "Update now" only calls the positive listener and never closes the dialog by itself. The close
 * image calls the negative listener, or dismisses when there is none. Callers update the progress
 * bar and texts through the Builder's fields after create().
 */
package com.dalvira.ybxtteacher.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.util.Tools;

/**
 * Update dialog: new version, what it brings, a close button and "update now"; its download
 * progress views (progress bar, size, speed, wifi tip) are reached through the Builder.
 */
public class CustomUpdateDialog extends Dialog {

    public CustomUpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private String positiveButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        // views of the last created dialog
        public View umeng_update_frame;
        public ProgressBar pb_day;
        public TextView tv_filetip;
        public TextView tv_netspeed;
        public TextView tv_wifi;
        public TextView tv_version;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * The close button is an image, so the text is not shown.
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            // The text is dropped because the close control has no label.
            this.negativeButtonClickListener = listener;
            return this;
        }

        @SuppressLint("InflateParams")
        public CustomUpdateDialog create() {
            final CustomUpdateDialog dialog = new CustomUpdateDialog(context, R.style.custom_dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
            umeng_update_frame = layout.findViewById(R.id.umeng_update_frame);
            pb_day = (ProgressBar) layout.findViewById(R.id.pb_day);
            tv_filetip = (TextView) layout.findViewById(R.id.tv_filetip);
            tv_netspeed = (TextView) layout.findViewById(R.id.tv_netspeed);
            tv_wifi = (TextView) layout.findViewById(R.id.tv_wifi);
            tv_version = (TextView) layout.findViewById(R.id.tv_version);
            ((TextView) layout.findViewById(R.id.update_title)).setText(title);
            ((TextView) layout.findViewById(R.id.update_message)).setText(message);
            // Unlike the close control, this button does nothing when no listener is set.
            Button ok = (Button) layout.findViewById(R.id.update_ok);
            ok.setText(positiveButtonText);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            // Looked up without keeping a reference; only its click matters.
            layout.findViewById(R.id.update_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        // Without a negative listener the close control just dismisses the dialog.
                        dialog.dismiss();
                    }
                }
            });
            dialog.setContentView(layout);
            // The content is set before Tools.adjustDialogSize is called with the dialog.
            Tools.adjustDialogSize(dialog);
            return dialog;
        }
    }
}
