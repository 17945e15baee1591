/*
 * Short toast shown on the application context, plus an emptiness check that treats null and
 * zero-length text as empty.
 */
package com.brinolix.util;

import android.widget.Toast;

import com.brinolix.App;

/**
 * 常用工具
 */
public class BaseTools {

    public static void showToast(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    /** 非 null；字符串还要长度大于 0 */
    public static boolean isNotEmpty(Object obj) {
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() > 0;
        }
        return obj != null;
    }
}
