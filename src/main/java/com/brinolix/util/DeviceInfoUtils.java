/*
 * Converts dp to pixels; for example, 3 dp at density 1.5 is 4.5, and adding 0.5 makes the cast
 * give 5.
 */
package com.brinolix.util;

import android.content.Context;

/**
 * 设备相关工具
 */
public class DeviceInfoUtils {

    /** dp 转 px，四舍五入 */
    public static int fromDipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
