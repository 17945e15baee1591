/*
 * Serves WheelView rows from an array: the count is the array length and each item's text is its
 * toString.
 */
package com.brinolix.view.wheel.adapters;

import android.content.Context;

/**
 * 用数组给WheelView提供每一项的文字
 */
public class ArrayWheelAdapter<T> {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        return items[index].toString();
    }
}
