/*
 * Shows a fixed vertical list of system notices. initView binds the back button, fills listData
 * with 15 generated strings and hands them to a SystemMessageAdapter; nothing is fetched from the
 * network.
 */
package com.brinolix.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.adapter.SystemMessageAdapter;

import java.util.ArrayList;

public class MineSystemMessageFragment extends BaseFragment {
    private TextView mback;
    private TextView mtitle;
    private RecyclerView recyclerview;
    private SystemMessageAdapter mAdapter;
    private ArrayList<String> listData;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_systemmessage;
    }

    @Override
    protected void initView(View view) {
        mtitle = (TextView) view.findViewById(R.id.tv_title);
        mtitle.setText("系统通知");
        mback = (TextView) view.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);

        recyclerview = (RecyclerView) view.findViewById(R.id.recyclervie);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        recyclerview.setLayoutManager(layoutManager);
        listData = new ArrayList<>();
        // listData.size() grows by one each pass, so every label is "item" plus 2*i: i=0 gives
        // item0, i=1 gives item2, and so on up to item28 at i=14.
        for (int i = 0; i < 15; i++) {
            listData.add("item" + (listData.size() + i));
        }
        // The adapter is built only after all 15 strings are in the list.
        mAdapter = new SystemMessageAdapter(listData);
        recyclerview.setAdapter(mAdapter);

    }

    @Override
    public void onClick(View view) {
        // Back closes the whole host activity.
        if (view.getId() == R.id.tv_back) {
            getActivity().finish();
        }

    }
}
