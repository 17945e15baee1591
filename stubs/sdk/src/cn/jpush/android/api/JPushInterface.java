// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (push service). It keeps the
// alias it was given and opens no connection; a push is a broadcast to JPushReceiver.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    /**
     * 最近一次 setAlias 给的别名
     */
    public static String getAlias(Context context) {
        return alias;
    }
}
