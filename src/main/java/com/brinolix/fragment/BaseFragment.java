/*
 * Base for the app's fragments. Subclasses supply a layout id and wire their views in initView,
 * which runs each time the view is created. Between onCreate and onDestroy the fragment is
 * registered with AppManager, so overriding update lets it react to broadcasts, and onClick does
 * nothing unless overridden.
 */
package com.brinolix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinolix.common.AppManager;

/**
 * Fragment 基类：加载布局后调用 initView；创建时注册到 AppManager，接收 update 通知
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the fragment's lifetime, not its view's, so update can arrive while
        // no view is shown.
        AppManager.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentResId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        AppManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /** 页面布局 */
    protected abstract int getContentResId();

    /** 初始化界面 */
    protected abstract void initView(View v);

    @Override
    public void onClick(View v) {
    }

    /**
     * AppManager 发出的通知
     *
     * @param obj 数据
     * @param tag 通知类型
     */
    public void update(Object obj, String tag) {
    }
}
