/*
 * Draws a ring gauge: a full grey circle, then a red arc starting at twelve o'clock that sweeps in
 * proportion to the value over 100, with the whole-number value centred in red.
 */
package com.brinolix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上画value/maxValue比例的红色圆弧，中间显示数值
 */
public class CircleProgress extends View {

    /**
     * Not clamped: values over 100 draw a full ring, and negatives sweep anticlockwise.
     */
    private float mValue;
    private static final float MAX_VALUE = 100;
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(8 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextSize(36 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.RED);
    }

    public void setValue(float value) {
        mValue = value;
        invalidate();
    }

    public float getMaxValue() {
        return MAX_VALUE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is the largest centred square, inset by half the stroke so the stroke stays
        // inside the view. For example, a 200x100 view with a 4 px stroke gives left 52, top 2,
        // right 148, bottom 98.
        float half = mArcPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mRect.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half,
                (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        mArcPaint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawArc(mRect, 0, 360, false, mArcPaint);
        mArcPaint.setColor(Color.RED);
        // -90 degrees is the top; for example, value 25 sweeps 90 degrees, a clockwise quarter
        // ring.
        canvas.drawArc(mRect, -90, 360 * mValue / MAX_VALUE, false, mArcPaint);
        // The baseline shifts by half of ascent plus descent to centre the glyphs. The value is
        // truncated, so 99.9 shows 99.
        canvas.drawText(String.valueOf((int) mValue), getWidth() / 2f,
                getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
