/*
 * Animates its own height between 0 and a set target by replacing its layout params in 21 steps. A
 * background thread posts each step to the UI thread, pausing 15 ms between posts, and the final
 * step calls the matching finish listener. Collapsing also hides the view at the end. expand does
 * nothing until setLayoutHeight has been called with a positive height.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvira.ybxtteacher.util.Tools;

/**
 * 展开收缩布局
 *
 */
public class ExpandableLayout extends LinearLayout {

    private String TAG = ExpandableLayout.class.getSimpleName();

    /**
     * -1 means unset; expand is skipped until setLayoutHeight supplies a positive value.
     */
    private int layoutHeight = -1;
    private int OPEN_LAYOUT_TIMES = 20;//张开整个布局所需的次数
    private int SLEEP_TIME = 15;
    private float layoutStep = 8;

    private OnExpandFinishListener onExpand = null;
    private OnCollapseFinishListener onCollapse = null;
    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayout(Context context) {
        super(context);
    }

    public interface OnCollapseFinishListener {
        public void onCollapseFinish();
    }

    public interface OnExpandFinishListener {
        public void onExpandFinish();
    }

    public void setOnExpandFinishListener(OnExpandFinishListener oeListener) {
        onExpand = oeListener;
    }

    public void setOnCollapseFinishListener(OnCollapseFinishListener ocListener) {
        onCollapse = ocListener;
    }

    public void setLayoutHeight(int height) {
        this.layoutHeight = height;
        // The step size is the scaled height divided by 20 steps. For example, ratio 1.5 and
        // height 200 give 15 px per step and a final height of 300 px.
        layoutStep = Tools.getPixelRatio(getContext()) * 1.0f * layoutHeight / OPEN_LAYOUT_TIMES;
    }

    public void collapse() {
        // collapse does not check layoutHeight. With no height set it uses the default step of 8
        // px and starts from 160 px.
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < OPEN_LAYOUT_TIMES + 1; i++) {
                    final int index = i;
                    // The Thread object serves only as a Runnable for post, so its body runs on
                    // the UI thread. Posts are queued in index order, so index 20 runs last.
                    post(new Thread() {
                        @Override
                        public void run() {
                            // New params carry no margins or weight, so any set in XML are dropped
                            // during the animation.
                            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                                    (int) ((OPEN_LAYOUT_TIMES - index) * layoutStep));
                            setLayoutParams(params);
                            // Only the final step, at height 0, hides the view and reports
                            // completion.
                            if (index == OPEN_LAYOUT_TIMES) {
                                setVisibility(View.GONE);//折叠动画结束后隐藏
                                if(onCollapse!=null){
                                    onCollapse.onCollapseFinish();
                                }
                            }

                        }
                    });

                    try {
                        Thread.sleep(SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    public void expand() {
        if (layoutHeight > 0) {
            // Height is set to 0 before the view becomes visible, so it grows from nothing instead
            // of first showing at its previous size.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
            setLayoutParams(params);

            setVisibility(View.VISIBLE);//显示
            new Thread() {
                @Override
                public void run() {
                    for (int i = 0; i < OPEN_LAYOUT_TIMES + 1; i++) {
                        final int index = i;
                        post(new Thread() {
                            @Override
                            public void run() {
                                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                                        (int) (index * layoutStep));
                                setLayoutParams(params);
                                // The listener runs once, after the step that reaches
                                // OPEN_LAYOUT_TIMES × layoutStep.
                                if(index==OPEN_LAYOUT_TIMES){
                                    if(onExpand!=null){
                                        onExpand.onExpandFinish();
                                    }
                                }
                            }
                        });

                        try {
                            // The whole animation takes about 21 × 15 ms, roughly 315 ms, plus
                            // scheduling delay.
                            Thread.sleep(SLEEP_TIME);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }.start();

        }
    }


}
