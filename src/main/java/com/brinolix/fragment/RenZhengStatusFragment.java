/*
 * Shows the signed-in user's certification progress and sends the resubmit button to the matching
 * form. The status code from AppInfo picks one of three progress icons or an error icon. The
 * user's type and is_admin flag pick the next fragment, which receives the user object in its
 * arguments where needed. Back, the button and an update tagged "user/commit" all close the host
 * activity.
 */
package com.brinolix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppInfo;
import com.brinolix.ui.SharedFragmentActivity;

public class RenZhengStatusFragment extends BaseFragment {
    private TextView mback,mtitle;
    private Button bt_submit;
    private ImageView iv_status;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_renzheng_status;
    }

    @Override
    protected void initView(View v) {
        iv_status = (ImageView)v.findViewById(R.id.iv_status);
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("资料认证");
        mback = (TextView)v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);
        bt_submit = (Button)v.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        // Status 1, 2 and 3 map to the three progress icons. Any other value, for example 0 or 4,
        // shows the error icon.
        int status = AppInfo.getInstance().getUser().getStatus();
        if(status == 1){
            iv_status.setImageResource(R.drawable.icon_status_one);
        }else if(status == 2){
            iv_status.setImageResource(R.drawable.icon_status_two);
        }else if(status == 3){
            iv_status.setImageResource(R.drawable.icon_status_three);
        }else{
            iv_status.setImageResource(R.drawable.icon_status_error);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_back){
            getActivity().finish();
        }else if(view.getId() == R.id.bt_submit){
            // finish() only schedules the close, so getActivity() still returns the activity for
            // the launch below, and the new screen takes this one's place. Type 0 opens the 4S
            // form, type 1 opens a second-level form, and any other type just closes.
            getActivity().finish();
            if(AppInfo.getInstance().getUser().getType()==0){//4s状态
                SharedFragmentActivity.startFragmentActivity(getActivity(), Person4sRZSubmitFragment.class, null);
            }else if(AppInfo.getInstance().getUser().getType()==1){//二级经销商状态
                // is_admin is compared as the string "1", so getIs_admin() must not return null.
                // Admins get the registrar form and everyone else gets the register-check form;
                // both receive the current user under the key "user".
                if(AppInfo.getInstance().getUser().getIs_admin().equals("1")){//二级经销商管理状态
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", AppInfo.getInstance().getUser());
                    SharedFragmentActivity.startFragmentActivity(getActivity(), PersonerjiRZRegistrarFragment.class, bundle);
                }else{//二级经销商非管理员状态
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", AppInfo.getInstance().getUser());
                    SharedFragmentActivity.startFragmentActivity(getActivity(), PersonerjiRZifRegisterFragment.class, bundle);
                }
            }
        }
    }
    @Override
    public void update(Object obj, String tag) {
        super.update(obj, tag);
        // Same commit handling as the selection screen: a non-null tag equal to "user/commit"
        // closes the activity.
        if(tag.equals("user/commit")){
            getActivity().finish();
        }
    }
}
