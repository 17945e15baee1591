/*
 * Menu screen with five rows. Each row opens WebViewNormalFragment with one fixed page address
 * passed under "url"; back closes the screen. Every row is registered in initView and matched by
 * view id in onClick, so a new row needs both its listener and its own branch.
 */
package com.brinolix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.ui.SharedFragmentActivity;

/**
 * Description:平台说明
 */
public class PlatformFragment extends BaseFragment {
    //标题
    private TextView mtitle;
    //返回
    private TextView mback;

    // 平台说明
    private RelativeLayout rl_pingtai;
    // 新手入门
    private RelativeLayout rl_xinshou;
    // 服务费
    private RelativeLayout rl_fuwufei;
    // 违规处罚
    private RelativeLayout rl_weigui;
    // 申诉机制
    private RelativeLayout rl_shengsujizhi;


    @Override
    protected int getContentResId() {
        return R.layout.fragment_platform;
    }

    @Override
    protected void initView(View v) {
        //标题
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("平台说明");
        mback = (TextView) v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);

        // Each row uses this fragment as its click listener; a registered row with no matching
        // branch in onClick would do nothing when tapped.
        rl_pingtai = (RelativeLayout) v.findViewById(R.id.rl_pingtai);
        rl_pingtai.setOnClickListener(this);
        rl_xinshou = (RelativeLayout) v.findViewById(R.id.rl_xinshou);
        rl_xinshou.setOnClickListener(this);
        rl_fuwufei = (RelativeLayout) v.findViewById(R.id.rl_fuwufei);
        rl_fuwufei.setOnClickListener(this);
        rl_weigui = (RelativeLayout) v.findViewById(R.id.rl_weigui);
        rl_weigui.setOnClickListener(this);
        rl_shengsujizhi = (RelativeLayout) v.findViewById(R.id.rl_shengsujizhi);
        rl_shengsujizhi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // onClick goes through an if-else chain on view id, and ids with no branch are ignored.
        if (v.getId()==R.id.tv_back)
        {
            getActivity().finish();
        }
        else if (v.getId()==R.id.rl_pingtai)
        {
            // Each branch builds a fresh Bundle holding only "url", so no state passes from one
            // page launch to the next.
            Bundle bundle=new Bundle();
            bundle.putString("url","http://203.0.113.10/html/introduce.html");
            SharedFragmentActivity.startFragmentActivity(getActivity(), WebViewNormalFragment.class,bundle);
        }
        else if (v.getId()==R.id.rl_xinshou)
        {
            Bundle bundle=new Bundle();
            bundle.putString("url","http://203.0.113.10/html/new.html");
            SharedFragmentActivity.startFragmentActivity(getActivity(), WebViewNormalFragment.class,bundle);
        }
        else if (v.getId()==R.id.rl_fuwufei)
        {
            Bundle bundle=new Bundle();
            bundle.putString("url","http://203.0.113.10/html/fee.html");
            SharedFragmentActivity.startFragmentActivity(getActivity(), WebViewNormalFragment.class,bundle);
        }
        else if (v.getId()==R.id.rl_weigui)
        {
            Bundle bundle=new Bundle();
            bundle.putString("url","http://203.0.113.10/html/punish.html");
            SharedFragmentActivity.startFragmentActivity(getActivity(), WebViewNormalFragment.class,bundle);
        }
        else if (v.getId()==R.id.rl_shengsujizhi)
        {
            Bundle bundle=new Bundle();
            bundle.putString("url","http://203.0.113.10/html/report.html");
            SharedFragmentActivity.startFragmentActivity(getActivity(), WebViewNormalFragment.class,bundle);
        }
    }
}
