/*
 * Pull-to-refresh container that puts a header view above one content layout and hides the header
 * with a negative top margin equal to its height. Touches pass through onInterceptTouchEvent,
 * which claims a vertical drag only when the content is at its top or the header is already
 * showing. onTouchEvent then moves the header through doMovement, and on release fling either
 * starts refresh() or snaps the header back. refresh() and finishRefresh() animate the margin with
 * a Scroller that computeScroll applies frame by frame. finishRefresh() saves the refresh time in
 * BasePreference under a key built from mId.
 */
package com.dalvira.ybxtteacher.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.dalvira.ybxtteacher.R;
import com.dalvira.ybxtteacher.util.BasePreference;
import com.dalvira.ybxtteacher.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RefreshableView extends LinearLayout {

    /**
     * Downward finger movement is scaled by this factor before it is added to the header margin,
     * so a 100 px pull moves the header 30 px; upward movement is applied unscaled.
     */
    private static final float MOVEMENT_FACTOR = 0.3f;
    /**
     * Prefix of the preference key for the last refresh time; mId is appended, giving
     * "updated_at-1" when no id was set and "updated_at0" for ID_MAINPAGE.
     */
    private static final String UPDATED_AT = "updated_at";
    /**
     * Millisecond thresholds for refreshUpdatedAtValue; a month is taken as 30 days and a year as
     * 12 such months (360 days).
     */
    public static final long ONE_MINUTE = 60*1000L;
    public static final long ONE_HOUR = 60*60*1000L;
    public static final long ONE_DAY = 24*60*60*1000L;
    public static final long ONE_MONTH = 30*24*60*60*1000L;
    public static final long ONE_YEAR = 12*30*24*60*60*1000L;

    /**
     * doMovement switches to ARROW_UP once the header margin passes 0, the same point at which a
     * release starts a refresh.
     */
    private static int ARROW_UP = 1;
    private static int ARROW_DOWN = 0;

    /**
     * Listener to listen the pull event
     */
    private RefreshListener refreshListener;

    /**
     * State of whether on refreshing
     */
    private boolean isRefreshing = false;
    /**
     * Both touch handlers ignore every gesture until setRefreshEnabled(true) is called.
     */
    private boolean isRefreshEnabled = false;

    private int arrowDirection = ARROW_DOWN;

    /**
     * 刷新时间
     */
    private Long refreshTime = null;

    /**
     * Content layout resource from the contentLayout attribute; -1 means none, and setLayout
     * ignores any value of 0 or below.
     */
    private int layoutId = -1;
    private boolean isShowRefreshTime = true;

    /**
     * Animates the header's top margin; the values are applied in computeScroll.
     */
    private Scroller scroller;
    /**
     * ScrlableView 为ListView ScrollView等View
     */
    private View mScorllableView;
    private View refreshView;
    private ImageView refreshing_icon;
    private String refreshText;
    private String refreshTimeText;
    /**
     * Negative header height in pixels, the top margin that hides the header exactly; doMovement
     * and computeScroll never let the margin go below it.
     */
    private int refreshMargetTop;
    public static final int ID_MAINPAGE = 0;
    /**
     * Suffix of the preference key, set by setRefreshListener(listener, id); -1 until then.
     */
    private int mId = -1;
    private AnimationDrawable refreshingAnim;
    /**
     * Filled by refreshUpdatedAtValue, and -1 when nothing has been stored under the key.
     */
    private long lastUpdateTime;

    public RefreshableView(Context context,AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            // Only the contentLayout attribute is read; any other attribute in the set is skipped
            // by the switch.
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.RefreshableView, R.attr.refreshableViewStyle, 0);
            if (typedArray != null) {
                int count = typedArray.getIndexCount();
                for (int i = 0; i < count; i++) {
                    int attr = typedArray.getIndex(i);
                    switch (attr) {
                        case R.styleable.RefreshableView_contentLayout:
                            layoutId = typedArray.getInteger(attr, -1);
                            break;
                    }
                }
            }
            if (typedArray != null) {
                typedArray.recycle();
            }

            // the header view has to exist before setLayout adds it
            init();
            setLayout(layoutId);
        }
    }

    public void showRefreshTime(boolean bShow) {
        isShowRefreshTime = bShow;
    }

    /**
     * Builds the scroller, inflates the header already hidden, reads the touch slop and refresh
     * text, and takes the loading animation from the icon background. It must run before
     * setLayout, which re-adds refreshView.
     */
    private void init() {
        scroller = new Scroller(getContext());
        if (!isInEditMode()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated against this layout so it gets LayoutParams of the right kind, but not
            // attached here; addView below and setLayout attach it.
            refreshView = inflater.inflate(R.layout.refresh_item, this, false);
            arrowDirection = ARROW_DOWN;
            refreshing_icon = (ImageView) refreshView.findViewById(R.id.refreshing_icon);
            // The header is 50 dp tall; at a density of 2.0 that is 100 px, so the hidden margin
            // is -100.
            refreshMargetTop = -Tools.getPixelByDip(getContext(), 50);
            // Header height equals -refreshMargetTop, so the hidden margin removes exactly the
            // header's height.
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, -refreshMargetTop);
            lp.topMargin = refreshMargetTop;
            refreshView.setLayoutParams(lp);
            lp.gravity = Gravity.CENTER;
            addView(refreshView);
            ViewConfiguration configuration = ViewConfiguration.get(getContext());
            touchSlop = configuration.getScaledTouchSlop();
            refreshText = getContext().getString(R.string.refresh_text);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            refreshing_icon.setBackgroundResource(R.drawable.anim_loading_3);
            // The background of the icon is the frame animation that refresh() starts and
            // doMovement stops.
            refreshingAnim = (AnimationDrawable) refreshing_icon.getBackground();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 获取可滑动的ScrollableView
        mScorllableView = getFirstScrllabelView(this);
    }

    /**
     * Call after the listener's work is done: saves the current time under the id key, animates a
     * visible header back to hidden, and reopens the touch handlers.
     */
    public void finishRefresh() {
        LayoutParams pLayoutParams = (LayoutParams) refreshView.getLayoutParams();
        // The time is saved even when the header is already hidden.
        BasePreference.getInstance().save(UPDATED_AT + mId,System.currentTimeMillis());
        if (pLayoutParams.topMargin > refreshMargetTop) {
            LayoutParams params = (LayoutParams) refreshView.getLayoutParams();
            // Scrolls from the current margin by the distance to the hidden margin, for example
            // from 0 to -100 with dy -100; computeScroll applies each step.
            scroller.startScroll(0, params.topMargin, 0, refreshMargetTop - params.topMargin);
            requestLayout();
            invalidate();
        }
        // Cleared at once, before the closing animation ends, so a new pull can start during it.
        isRefreshing = false;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    public void setRefreshEnabled(boolean enable) {
        this.isRefreshEnabled = enable;
    }

    /**
     * Replaces every child with the header followed by the newly inflated content; the header must
     * stay first so its negative margin pushes the content up. An id of 0 or below leaves the
     * children unchanged.
     */
    public void setLayout(int id) {
        if (id > 0) {
            layoutId = id;
            removeAllViews();
            addView(refreshView);
            View dataView = LayoutInflater.from(getContext()).inflate(id, null);
            this.addView(dataView);
        }
    }

    public void setRefreshTimeText(String timeText) {
        refreshTimeText = timeText;
    }

    /**
     * Builds the label as the last-update string plus the time formatted as month-day hour:minute
     * by Tools.getDate, and keeps the value so doMovement can rebuild the label while dragging.
     */
    public void setRefreshTime(Long refreshTime) {
        SimpleDateFormat parseFormat = new SimpleDateFormat(
                "MM-dd HH:mm", Locale.CHINA);
        refreshTimeText = getContext().getString(R.string.last_update_time) + ":";
        refreshTimeText += Tools.getDate(refreshTime + "",parseFormat);
        this.refreshTime = refreshTime;
    }

    /**
     * Reads the saved time for this id and describes its age in the largest unit it reaches, using
     * integer division. For example, 12,000,000 ms is at least ONE_HOUR but under ONE_DAY, so it
     * gives 12,000,000 / 3,600,000 = 3 and "3小时" inside the updated_at string.
     */
    private void refreshUpdatedAtValue() {
        lastUpdateTime = BasePreference.getInstance().getLong(UPDATED_AT + mId, -1);
        long timePassed = System.currentTimeMillis() - lastUpdateTime;
        long timeIntoFormat;
        String updateAtValue;
        // -1 is the default passed to getLong, meaning nothing was ever saved for this id.
        if (lastUpdateTime == -1) {
            updateAtValue = getResources().getString(R.string.not_updated_yet);
        } else if (timePassed < 0) {
            updateAtValue = getResources().getString(R.string.time_error);
        } else if (timePassed < ONE_MINUTE) {
            updateAtValue = getResources().getString(R.string.updated_just_now);
        } else if (timePassed < ONE_HOUR) {
            timeIntoFormat = timePassed / ONE_MINUTE;
            String value = timeIntoFormat + "分钟";
            updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
        } else if (timePassed < ONE_DAY) {
            timeIntoFormat = timePassed / ONE_HOUR;
            String value = timeIntoFormat + "小时";
            updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
        } else if (timePassed < ONE_MONTH) {
            timeIntoFormat = timePassed / ONE_DAY;
            String value = timeIntoFormat + "天";
            updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
        } else if (timePassed < ONE_YEAR) {
            timeIntoFormat = timePassed / ONE_MONTH;
            String value = timeIntoFormat + "个月";
            updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
        } else {
            timeIntoFormat = timePassed / ONE_YEAR;
            String value = timeIntoFormat + "年";
            updateAtValue = String.format(getResources().getString(R.string.updated_at), value);
        }
        refreshTimeText = updateAtValue;
    }

    public void setDownText(String s) {
    }

    public void setReleaseText(String s) {
    }

    public void setRefreshText(String s) {
        refreshText = s;
    }

    /**
     * Minimum distance a touch has to move to count as a drag.
     */
    private int touchSlop;

    /**
     * Integer.MIN_VALUE marks that no baseline exists yet, so onTouchEvent only records y on its
     * first move.
     */
    private int lastY = Integer.MIN_VALUE;

    private int lastX = 0;

    /**
     * Shared by both touch handlers: intercept sets it, and onTouchEvent moves the header when it
     * is true.
     */
    private boolean isBeingDragged = false;

    /**
     * That is actually pulling down the drop down header view.
     *
     * @param offsetY The distance to move.
     */
    private void doMovement(int offsetY) {
        LayoutParams pLayoutParams = (LayoutParams) refreshView.getLayoutParams();
        if (offsetY > 0) {
            // Compound assignment truncates the float sum: at margin -100, an offset of 7 adds 2.1
            // and gives -97.
            pLayoutParams.topMargin += offsetY * MOVEMENT_FACTOR;
            refreshView.setLayoutParams(pLayoutParams);
            refreshView.invalidate();
            invalidate();
        } else if (offsetY < 0 && pLayoutParams.topMargin > refreshMargetTop) {
            pLayoutParams.topMargin += offsetY;
            pLayoutParams.topMargin = Math.max(pLayoutParams.topMargin, refreshMargetTop);
            refreshView.setLayoutParams(pLayoutParams);
            refreshView.invalidate();
            invalidate();
        }
        if (refreshTime != null)		setRefreshTime(refreshTime);
        // While dragging, the loading icon is hidden and its animation is stopped; refresh() shows
        // it again.
        if (refreshing_icon != null) {
            refreshing_icon.setVisibility(View.GONE);
            refreshing_icon.clearAnimation();
        }
        if (refreshingAnim != null && refreshingAnim.isRunning()) {
            refreshingAnim.stop();
        }
        // A margin above 0 means the whole header is visible; fling uses the same threshold.
        if (pLayoutParams.topMargin > 0) {
            if (arrowDirection != ARROW_UP) {
                arrowDirection = ARROW_UP;
            }
        } else {
            if (arrowDirection != ARROW_DOWN) {
                arrowDirection = ARROW_DOWN;
            }
        }

    }

    /**
     * 判断scroll是否已离开顶部
     * @return
     */
    private boolean canScroll() {
        // 可滑动的ScrollableView为ScrollView时
        if (mScorllableView instanceof ScrollView) {
            int scrollY = ((ScrollView) mScorllableView).getScrollY();
            if (scrollY != 0) {
                return true;
            }
        }
        // 可滑动的ScrollableView为ListView时
        else if (mScorllableView instanceof ListView) {
            ListView listView = (ListView) mScorllableView;
            if (listView.getChildCount() > 0) {
                View firstChild = listView.getChildAt(0);
                return Math.abs(firstChild.getTop() - listView.getListPaddingTop()) >= 3
                        || listView.getFirstVisiblePosition() != 0;
            }
        }
        return false;
    }

    /**
     * 递归寻找第一个可滑动的子View
     * @param parent
     * @return
     */
    private View getFirstScrllabelView(ViewGroup parent) {
        View view = null;

        // 当parent本身是可滑动View时：
        // 1、递归结束
        if(parent instanceof ScrollView || parent instanceof ListView) {
            view = parent;
        }

        // 当parent本身不可滑动可滑动时
        else
        {
            // 遍历获取可滑动View
            if(parent.getChildCount() > 0) {
                for(int i=0; i<parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    // 2、找到子View中可滑动View，递归结束
                    if(child instanceof ScrollView || child instanceof ListView) {
                        view = child;
                        break;
                    }
                    // 3、子View中不存在可滑动View，继续递归
                    else if(child instanceof ViewGroup) {
                        view = getFirstScrllabelView((ViewGroup) child);
                        if(view != null) break;
                    }
                }
            }
        }

        return view;
    }

    public void setTextHintColor(int color) {
    }

    /**
     * Starts a refresh: shows and starts the loading icon, animates the margin to 0 so the header
     * is fully shown, sets isRefreshing and calls the listener on the same thread. The header
     * stays until finishRefresh().
     */
    public void refresh() {
        arrowDirection = ARROW_DOWN;
        LayoutParams pLayoutParams = (LayoutParams) refreshView
                .getLayoutParams();

        refreshing_icon.setVisibility(View.VISIBLE);
        if (refreshingAnim != null) {
            refreshingAnim.start();
        }

        // dy is -topMargin, so the animation always ends at 0; from a pull at 40 it is -40, and
        // from hidden at -100 it is +100.
        scroller.startScroll(0, pLayoutParams.topMargin, 0,
                0 - pLayoutParams.topMargin);
        requestLayout();
        invalidate();
        // Set before the listener runs, so the listener sees the refresh in progress and both
        // touch handlers ignore gestures.
        isRefreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * On release: a margin above 0 starts refresh(), a partly shown header scrolls back to hidden,
     * and a hidden header is left alone. For example, with a hidden margin of -100, a margin of
     * -30 scrolls by -70.
     */
    private void fling() {
        LayoutParams pLayoutParams = (LayoutParams) refreshView
                .getLayoutParams();
        if (pLayoutParams.topMargin > 0) {
            refresh();
        } else if (pLayoutParams.topMargin > refreshMargetTop) {
            scroller.startScroll(0, pLayoutParams.topMargin, 0,
                    refreshMargetTop - pLayoutParams.topMargin);
            requestLayout();
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isRefreshing && isRefreshEnabled) {
            int action = ev.getAction();
            // Once a drag is claimed, later moves go straight to onTouchEvent.
            if (action == MotionEvent.ACTION_MOVE && isBeingDragged) {
                return true;
            }
            LayoutParams pll = (LayoutParams) refreshView.getLayoutParams();
            // Raw screen coordinates are used so positions stay comparable while the header shifts
            // this layout's content.
            int y = (int) ev.getRawY();
            int x = (int) ev.getRawX();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = y;
                    lastX = x;
                    // A touch while the header is partly visible, for example during a snap-back,
                    // stops the animation and claims the gesture.
                    if (pll.topMargin > refreshMargetTop) {
                        if (!scroller.isFinished()) {
                            scroller.abortAnimation();
                        }
                        isBeingDragged = true;
                    } else {
                        isBeingDragged = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // lastY and lastX are not updated on moves here, so the differences are
                    // measured from the down point.
                    final int yDiff = Math.abs(y - lastY);
                    final int xDiff = Math.abs(x - lastX);
                    // Mostly horizontal moves are left to the children; dy 10 with dx 30 returns
                    // false because 10 < 15.
                    if(yDiff < xDiff/2) {
                        return false;
                    }
                    if (yDiff > touchSlop) {
                        isBeingDragged = true;
                        // An upward drag is claimed only while the header shows, so it can be
                        // pushed back.
                        if (y - lastY < 0) {
                            if (pll.topMargin > refreshMargetTop) {
                                isBeingDragged = true;
                            } else {
                                isBeingDragged = false;
                            }
                        } else if (y - lastY > 0) {
                            // A downward drag is claimed only when the content is at its top.
                            boolean canScroll = canScroll();
                            if (!canScroll) {
                                isBeingDragged = true;
                            } else {
                                isBeingDragged = false;
                            }
                        }

                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isBeingDragged = false;
                    break;
            }
            return isBeingDragged;
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent still runs for its own handling, but its result is ignored.
        super.onTouchEvent(event);
        // As in onInterceptTouchEvent, the header is not pulled during a refresh or while disabled.
        if (isRefreshing || !isRefreshEnabled) {
            return false;
        }
        int action = event.getAction();
        int y = (int) event.getRawY();
        int x = (int) event.getRawX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move paints this layout's background a fixed opaque color.
                setBackgroundColor(0xFF25A2F0);
                if (lastY != Integer.MIN_VALUE) {
                    // lastY only advances when a movement is applied, so small moves add up until
                    // they leave the dead zone.
                    int movementOffset = y - lastY;
                    boolean scrollViewContainsXY = true;
                    int[] mScrollViewRealLocation = {0,0};
                    if (mScorllableView != null) {
                        mScorllableView.getLocationInWindow(mScrollViewRealLocation);
                        if (x > mScorllableView.getWidth() - mScrollViewRealLocation[0]
                                && y < mScorllableView.getHeight() - mScorllableView.getScrollY()) {
                            scrollViewContainsXY = true;
                        } else {
                            scrollViewContainsXY = false;
                        }
                    }
                    // Offsets from -2 to 5 are ignored, so +6 and -3 move the header but +5 does
                    // not. The move must also be a claimed drag, or there must be no visible
                    // content view, or the touch must fall outside it by the test above.
                    if (!(movementOffset < 6 && movementOffset >= -2) && ( isBeingDragged ||
                            mScorllableView == null || !scrollViewContainsXY || mScorllableView.getVisibility() != View.VISIBLE)) {
                        doMovement(movementOffset);
                        lastY = y;
                    }
                } else {
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fling();
                break;

        }
        // Otherwise always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public void computeScroll() {
        if (isInEditMode())
            return;

        if (scroller.computeScrollOffset()) {
            int curY = scroller.getCurrY();
            LayoutParams pLayoutParams = (LayoutParams) refreshView.getLayoutParams();
            pLayoutParams.topMargin = Math.max(curY, refreshMargetTop);
            refreshView.setLayoutParams(pLayoutParams);
            refreshView.invalidate();
            invalidate();
        }

    }

    /**
     * onRefresh is called from refresh() right after the header starts opening.
     */
    public static interface RefreshListener {
        public void onRefresh(RefreshableView view);
    }

    public static interface Refreshable {
        public boolean canFlickDown();
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
    /**
     * The id becomes the suffix of the preference key used by finishRefresh and
     * refreshUpdatedAtValue; the one-argument setter keeps any earlier id.
     */
    public void setRefreshListener(RefreshListener refreshListener, int id) {
        this.refreshListener = refreshListener;
        this.mId = id;
    }
}
