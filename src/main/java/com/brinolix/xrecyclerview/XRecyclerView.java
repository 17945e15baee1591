/*
 * RecyclerView whose pull-to-refresh and load-more are driven by flags. dispatchTouchEvent tracks
 * a downward pull at the top and calls onRefresh on release past the threshold.
 * onScrollStateChanged calls onLoadMore when scrolling stops with the last item attached. The
 * caller clears the flags through refreshComplete, loadMoreComplete and noMoreLoading.
 */
package com.brinolix.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 下拉刷新、滑到底部加载更多的RecyclerView。
 * 不往adapter里插入头尾行，所以adapter的position就是数据的下标。
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener mLoadingListener;
    private View mEmptyView;
    /**
     * Each busy flag blocks a repeat request until the caller reports completion.
     */
    private boolean isRefreshing;
    private boolean isLoadingMore;
    /**
     * Set by noMoreLoading and cleared by refreshComplete, so a refresh turns load-more back on.
     */
    private boolean isNoMore;
    private float mLastY;
    /**
     * Downward drag accumulated while at the top, never below 0.
     */
    private float mPullDistance;
    private final float mRefreshDistance;

    private final AdapterDataObserver mDataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // Only the generic onChanged is overridden, so item-range notifications leave the
            // empty view as it is.
            mEmptyView.setVisibility(getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    };

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void refreshComplete() {
        isRefreshing = false;
        isNoMore = false;
    }

    public void loadMoreComplete() {
        isLoadingMore = false;
    }

    public void noMoreLoading() {
        isNoMore = true;
    }

    /**
     * adapter为空时显示这个view，否则隐藏
     */
    public void addEmptyView(View emptyView) {
        mEmptyView = emptyView;
    }

    // 没有刷新/加载动画，样式和箭头图片不起作用
    public void setRefreshProgressStyle(int style) {
    }

    public void setLaodingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is attached only if an empty view exists at this point, so addEmptyView has
        // to come before setAdapter.
        if (mEmptyView != null && getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(mDataObserver);
        }
        super.setAdapter(adapter);
        if (mEmptyView != null && adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
            // Runs once so the empty view matches the new adapter right away.
            mDataObserver.onChanged();
        }
    }

    /**
     * 在顶部往下拖超过60dp后松手，触发onRefresh
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // canScrollVertically(-1) is false at the top. Once a pull has started, upward
                // moves are still tracked so the pull can shrink back to 0.
                if (!canScrollVertically(-1) && (dy > 0 || mPullDistance > 0)) {
                    mPullDistance = Math.max(0, mPullDistance + dy);
                    // The list moves half the finger distance; for example, a 100 px pull shifts
                    // it 50 px.
                    setTranslationY(mPullDistance / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // At density 2 the pull must exceed 120 px, and a cancel never refreshes.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance > mRefreshDistance
                        && mLoadingListener != null && !isRefreshing) {
                    isRefreshing = true;
                    mLoadingListener.onRefresh();
                }
                mPullDistance = 0;
                setTranslationY(0);
                break;
        }
        // Every event still reaches RecyclerView, so normal scrolling continues.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 停止滚动时最后一项已经显示，触发onLoadMore
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || isLoadingMore || isNoMore || isRefreshing
                || getChildCount() == 0) {
            return;
        }
        // Compares the last attached child's adapter position with the last index; for example,
        // position 19 with 20 items triggers load-more.
        if (getChildAdapterPosition(getChildAt(getChildCount() - 1)) == getAdapter().getItemCount() - 1) {
            isLoadingMore = true;
            mLoadingListener.onLoadMore();
        }
    }
}
