/*
 * Lets the user pick one string from a wheel showing seven rows, then passes the choice back
 * through AppManager. Items come from a "strings" array argument. If the "colorb" key is present,
 * a list is fetched from util/color/body, and "colori" fetches from util/color/inner. A fetched
 * list replaces the array and rebuilds the wheel adapter. Cancel closes the activity without
 * reporting anything.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.Button;

import com.brinolix.R;
import com.brinolix.common.AppManager;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiColorList;
import com.brinolix.model.BaseRequest;
import com.brinolix.util.Tools;
import com.brinolix.view.wheel.WheelView;
import com.brinolix.view.wheel.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * 滚轮选择界面
 */

public class SelectNormalFragment extends BaseFragment {
    private Button bt_confirm;
    private Button bt_cancle;
    private WheelView wh_view;
    private String[] strings;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_select_normal;
    }

    @Override
    protected void initView(View v) {
        bt_confirm = (Button) v.findViewById(R.id.bt_confirm);//确认按钮
        bt_confirm.setOnClickListener(this);
        bt_cancle = (Button) v.findViewById(R.id.bt_cancle);//取消按钮
        bt_cancle.setOnClickListener(this);
        wh_view = (WheelView) v.findViewById(R.id.wh_view);
        wh_view.setVisibleItems(7);
        // getArguments() must be non-null here, because containsKey is called on it.
        if(getArguments().containsKey("strings")){
            strings = getArguments().getStringArray("strings");
        }
        if(strings != null){
            wh_view.setViewAdapter(new ArrayWheelAdapter(getActivity(), strings));
        }
        // When both colour keys are present, two requests run and the reply that arrives last
        // fills the wheel.
        if (getArguments().containsKey("colorb")){
            setColorData("util/color/body");
        }
        if (getArguments().containsKey("colori")){
            setColorData("util/color/inner");
        }
    }

    private void setColorData(String url) {
        BaseRequest request = new BaseRequest();
        HttpSender.getInstance(getActivity()).get(url,ApiColorList.class,request,new CMJsonCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                // An empty reply leaves strings and the wheel unchanged, so an array from the
                // arguments stays selectable. Otherwise the list is copied into a new array of the
                // same size; for example, a three-colour reply gives a three-entry array and a
                // three-row wheel.
                if(list.size()>0) {
                    strings = new String[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        strings[i] = list.get(i);
                    }
                    setWheelview();
                }
            }

            @Override
            public void onError(int code, String message) {
                Tools.showToast(message);
            }

            @Override
            public void onFail(int code, String message) {
                Tools.showToast(R.string.app_network);
            }
        });
    }

    private void setWheelview() {
        wh_view.setViewAdapter(new ArrayWheelAdapter(getActivity(), strings));
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_cancle) {
            getActivity().finish();
        } else if (view.getId() == R.id.bt_confirm && strings != null) {
            // The selected string is passed to AppManager under "select_normal". While no argument
            // or reply has filled strings, confirm does nothing.
            AppManager.getInstance().update(strings[wh_view.getCurrentItem()],"select_normal");
            getActivity().finish();
        }
    }
}
