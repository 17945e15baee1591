/*
 * Shows a screen titled 关于我们 from the fragment_payvb layout, with a back label that finishes the
 * host activity.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.TextView;

import com.brinolix.R;

public class AboutusFragment extends BaseFragment {

    private TextView tv_back;
    private TextView tv_title;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_payvb;
    }

    @Override
    protected void initView(View v) {
        tv_back = (TextView) v.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_title.setText("关于我们");
    }

    @Override
    public void onClick(View v) {
        // Only the back label has this fragment as its click listener, so it is the one view
        // handled here.
        if (v.getId() == R.id.tv_back) {
            getActivity().finish();
        }
    }

}
