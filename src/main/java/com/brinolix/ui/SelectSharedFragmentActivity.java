/*
 * Shared fragment host that only swaps the launched activity class, passing itself as host to the
 * shared start helper.
 */
package com.brinolix.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 选择页面（滚轮、时间、图片），以透明主题盖在打开它的表单上
 */
public class SelectSharedFragmentActivity extends SharedFragmentActivity {

    public static void startFragmentActivity(Context context, Class<? extends Fragment> cls, Bundle bundle) {
        start(context, SelectSharedFragmentActivity.class, cls, bundle);
    }
}
