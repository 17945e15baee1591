/*
 * Pairs a presenter that only refreshes data with a view that shows a load status, can suppress
 * its display, and exposes its root and child root views.
 */
package com.brinolix.presenter;

import android.view.View;

/**
 * api StateContract 契约类
 */
public interface StateContract {

    interface StatePresenter extends BasePresenter{
        void updateData();
    }

    interface StateView extends BaseView<StatePresenter>{
        /**加载显示状态*/
        void showLoadStatus(int status);
        /**是否显示界面,true则不显示*/
        void setOnInterceptDisplay(boolean bool);

        View getRootView();

        View getChildRootView();
    }

}
