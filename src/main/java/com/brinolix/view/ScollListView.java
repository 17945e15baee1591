/*
 * Measures with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest a MeasureSpec can hold,
 * so the list reports the height of all its rows instead of scrolling.
 */
package com.brinolix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView里的ListView，显示全部行
 */
public class ScollListView extends ListView {

    public ScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
