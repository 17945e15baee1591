/*
 * Presents the certification choice screen. One option opens the 4S dealer submission form and the
 * other opens the second-level dealer query, each in a SharedFragmentActivity with no arguments.
 * Back closes the host activity, and so does an update tagged "user/commit", which removes the
 * chooser once a submission is committed.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.ui.SharedFragmentActivity;

public class RenZhengSelectFragment extends BaseFragment {
    private TextView mback;
    private TextView mtitle;
    private TextView mpersonerji;
    private TextView mPerson4s;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_authentica_option;
    }

    @Override
    protected void initView(View v) {
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("资料认证");
        mback = (TextView)v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);
        mPerson4s = (TextView) v.findViewById(R.id.tv_pass_4s);
        mpersonerji = (TextView) v.findViewById(R.id.tv_pass_second_level);
        mpersonerji.setOnClickListener(this);
        mPerson4s.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_back){
            getActivity().finish();
        }else if(view.getId() == R.id.tv_pass_4s){
            SharedFragmentActivity.startFragmentActivity(getActivity(), Person4sRZSubmitFragment.class, null);
        }else if(view.getId() == R.id.tv_pass_second_level){
            SharedFragmentActivity.startFragmentActivity(getActivity(), PersonerjiRZqueryFragment.class, null);
        }
    }

    @Override
    public void update(Object obj, String tag) {
        super.update(obj, tag);
        // tag must be non-null because equals is called on it. Any other tag gets only the base
        // class handling.
        if(tag.equals("user/commit")){
            getActivity().finish();
        }
    }
}
