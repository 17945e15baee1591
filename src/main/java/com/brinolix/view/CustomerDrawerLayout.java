/*
 * DrawerLayout subclass with only the XML constructor; it adds no behaviour of its own.
 */
package com.brinolix.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * 品牌页的侧滑抽屉
 */
public class CustomerDrawerLayout extends DrawerLayout {

    public CustomerDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
