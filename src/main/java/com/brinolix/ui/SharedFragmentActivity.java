/*
 * Hosts any Fragment named in the launching Intent. start packs the fragment class name and an
 * optional argument Bundle into extras. initView reads them back, instantiates the fragment and
 * places it in the layout's fl_content container.
 */
package com.brinolix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.brinolix.R;

/**
 * 通用页面：显示传入的 Fragment，Bundle 作为它的参数
 */
public class SharedFragmentActivity extends BaseActivity {
    /**
     * Extra keys written by start and read by initView, so both sides must use the same strings.
     */
    private static final String EXTRA_FRAGMENT = "fragment";
    private static final String EXTRA_ARGS = "args";

    public static void startFragmentActivity(Context context, Class<? extends Fragment> cls, Bundle bundle) {
        start(context, SharedFragmentActivity.class, cls, bundle);
    }

    /**
     * 任意 Context（包括 Application）都能启动，所以总是加 NEW_TASK
     */
    static void start(Context context, Class<? extends SharedFragmentActivity> host,
                      Class<? extends Fragment> cls, Bundle bundle) {
        Intent intent = new Intent(context, host);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the class name travels. Fragment.instantiate resolves it by reflection, so the
        // fragment needs a public no-argument constructor.
        intent.putExtra(EXTRA_FRAGMENT, cls.getName());
        intent.putExtra(EXTRA_ARGS, bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_shared;
    }

    @Override
    protected void initView() {
        // 没有传 Bundle 时也给一个空参数，Fragment 里的 getArguments() 不为 null
        Bundle args = getIntent().getBundleExtra(EXTRA_ARGS);
        Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_FRAGMENT),
                args == null ? new Bundle() : args);
        // replace rather than add, so the container holds only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }
}
