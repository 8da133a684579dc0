/*
 * Builds a two-button confirm dialog. The Builder collects the title, message, button texts and
 * listeners, and create() passes them to setUp, which inflates dialog_common and wires the views.
 * setUp is static and package-visible so that CustomOneBtnDialog can reuse it with no negative
 * button. A button whose listener is set leaves closing the dialog to that listener.
 */
package com.dalvira.ybxtteacher.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.util.Tools;

/**
 * Confirm dialog with a title, a message and two buttons, built through Builder.
 */
public class CustomCommonDialog extends Dialog {

    public CustomCommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The setters only store values and return this for chaining; nothing is inflated until
     * create().
     */
    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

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

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomCommonDialog create() {
            // Each call makes a new dialog with the custom_dialog style; the Builder can be
            // reused.
            CustomCommonDialog dialog = new CustomCommonDialog(context, R.style.custom_dialog);
            setUp(dialog, title, message, positiveButtonText, positiveButtonClickListener,
                    negativeButtonText, negativeButtonClickListener);
            return dialog;
        }
    }

    /**
     * Fills a dialog with the layout dialog_common; a button without text is hidden, and a button
     * without a listener just closes the dialog.
     */
    @SuppressLint("InflateParams")
    static void setUp(final Dialog dialog, String title, String message,
            String positiveText, DialogInterface.OnClickListener positive,
            String negativeText, DialogInterface.OnClickListener negative) {
        // Inflated without a parent because setContentView attaches it afterwards.
        View layout = LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_common, null);
        TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
        titleView.setText(title);
        // A null title hides the title view. An empty string still shows it.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        ((TextView) layout.findViewById(R.id.dialog_message)).setText(message);
        button(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveText, positive,
                DialogInterface.BUTTON_POSITIVE);
        button(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeText, negative,
                DialogInterface.BUTTON_NEGATIVE);
        // The content is set before Tools.adjustDialogSize is called with the dialog.
        dialog.setContentView(layout);
        Tools.adjustDialogSize(dialog);
    }

    /**
     * Sets up one button. A null text hides it, and which is passed to the listener so one
     * listener can serve both buttons.
     */
    private static void button(final Dialog dialog, Button button, String text,
            final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // With a listener the dialog stays open unless the listener itself dismisses
                    // it.
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
