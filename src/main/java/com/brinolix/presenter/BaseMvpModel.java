/*
 * Defines a model that refreshes data from parameters of type P and reports back through a
 * listener, either with a T result or with an error string.
 */
package com.brinolix.presenter;

/**
 * Mvp中的Model层，这里面的所有方法都不是必须的，视情况而定
 *
 * @param <P>更新数据请求的参数
 */
public interface BaseMvpModel<P,T> {
    /**更新数据*/
    void updateDatas(P params,UpdateListener<T> listener);

    interface UpdateListener<T>{
        void finishUpdate(T info);
        void onError(String error);
    }

}
