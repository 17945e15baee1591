/*
 * Vertical picker that draws adapter items in fixed-height rows around a centred current item.
 * Drags and flings both feed pixel deltas into scrollItems, which shifts mOffset and moves the
 * current item whenever it passes half a row. computeScroll advances flings through the Scroller.
 * Once motion stops, it starts a short scroll that cancels the remaining offset so a row lands in
 * the centre.
 */
package com.brinolix.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.brinolix.view.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：当前项画在中间，上下拖动或甩动改变当前项
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> mAdapter;
    private int mCurrentItem;
    /**
     * Rows shown: the measured height is this times the row height, and onDraw adds one row beyond
     * each edge.
     */
    private int mVisibleItems = 5;
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final int mItemHeight;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    // 内容相对当前项往下移动的像素
    private int mOffset;
    private float mLastY;
    /**
     * Scroller y already applied; reset to 0 because every fling and settle starts at 0.
     */
    private int mLastScrollerY;
    /**
     * True while a finger is down, which keeps computeScroll from snapping mid-drag.
     */
    private boolean isDragging;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (40 * density);
        mTextPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mScroller = new Scroller(context);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * 没有adapter或下标越界时不变；改变时通知监听
     */
    public void setCurrentItem(int index) {
        // An unchanged index returns early, so listeners only hear real changes.
        if (mAdapter == null || index < 0 || index >= mAdapter.getItemsCount() || index == mCurrentItem) {
            return;
        }
        int old = mCurrentItem;
        mCurrentItem = index;
        for (OnWheelChangedListener listener : mChangingListeners) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for mVisibleItems rows, for example 5 rows of 40 dp at density 2 is 400 px, within
        // the parent's limits.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float center = getHeight() / 2f;
        canvas.drawLine(0, center - mItemHeight / 2f, getWidth(), center - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, center + mItemHeight / 2f, getWidth(), center + mItemHeight / 2f, mLinePaint);
        if (mAdapter == null) {
            return;
        }
        float textOffset = -(mTextPaint.ascent() + mTextPaint.descent()) / 2;
        // For 5 visible rows, i runs from -3 to 3. Indices outside the adapter are skipped, which
        // leaves blank rows at the ends.
        for (int i = -mVisibleItems / 2 - 1; i <= mVisibleItems / 2 + 1; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= mAdapter.getItemsCount()) {
                continue;
            }
            mTextPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            // Row i sits i row heights from the centre, shifted by mOffset during a scroll.
            canvas.drawText(mAdapter.getItemText(index).toString(), getWidth() / 2f,
                    center + i * mItemHeight + mOffset + textOffset, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any fling or settle in progress.
                mScroller.forceFinished(true);
                mLastY = event.getY();
                isDragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Only whole pixels are applied, and mLastY advances by the same amount, so
                // leftover fractions carry into the next move.
                int dy = (int) (event.getY() - mLastY);
                mLastY += dy;
                scrollItems(dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                mVelocityTracker.computeCurrentVelocity(1000);
                mLastScrollerY = 0;
                // Velocity is in pixels per second. The fling starts at y 0 with near-unbounded
                // limits, and scrollItems does the clamping at the ends.
                mScroller.fling(0, 0, 0, (int) mVelocityTracker.getYVelocity(), 0, 0,
                        -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Feeds only the change since the last frame; for example, the scroller at 120 after
            // 100 passes 20 px.
            scrollItems(mScroller.getCurrY() - mLastScrollerY);
            mLastScrollerY = mScroller.getCurrY();
        } else if (mOffset != 0 && !isDragging) {
            // 停下后对齐到最近的一项
            mLastScrollerY = 0;
            // Settles over 200 ms by scrolling -mOffset, for example 15 px up for an offset of 15.
            mScroller.startScroll(0, 0, 0, -mOffset, 200);
            invalidate();
        }
    }

    /**
     * 内容往下移dy像素，移过半项就换当前项；两端不再移动
     */
    private void scrollItems(int dy) {
        mOffset += dy;
        int item = mCurrentItem;
        // With 40 px rows, an offset of 25 steps one item back and leaves -15, so the text does
        // not jump.
        while (mOffset > mItemHeight / 2 && item > 0) {
            item--;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2 && item < mAdapter.getItemsCount() - 1) {
            item++;
            mOffset += mItemHeight;
        }
        // At the first item content cannot move further down, and at the last item it cannot move
        // further up, so the offset is dropped.
        if ((item <= 0 && mOffset > 0) || (item >= mAdapter.getItemsCount() - 1 && mOffset < 0)) {
            mOffset = 0;
        }
        // One notification per call, carrying the old and new index, even when several rows were
        // crossed.
        setCurrentItem(item);
        invalidate();
    }
}
