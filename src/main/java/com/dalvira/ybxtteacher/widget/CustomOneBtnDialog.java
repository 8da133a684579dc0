/*
 * A one-button message dialog. Its Builder collects the title, message and button, and create()
 * reuses CustomCommonDialog.setUp with no negative text, so the dialog_common layout shows a
 * single button.
 */
package com.dalvira.ybxtteacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalvira.ybxtteacher.R;

/**
 * Dialog with a title, a message and one button, built through Builder.
 */
public class CustomOneBtnDialog extends Dialog {

    public CustomOneBtnDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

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

        /**
         * The listener receives BUTTON_POSITIVE; without one the button just closes the dialog.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CustomOneBtnDialog create() {
            CustomOneBtnDialog dialog = new CustomOneBtnDialog(context, R.style.custom_dialog);
            // The null negative text hides the second button, and the null listener would only
            // dismiss.
            CustomCommonDialog.setUp(dialog, title, message, positiveButtonText, positiveButtonClickListener,
                    null, null);
            return dialog;
        }
    }
}
