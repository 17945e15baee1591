/*
 * Toast shortcuts that delegate to BaseTools; the resource variant first resolves the string
 * through the application instance.
 */
package com.brinolix.util;

import android.support.annotation.StringRes;

import com.brinolix.App;

/**
 * 提示工具
 */
public class Tools {

    public static void showToast(String msg) {
        BaseTools.showToast(msg);
    }

    public static void showToast(@StringRes int resId) {
        BaseTools.showToast(App.getInstance().getString(resId));
    }
}
