/*
 * Shows a loading dialog with a frame animation and an optional message. An attached task and a
 * cancel listener can be set before showing; cancelling the dialog cancels the task and notifies
 * the listener. The animation starts 200 ms after onStart and is stopped and hidden on stop or
 * detach. The message is stored so it can be applied whenever the layout's text view exists.
 */
package com.dalvira.ybxtteacher.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.activity.BaseActivity;
import com.dalvira.ybxtteacher.util.CustomAsyncTask;

public class LoadingDialog extends Dialog {
    private ImageView mLoadingImg;
    private AnimationDrawable mLoadingAnim;
    private final Context mContext;
    private ImageView flydisk;
    private ImageView galaxy;
    private Animation mAnim;
    /**
     * Receives the x and y screen position of the galaxy image in onCreate.
     */
    final int[] mPosition = new int[2];
    private View root_view;
    private String strContent;
    private int tPixel = 0;

    public void setAttachedAsyncTask(CustomAsyncTask aysc) {
        mCustomAsyncTask = aysc;
    }

    public void setCancelLoadingDialogListener(BaseActivity.CancelLoadingDialogListener mCancelLoadingDialogListener) {
        this.mCancelLoadingDialogListener = mCancelLoadingDialogListener;
    }

    @Override
    public void cancel() {
        // Runs only on the cancel path, such as the back key or an explicit cancel; a plain
        // dismiss does not reach it. The task reference is cleared so a repeated cancel does not
        // touch it again.
        super.cancel();
        if (mCustomAsyncTask != null) {
            mCustomAsyncTask.cancel(false);
            mCustomAsyncTask = null;
        }
        if (mCancelLoadingDialogListener != null) {
            mCancelLoadingDialogListener.onCancel();
        }
    }

    private BaseActivity.CancelLoadingDialogListener mCancelLoadingDialogListener;
    private CustomAsyncTask mCustomAsyncTask;

    public LoadingDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        mLoadingImg = (ImageView) findViewById(R.id.intermediate_loading_progress);
        mLoadingImg.setImageResource(R.drawable.anim_loading_3);
        // The cast needs anim_loading_3 to be an animation-list drawable, otherwise it throws
        // ClassCastException.
        mLoadingAnim = (AnimationDrawable) mLoadingImg.getDrawable();
        root_view = findViewById(R.id.root_view);
        flydisk = (ImageView) findViewById(R.id.img_flydisk);
        galaxy = (ImageView) findViewById(R.id.img_galaxy);
        galaxy.getLocationOnScreen(mPosition);
        mAnim = AnimationUtils.loadAnimation(mContext, R.anim.discover_anim);

        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
    }

    private void stopAnim() {
        // Null checks cover a stop or detach before onCreate has set the fields.
        if (mLoadingAnim != null && mLoadingAnim.isRunning()) {
            mLoadingAnim.stop();
        }
        if (mLoadingImg != null) {
            mLoadingImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Clearing the text keeps a reused dialog from showing the old message unless
        // setDialogContent is called again.
        strContent = null;
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStop() {
        stopAnim();
        super.onStop();
    }

    @Override
    public void onAttachedToWindow() {
        // Applies a message that was set before the layout existed, when findViewById still
        // returned null.
        TextView tv = (TextView) findViewById(R.id.loading_content);
        if (tv != null) {
            tv.setText(strContent);
        }
        super.onAttachedToWindow();
    }

    public void setDialogContent(String str) {
        strContent = str;
        TextView tv = (TextView) findViewById(R.id.loading_content);
        if (tv != null) {
            tv.setText(strContent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // For the first 200 ms the image stays as the layout left it, then it is shown and its
        // frames started. mLoadingImg is set by then because onCreate runs before onStart.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLoadingImg.setVisibility(View.VISIBLE);
                mLoadingAnim.start();
            }
        }, 200);
    }

    /**
     * Handles no messages; it only serves postDelayed on the Looper of the thread that built the
     * dialog.
     */
    private final Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };
}
