/*
 * Works in three passes per frame. getItemOffsets reserves a bar's height above each group's first
 * item, onDraw paints bars into those gaps, and onDrawOver paints the sticky bar of the top
 * visible group over everything. Sizes are dp and sp scaled by display density.
 */
package com.brinolix.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

/**
 * 分组字母条：map的key是每组第一项的adapter位置，value是字母。
 * 每组第一项上方画字母条，顶部悬浮当前组的字母条，下一组的字母条会把它顶上去。
 * map每次都现读，调用方重新填充后不用重建。
 */
public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {

    private final Map<Integer, String> mList;
    private final int mTitleHeight;
    private final int mTextStart;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FloatingBarItemDecoration(Context context, Map<Integer, String> list) {
        mList = list;
        float density = context.getResources().getDisplayMetrics().density;
        // 28 dp of bar height and 15 dp of text inset; at density 3 that is 84 px and 45 px,
        // truncated by the int cast.
        mTitleHeight = (int) (28 * density);
        mTextStart = (int) (15 * density);
        mBgPaint.setColor(Color.parseColor("#F2F2F2"));
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the top inset is set; a child being removed reports NO_POSITION, which matches no
        // key, so it gets no gap.
        outRect.set(0, mList.containsKey(parent.getChildAdapterPosition(view)) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = mList.get(parent.getChildAdapterPosition(child));
            if (title != null) {
                // The bar fills the gap reserved by getItemOffsets, directly above the child's top
                // edge.
                drawBar(c, parent, child.getTop() - mTitleHeight, title);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        // 当前组：key不大于第一个可见位置的最大key
        int group = -1;
        for (Integer key : mList.keySet()) {
            if (key <= position && key > group) {
                group = key;
            }
        }
        // With no key at or before the top item, an empty map for example, no sticky bar is drawn.
        if (group < 0) {
            return;
        }
        int top = 0;
        // When the next item starts a new group and the top child's bottom is above the bar
        // height, the bar moves up; height 84 and bottom 30 give top -54, so the incoming header
        // pushes it off.
        if (mList.containsKey(position + 1) && first.getBottom() < mTitleHeight) {
            top = first.getBottom() - mTitleHeight;
        }
        drawBar(c, parent, top, mList.get(group));
    }

    private void drawBar(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, mBgPaint);
        c.drawText(title, parent.getPaddingLeft() + mTextStart,
                top + mTitleHeight / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
