package com.brinolix.presenter;

import android.content.Context;

import com.brinolix.fragment.BaseNetFragment;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;

/**
 * 加载数据的Presenter: getData loads through HttpSender.get, hands the envelope's data to
 * showData (or the message to showError) and keeps the state view in step; updateData (the state
 * view's retry) repeats the last load.
 *
 * @param <T> data type of the envelope class passed to getData
 */
public abstract class DataBasePresenter<T> implements DataBaseContract.GroupListPresenter, StateContract.StatePresenter {
    private Context context;
    private StateContract.StateView stateView;
    private ShowDataContract<T> view;
    private Object data;
    private String url;
    private Class<?> cls;

    public DataBasePresenter(Context context, StateContract.StateView stateView, ShowDataContract<T> view) {
        this.context = context;
        this.stateView = stateView;
        this.view = view;
        view.setPresenter(this);
        stateView.setPresenter(this);
    }

    @Override
    public void getData(Object data, String url, Class<?> cls) {
        // Kept so updateData can repeat exactly this request. They are stored before the request
        // starts, so a retry during loading repeats it too.
        this.data = data;
        this.url = url;
        this.cls = cls;
        stateView.showLoadStatus(BaseNetFragment.STATUS_LOADING);
        HttpSender.getInstance(context).get(url, cls, data, new CMJsonCallback<T>() {
            @Override
            public void onSuccess(T info) {
                stateView.showLoadStatus(BaseNetFragment.STATUS_CONTENT);
                view.showData(info);
            }

            // onError and onFail are handled alike: error state plus the message. The code is not
            // used.
            @Override
            public void onError(int code, String msg) {
                stateView.showLoadStatus(BaseNetFragment.STATUS_ERROR);
                view.showError(msg);
            }

            @Override
            public void onFail(int code, String msg) {
                stateView.showLoadStatus(BaseNetFragment.STATUS_ERROR);
                view.showError(msg);
            }
        });
    }

    @Override
    public void updateData() {
        getData(data, url, cls);
    }
}
