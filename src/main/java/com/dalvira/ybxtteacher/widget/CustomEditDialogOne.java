/*
 * A dialog with a title, one text field and up to two buttons. The Builder stores the texts and
 * listeners, create() inflates dialog_edit_one and wires the buttons, and the Builder keeps the
 * field so that getEditText can read it, usually from inside a button listener. Button handling
 * matches CustomCommonDialog: a null text hides a button, and a missing listener just dismisses.
 */
package com.dalvira.ybxtteacher.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.util.Tools;

/**
 * Dialog with a title, one text field and two buttons, built through Builder; getEditText reads
 * the field.
 */
public class CustomEditDialogOne extends Dialog {

    public CustomEditDialogOne(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Set by create(), so it always refers to the field of the most recently created dialog.
         */
        private EditText editText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /** The typed text, trimmed; empty before create(). */
        public String getEditText() {
            // For example, "  3A  " is returned as "3A".
            return editText == null ? "" : editText.getText().toString().trim();
        }

        @SuppressLint("InflateParams")
        public CustomEditDialogOne create() {
            final CustomEditDialogOne dialog = new CustomEditDialogOne(context, R.style.custom_dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_edit_one, null);
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            // Kept so that listeners can call getEditText on the Builder while the dialog is open.
            editText = (EditText) layout.findViewById(R.id.dialog_edit);
            button(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            button(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // The content is set before Tools.adjustDialogSize is called with the dialog.
            dialog.setContentView(layout);
            Tools.adjustDialogSize(dialog);
            return dialog;
        }

        /**
         * Same behaviour as CustomCommonDialog.button: a null text hides the button, and which is
         * BUTTON_POSITIVE or BUTTON_NEGATIVE.
         */
        private static void button(final Dialog dialog, Button button, String text,
                final DialogInterface.OnClickListener listener, final int which) {
            button.setText(text);
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The dialog stays open unless the listener dismisses it, which lets the
                        // listener check the typed text first.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
