/*
 * Fetches the car models of one series from "car/list", using the series id passed in the fragment
 * arguments, and shows each returned group as a tab whose page is a CarTypeDetilFragment holding
 * that group's data. initView starts the request first and only then creates the pager adapter, so
 * showData depends on the result arriving after initView has returned. An update tagged "car/list"
 * closes the host activity.
 */
package com.brinolix.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.adapter.HomePagerAdapter;
import com.brinolix.model.ApiCarTypeList;
import com.brinolix.model.CarTypeBaseInfo;
import com.brinolix.model.PageRequest;
import com.brinolix.presenter.DataBasePresenter;
import com.brinolix.presenter.ShowDataContract;
import com.brinolix.view.LineTabIndicator;

import java.util.List;

/**
 * 选择车系
 * Lists car models for one series: each entry from "car/list" becomes a tab holding a
 * CarTypeDetilFragment.
 */
public class CarTypeFragment extends BaseNetFragment implements ShowDataContract<List<CarTypeBaseInfo>> {

    private TextView tv_title,tv_back;
    private int times = 0;
    protected PageRequest request = null;
    protected DataBasePresenter<List<CarTypeBaseInfo>> groupPresenter;
    private LineTabIndicator indicator;
    HomePagerAdapter homePagerAdapter;
    private ViewPager pager;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_cartype;
    }

    private Class getApi() {
        return ApiCarTypeList.class;
    }

    private PageRequest getRequest() {
        PageRequest request = new PageRequest();
        // The series id is read from the argument "id", so the fragment must be created with
        // arguments carrying that key.
        request.setSeries_id(getArguments().getString("id"));
        return request;
    }

    private String getUrl() {
        return "car/list";
    }

    @Override
    public void setPresenter(DataBasePresenter presenter) {

    }

    @Override
    public void showData(List<CarTypeBaseInfo> listData) {
        // There is one tab per group, titled by its key, in the order the server returned them; an
        // empty list leaves the pager with no tabs.
        for (CarTypeBaseInfo car:listData){
            CarTypeDetilFragment carTypeDetilFragment = new CarTypeDetilFragment();
            carTypeDetilFragment.setListData(car.getData());
            homePagerAdapter.addTab(car.getKey() ,carTypeDetilFragment);

        }
        // The adapter is attached only after every tab is added, and the indicator is bound last
        // so it sees the full set of tabs.
        pager.setAdapter(homePagerAdapter);
        indicator.setViewPager(pager);
    }


    @Override
    public void showError(String errorMsg) {

    }

    @Override
    protected void initView(View v) {
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("选择车系");
        tv_back = (TextView) v.findViewById(R.id.tv_back);
        tv_back.setText("返回");
        tv_back.setOnClickListener(this);
        groupPresenter = new DataBasePresenter<List<CarTypeBaseInfo>>(getActivity(), getStateView(), this) {
        };
        groupPresenter.getData(getRequest(), getUrl(), getApi());

        indicator = (LineTabIndicator) v.findViewById(R.id.lt_title);
        pager= (ViewPager)v. findViewById(R.id.pager);
        homePagerAdapter =new HomePagerAdapter(getActivity(), pager,getChildFragmentManager());


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back :
                getActivity().finish();
                break;
        }
    }

    @Override
    public void update(Object result, String tag) {
        super.update(result, tag);
        // An update with this tag closes the screen, after the base class has handled it.
        if (tag.equals("car/list")){
            getActivity().finish();
        }
    }
}
