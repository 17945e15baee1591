/*
 * Shows the audit-progress screen with the title 资料提交 and a back label whose tap finishes the host
 * activity.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinolix.R;

/**
 * 审核进度
 */
public class AuditprocessFragment extends BaseFragment {

    private TextView mtitle;
    private TextView mback;

    private LinearLayout notThrough;   //审核未通过

    private LinearLayout mProcess;


    @Override
    protected int getContentResId() {
        return R.layout.fragment_auditprocess;
    }

    @Override
    protected void initView(View v) {
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("资料提交");
        mback = (TextView) v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);
        // Both status layouts are looked up, but their visibility is not changed here, so they
        // appear as the layout file declares them.
        notThrough = (LinearLayout) v.findViewById(R.id.ll_authentca_notthrough);
        mProcess = (LinearLayout) v.findViewById(R.id.ll_authentca_process);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.tv_back) {
            getActivity().finish();
        }
    }
}
