/*
 * Shows six order totals (in and out counts, each with success and fail counts) taken from the
 * stored user. The values are read once when the view is built, and the back label finishes the
 * activity.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppInfo;

public class HistonricalOrderFragment extends BaseFragment {

    private TextView mback;
    private TextView mtitle;
    private TextView zbCount;
    private TextView zbSuccess;
    private TextView zbFail;
    private TextView qbCount;
    private TextView qbSuccess;
    private TextView qbFail;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_histonicalorder;
    }

    @Override
    protected void initView(View v) {
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("历史订单");
        mback = (TextView) v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);

        zbCount = (TextView) v.findViewById(R.id.tv_zhuanbaiocount);
        zbSuccess = (TextView) v.findViewById(R.id.tv_zhuanbiaosuccess);
        zbFail = (TextView) v.findViewById(R.id.tv_zhuanbiaofail);
        qbCount = (TextView) v.findViewById(R.id.tv_qiubiaocount);
        qbSuccess = (TextView) v.findViewById(R.id.tv_qiubiaosuccess);
        qbFail = (TextView) v.findViewById(R.id.tv_qiubiaofail);

        initData();
    }

    /**
     * The values come from the cached user rather than a request, so they stay the same until the
     * screen is rebuilt. The "in" getters fill the qb views and the "out" getters fill the zb
     * views, and each number gets the same unit suffix.
     */
    private void initData(){
        qbCount.setText(AppInfo.getInstance().getUser().getOrder_in_count()+"单");
        zbCount.setText(AppInfo.getInstance().getUser().getOrder_out_count()+"单");
        qbSuccess.setText(AppInfo.getInstance().getUser().getOrder_in_success_count()+"单");
        qbFail.setText(AppInfo.getInstance().getUser().getOrder_in_fail_count()+"单");
        zbSuccess.setText(AppInfo.getInstance().getUser().getOrder_out_success_count()+"单");
        zbFail.setText(AppInfo.getInstance().getUser().getOrder_out_fail_count()+"单");
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_back){
            getActivity().finish();
        }
    }
}
