/*
 * ListView that draws a separate header view over its top, set up from the adapter's state for a
 * given row. onLayout reruns this for the first visible row after every layout. The adapter fills
 * the header, this class sizes and places it, and dispatchDraw paints it after the rows.
 */
package com.brinolix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 顶部固定当前分组标题的ListView，下一个分组的标题会把它顶上去
 */
public class PinnedHeaderListView extends ListView {

    public interface PinnedHeaderAdapter {
        /**
         * 0: 不显示, 1: 显示在顶部, 2: 被下一个分组顶上去
         */
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    private PinnedHeaderAdapter mAdapter;
    private View mHeaderView;
    private boolean mHeaderViewVisible;

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must also implement PinnedHeaderAdapter, or this cast throws
        // ClassCastException.
        mAdapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        configureHeaderView(getFirstVisiblePosition());
    }

    public void configureHeaderView(int position) {
        // 还没有标题View或还没有行时不显示
        int state = mHeaderView == null || mAdapter == null || getChildCount() == 0 ? 0
                : mAdapter.getPinnedHeaderState(position);
        mHeaderViewVisible = state != 0;
        if (!mHeaderViewVisible) {
            return;
        }
        mAdapter.configurePinnedHeader(mHeaderView, position, 255);
        // The header is never added as a child, so it is measured and placed here by hand: width
        // exactly the list's, height at most the list's.
        measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
        int height = mHeaderView.getMeasuredHeight();
        int bottom = getChildAt(0).getBottom();
        // In state 2 the header's bottom follows the first row's bottom once that is less than the
        // header height; for example, height 40 and row bottom 25 place it from -15 to 25.
        int y = state == 2 && bottom < height ? bottom - height : 0;
        mHeaderView.layout(0, y, mHeaderView.getMeasuredWidth(), y + height);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderViewVisible) {
            // Drawn last, over the rows, at the position set in configureHeaderView.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }
}
