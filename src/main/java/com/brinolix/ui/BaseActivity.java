/*
 * Base screen setup: onCreate calls super, inflates the subclass's layout id, then calls initView,
 * so initView can already find that layout's views.
 */
package com.brinolix.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 页面基类：设置布局后调用 initView
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentResId());
        initView();
    }

    /** 页面布局 */
    protected abstract int getContentResId();

    /** 初始化界面 */
    protected abstract void initView();
}
