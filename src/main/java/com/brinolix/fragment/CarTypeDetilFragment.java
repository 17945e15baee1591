/*
 * Shows a list of CarTypeInfo in an XRecyclerView. The list must be set through setListData before
 * the view is built, because initView reads it once to create the adapter, and a later call does
 * not change what is shown. If no list was set, the view is left without an adapter.
 */
package com.brinolix.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.brinolix.R;
import com.brinolix.adapter.CarTypeAdapter;
import com.brinolix.model.CarTypeInfo;
import com.brinolix.xrecyclerview.XRecyclerView;

import java.util.List;

public class CarTypeDetilFragment extends BaseFragment{
    private CarTypeAdapter adapter;
    private List<CarTypeInfo> list;
    private XRecyclerView mRecyclerView;

    public void setListData(List<CarTypeInfo> list){
        this.list = list;
    }
    @Override
    protected int getContentResId() {
        return R.layout.fragment_listview;
    }

    @Override
    protected void initView(View v) {
        mRecyclerView = (XRecyclerView) v.findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLaodingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);

        if (list != null){
            adapter = new CarTypeAdapter(list);
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {

    }
}
