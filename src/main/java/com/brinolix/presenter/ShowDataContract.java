/*
 * View contract that takes a DataBasePresenter and shows either data or an error.
 */
package com.brinolix.presenter;

/**
 * 数据显示契约类
 *
 * @param <T>用于显示的数据类型
 */
public interface ShowDataContract<T> extends BaseView<DataBasePresenter> {

    void showData(T info);

    void showError(String msg);
}
