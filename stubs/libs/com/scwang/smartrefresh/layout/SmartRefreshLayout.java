// Stand-in for the SmartRefreshLayout library: pull-down refresh and bottom load-more on top of support-v4 SwipeRefreshLayout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * The first child added after construction is the content (inflated without one, an empty view
 * stands in so pull-down still works). Load-more fires when the content is scrolled down to its
 * end: a RecyclerView on every downward scroll that ends there, other views (ListView, ScrollView)
 * once per arrival there, and any nested-scrolling child when dragged further up at its end. The
 * header and footer views are laid over the top/bottom of the content while refreshing/loading.
 * Neither operation starts while the other is running.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private boolean mReady; // false while SwipeRefreshLayout adds its own spinner view
    private View mContent;
    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshStarted;
    private boolean mLoading;
    private boolean mArmed = true; // non-RecyclerView content: re-armed once away from its end

    private final RecyclerView.OnScrollListener mRecyclerScroll = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            if (dy > 0 && !view.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this) : new ClassicsHeader(context);
        mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(context, this) : new ClassicsFooter(context);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                startRefresh();
            }
        });
        mReady = true;
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void finishRefresh() {
        setRefreshing(false);
        removeView(mHeader.getView());
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            mRefreshStarted = false;
        }
        super.setRefreshing(refreshing);
    }

    public void finishLoadMore() {
        mLoading = false;
        removeView(mFooter.getView());
    }

    @Override
    public void setPrimaryColorsId(int... colorIds) {
        if (colorIds.length == 1) {
            setColorSchemeResources(colorIds[0]);
        } else if (colorIds.length > 1) {
            setProgressBackgroundColorSchemeResource(colorIds[0]);
            int[] rest = new int[colorIds.length - 1];
            System.arraycopy(colorIds, 1, rest, 0, rest.length);
            setColorSchemeResources(rest);
        }
    }

    private void startRefresh() {
        if (mRefreshStarted) {
            return;
        }
        if (mLoading || mRefreshListener == null) {
            setRefreshing(false);
            return;
        }
        mRefreshStarted = true;
        showOverlay(mHeader.getView());
        mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        if (mLoading || mLoadMoreListener == null || isRefreshing()) {
            return;
        }
        mLoading = true;
        showOverlay(mFooter.getView());
        mLoadMoreListener.onLoadMore(this);
    }

    private void onContentScrolled() {
        if (mContent.canScrollVertically(1)) {
            mArmed = true;
        } else if (mArmed && mContent.canScrollVertically(-1)) {
            mArmed = false;
            startLoadMore();
        }
    }

    private void showOverlay(View view) {
        if (view.getParent() == null) {
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private boolean isOverlay(View view) {
        return view == mHeader.getView() || view == mFooter.getView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mContent == null) {
            addView(new View(getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (!mReady || mContent != null || isOverlay(child)) {
            return;
        }
        mContent = child;
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(mRecyclerScroll);
        } else {
            child.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    onContentScrolled();
                }
            });
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mContent) {
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).removeOnScrollListener(mRecyclerScroll);
            } else {
                child.setOnScrollChangeListener(null);
            }
            mContent = null;
        }
    }

    @Override
    public boolean canChildScrollUp() {
        return mContent != null && mContent.canScrollVertically(-1);
    }

    /** A pull released past the threshold starts the refresh at once, not after the spinner animation. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean was = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        if (!was && isRefreshing()) {
            startRefresh();
        }
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean was = isRefreshing();
        super.onStopNestedScroll(target);
        if (!was && isRefreshing()) {
            startRefresh();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyUnconsumed > 0) {
            startLoadMore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            if (isOverlay(getChildAt(i))) {
                getChildAt(i).measure(width, height);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View header = mHeader.getView();
        View footer = mFooter.getView();
        int l = getPaddingLeft();
        if (header.getParent() == this) {
            int t = getPaddingTop();
            header.layout(l, t, l + header.getMeasuredWidth(), t + header.getMeasuredHeight());
        }
        if (footer.getParent() == this) {
            int b = getHeight() - getPaddingBottom();
            footer.layout(l, b - footer.getMeasuredHeight(), l + footer.getMeasuredWidth(), b);
        }
    }
}
