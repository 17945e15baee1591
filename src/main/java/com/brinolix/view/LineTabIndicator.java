/*
 * Builds a scrolling row of text tabs from a ViewPager's page titles and keeps it in step with the
 * pager. A tab click sets the pager's item, and the pager's page-selected callback calls select.
 * select recolours the tabs, scrolls the chosen one toward the centre and redraws, so dispatchDraw
 * paints the underline under mCurrent.
 */
package com.brinolix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签(页标题)，点击切换页面，当前标签下画一条线
 */
public class LineTabIndicator extends HorizontalScrollView {

    private final LinearLayout mTabLayout;
    private final Paint mLinePaint = new Paint();
    private final int mLineHeight;
    private ViewPager mViewPager;
    /**
     * Index of the underlined tab. dispatchDraw reads it, so select sets it before invalidate.
     */
    private int mCurrent;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public LineTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport lets the weight-1 tabs stretch across the bar when they fit; otherwise the
        // row scrolls.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mLinePaint.setColor(Color.RED);
        mLineHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from any previous pager so its page changes no longer move this indicator.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = pager;
        pager.addOnPageChangeListener(mPageListener);
        mTabLayout.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // Side padding is six line heights, for example 12 px at density 1 next to a 2 px
        // underline.
        int padding = mLineHeight * 6;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through the pager; the highlight then changes from its page-selected
                    // callback.
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Highlights the pager's current page now, because no page-selected event fires for it.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        mCurrent = position;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            ((TextView) mTabLayout.getChildAt(i)).setTextColor(i == position ? Color.RED : Color.parseColor("#666666"));
        }
        View tab = mTabLayout.getChildAt(position);
        if (tab != null) {
            // Centres the tab: for example, left 300 and width 100 in a 400-wide bar scrolls to
            // 150. HorizontalScrollView clamps the target to its range.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the line sits on top. getChildAt returns null for an index
        // with no tab, for example before any tabs exist.
        View tab = mTabLayout.getChildAt(mCurrent);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mLinePaint);
        }
    }
}
