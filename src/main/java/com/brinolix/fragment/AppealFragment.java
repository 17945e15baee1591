/*
 * Shows the appeal-progress layout with the title 申诉 and routes clicks. Back finishes the host
 * activity, and a view with the id tv_city opens CityFragment in a shared fragment activity.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.ui.SharedFragmentActivity;

public class AppealFragment extends BaseFragment {

    private TextView tv_back;
    private TextView tv_title;


    @Override
    protected int getContentResId() {
        return R.layout.fragment_appeal_progress;
    }

    @Override
    protected void initView(View v) {
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("申诉");
        tv_back = (TextView) v.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
    }

    public void commit() {

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.tv_city) {
            SharedFragmentActivity.startFragmentActivity(getActivity(), CityFragment.class, null);
        }
    }

    @Override
    public void update(Object obj, String tag) {
        // Passes every update straight to the base handling and adds nothing of its own.
        super.update(obj, tag);
    }
}
