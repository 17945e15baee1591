/*
 * Wraps a subclass's layout in a FrameLayout holding a progress view and a retry tip, and exposes
 * that overlay as a StateContract.StateView. A presenter drives it through showLoadStatus and gets
 * updateData when the error tip is tapped. The status constants decide which overlay appears.
 */
package com.brinolix.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.presenter.StateContract;

/**
 * 加载网络数据的 Fragment 基类：在页面内容外包一层加载状态（加载中、失败）
 */
public abstract class BaseNetFragment extends BaseFragment {
    /** 加载状态：显示内容 */
    public static final int STATUS_CONTENT = 0;
    /** 加载状态：加载中 */
    public static final int STATUS_LOADING = 2;
    /** 加载状态：加载失败，点击重试 */
    public static final int STATUS_ERROR = 3;

    private LoadStateView mStateView;

    /**
     * Replaces BaseFragment's inflation; initView receives the inner content view, so lookups
     * there do not reach the state views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.layout_load_state, container, false);
        // Inflated with root as parent only for layout params and not attached, so it can be
        // inserted at index 0 next.
        View child = inflater.inflate(getContentResId(), root, false);
        // 内容放在最底层，状态提示盖在上面
        root.addView(child, 0);
        mStateView = new LoadStateView(root, child);
        initView(child);
        return root;
    }

    protected StateContract.StateView getStateView() {
        return mStateView;
    }

    /**
     * 状态提示盖在内容上，内容（含标题栏、返回键）始终可见
     */
    private static class LoadStateView implements StateContract.StateView, View.OnClickListener {
        private View rootView;
        private View childRootView;
        private View pb_loading;
        private TextView tv_tip;
        /**
         * When true, both overlays stay hidden whatever the status.
         */
        private boolean intercept;
        private int status = STATUS_CONTENT;
        private StateContract.StatePresenter presenter;

        LoadStateView(View root, View child) {
            rootView = root;
            childRootView = child;
            pb_loading = root.findViewById(R.id.pb_state_loading);
            tv_tip = (TextView) root.findViewById(R.id.tv_state_tip);
            tv_tip.setOnClickListener(this);
        }

        @Override
        public void showLoadStatus(int status) {
            // The status is stored even while intercepted, so lifting the intercept shows the
            // latest state.
            this.status = status;
            boolean show = !intercept;
            // STATUS_CONTENT or any unknown value hides both overlays.
            pb_loading.setVisibility(show && status == STATUS_LOADING ? View.VISIBLE : View.GONE);
            tv_tip.setVisibility(show && status == STATUS_ERROR ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setOnInterceptDisplay(boolean bool) {
            intercept = bool;
            // Re-applies the stored status so the change shows at once.
            showLoadStatus(status);
        }

        @Override
        public View getRootView() {
            return rootView;
        }

        @Override
        public View getChildRootView() {
            return childRootView;
        }

        @Override
        public void setPresenter(StateContract.StatePresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onClick(View v) {
            // Taps while loading or showing content are ignored, and no retry happens until a
            // presenter is set.
            if (status == STATUS_ERROR && presenter != null) {
                presenter.updateData();
            }
        }
    }
}
