/*
 * Hosts the entry screen. When the view is set up, it places a guide fragment and a main fragment
 * into two containers. If the launching intent carries a non-empty oid, it also starts
 * MyZhuanbiaodetailsFragment in a separate activity and passes that id in a bundle. The back key
 * is intercepted: one press arms a two-second window, and a second press inside that window hands
 * off to the app's exit call.
 */
package com.brinolix.ui;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.brinolix.App;
import com.brinolix.R;
import com.brinolix.fragment.BaseFragment;
import com.brinolix.fragment.GuideFragment;
import com.brinolix.fragment.MainFragment;
import com.brinolix.fragment.MyZhuanbiaodetailsFragment;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;

/**
 * 所有页面的入口
 */
public class MainActivity extends BaseActivity {
    //退出时间
    private long mExitTime;

    @Override
    protected int getContentResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

        // Guide is placed before main, and each call builds a fresh fragment, so running initView
        // again replaces them rather than reusing them.
        setContentFragment(GuideFragment.class, R.id.fl_guide);
        setContentFragment(MainFragment.class, R.id.fl_main);

        //带有订单号时直接打开订单详情
        if (getIntent() != null && !StringUtils.isEmpty(getIntent().getStringExtra("oid"))) {
            Bundle bundle = new Bundle();
            bundle.putString("oid", getIntent().getStringExtra("oid"));
            // Starts the details screen from the application context, not from this activity; the
            // bundle carries the same oid string that was read from the intent.
            SharedFragmentActivity.startFragmentActivity(getApplicationContext(), MyZhuanbiaodetailsFragment.class, bundle);

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://退出提示
                // mExitTime starts at 0, so the first press always shows the toast; for example,
                // presses at 10000 ms and 11500 ms exit, while a second press at 12500 ms only
                // re-arms the timer.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    BaseTools.showToast("再按一次，退出程序");
                    mExitTime = System.currentTimeMillis();
                    return true;
                } else {
                    App.getInstance().exit();
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Replaces whatever is in container res with a new instance of cls; nothing is added to the
     * back stack, so the back key never pops it, and commitAllowingStateLoss lets this run even
     * after state is saved, at the risk of the change being lost on restore.
     */
    public void setContentFragment(Class<? extends BaseFragment> cls, @IdRes int res) {
        Fragment fragment = Fragment.instantiate(MainActivity.this, cls.getName());
        //无返回栈的启动
        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        mTransaction.replace(res, fragment);
        mTransaction.commitAllowingStateLoss();
    }
}
