/*
 * Shows a credit screen with a back link, a circular progress view and a trace list filled with
 * fixed entries. initView binds the views and calls initData last, because initData needs
 * recyclerView to be found already.
 */
package com.brinolix.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.adapter.TraceListAdapter;
import com.brinolix.model.Trace;
import com.brinolix.view.CircleProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MineCreditFragment extends BaseFragment {

    private CircleProgress mCirclePregress;
    private TextView mback;
    private TextView mtitle;
    private Random mRandom;
    private RecyclerView recyclerView;

    private TraceListAdapter adapter;
    private List<Trace> traceList = new ArrayList<>(10);

    @Override
    protected int getContentResId() {
        return R.layout.fragment_mine_credit;
    }

    @Override
    protected void initView(View v) {
         mtitle  = (TextView) v.findViewById(R.id.tv_title);
         mtitle.setText("我的信用");
         mback = (TextView) v.findViewById(R.id.tv_back);
         mback.setText("返回");
         mback.setOnClickListener(this);

         mRandom = new Random();
         mCirclePregress = (CircleProgress) v.findViewById(R.id.circle_pregress);
         mCirclePregress.setOnClickListener(this);

         recyclerView = (RecyclerView) v.findViewById(R.id.rclv_credit);
         initData();
    }

    @Override public void onClick(View v) {
        // Back closes the whole hosting activity, not just this fragment.
        if (v.getId() == R.id.tv_back){
            getActivity().finish();
        }else if (v.getId() == R.id.circle_pregress){
           // Sets a random whole number from 0 up to, but not including, the view's max cast to
           // int; e.g. a max of 100 gives 0 to 99, and nextInt throws if the cast max is below 1.
           mCirclePregress.setValue(mRandom.nextInt((int) mCirclePregress.getMaxValue()));
        }
    }

    private void  initData(){
        traceList.add(new Trace("2017-11-16  邀请","张三加入暗标平台并认证通过，获得3次免手续费特权"));
        traceList.add(new Trace("创建服务现场 2015-09-01"," "));
        traceList.add(new Trace("初步排除网络异常 2015-09-01","w dsakflsjdflkdsjlfjdslkfjlkdsjlfkjlskdjflkdsjfljdsalfjlasdjlfjdslakjfklsdjalkfjldskjflsdjalkfjlkasjldk "));
        // The adapter is built over traceList itself, after the three entries have been added.
        adapter = new TraceListAdapter(getActivity(),traceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }
}
