package com.syrinor.app.utils.XRecycleveiw;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器。布局里放一个子View（列表或滚动视图）：
 * 子View在顶部时下拉超过一定距离松手，或调用 startRefresh()，回调 onRefresh；
 * 子View滚动到底部时回调 onLoadMore，直到 stopLoadMore() 或 setLoadComplete(true)。
 */
public class XRefreshView extends LinearLayout {
    private final TextView mHeader;
    private final int mTouchSlop;
    private final int mRefreshDistance;
    private SimpleXRefreshListener mListener;
    private boolean mPullRefreshEnable, mPullLoadEnable;
    private boolean mRefreshing, mLoadingMore, mLoadComplete;
    private boolean mDragging;
    private float mDownY;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = this::checkLoadMore;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    public void startRefresh() {
        if (mRefreshing) return;
        mRefreshing = true;
        mHeader.setText("正在刷新...");
        setHeaderHeight(mRefreshDistance);
        if (mListener != null) mListener.onRefresh(true);
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopRefresh(boolean success) {
        stopRefresh();
    }

    public void stopLoadMore() {
        mLoadingMore = false;
    }

    /**
     * true：没有更多数据，不再触发加载更多
     */
    public void setLoadComplete(boolean complete) {
        mLoadComplete = complete;
        mLoadingMore = false;
    }

    private View getContent() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        lp.height = height;
        mHeader.setLayoutParams(lp);
    }

    private void checkLoadMore() {
        View content = getContent();
        if (!mPullLoadEnable || mLoadComplete || mLoadingMore || mRefreshing || mListener == null
                || content == null || !content.isShown()) return;
        if (content.canScrollVertically(-1) && !content.canScrollVertically(1)) {
            mLoadingMore = true;
            mListener.onLoadMore(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View content = getContent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && content != null) {
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> checkLoadMore());
        } else {
            getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPullRefreshEnable || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getContent();
                if (ev.getY() - mDownY > mTouchSlop && (content == null || !content.canScrollVertically(-1))) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullRefreshEnable || mRefreshing) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int height = (int) Math.max(0, (ev.getY() - mDownY) / 2);
                mDragging = height > 0;
                mHeader.setText(height >= mRefreshDistance ? "松开刷新" : "下拉刷新");
                setHeaderHeight(height);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mHeader.getLayoutParams().height >= mRefreshDistance) startRefresh();
                else setHeaderHeight(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
