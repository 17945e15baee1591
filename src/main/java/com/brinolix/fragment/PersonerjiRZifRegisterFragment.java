/*
 * Confirms a found company before personal certification by showing its name and admin phone. Yes
 * opens the submit form with the same company under "company"; No closes the screen, and when
 * opened with a user it first opens the query screen. The screen also closes when update receives
 * "user/commit".
 */
package com.brinolix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.model.CompanyInfo;
import com.brinolix.model.UserInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.BaseTools;

/**
 * Description：个人是否注册认证
 */
public class PersonerjiRZifRegisterFragment extends BaseFragment
{
    //标题
    private TextView mtitle;
    //返回
    private TextView mback;
    private Button btyes;
    private Button btnot;

    private TextView tv_company;
    private TextView tv_phone;

    private CompanyInfo companyInfo;
    private UserInfo userInfo;

    @Override
    protected int getContentResId()
    {
        return R.layout.fragment_if_register_rz;
    }

    @Override
    protected void initView(View v)
    {
        userInfo = (UserInfo) getArguments().getSerializable("user");
        // A passed "user" wins, and its company is used; the "company" argument is read only when
        // no user was passed.
        if(userInfo!=null)
        {
            companyInfo=userInfo.getCompany();
        }
        else
        {
            companyInfo = (CompanyInfo) getArguments().getSerializable("company");
        }
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("二级网络认证");
        mback = (TextView) v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);

        btnot = (Button) v.findViewById(R.id.bt_no);
        btnot.setOnClickListener(this);
        btyes = (Button) v.findViewById(R.id.bt_yes);
        btyes.setOnClickListener(this);

        tv_company = (TextView) v.findViewById(R.id.tv_company);
        tv_phone = (TextView) v.findViewById(R.id.tv_phone);

        tv_company.setText(companyInfo.getCompany_name());
        // The phone is shown only when BaseTools.isNotEmpty accepts the admin user; otherwise the
        // view keeps its layout text.
        if(BaseTools.isNotEmpty(companyInfo.getAdmin_user()))
        tv_phone.setText(companyInfo.getAdmin_user().getPhone());
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId()==R.id.tv_back)
        {
            getActivity().finish();
        }
        else if(view.getId()==R.id.bt_no)
        {
            // Only the user-started case opens a new query before closing, so the user can search
            // for another company.
            if(userInfo!=null)
            {
                SharedFragmentActivity.startFragmentActivity(getActivity(), PersonerjiRZqueryFragment.class,null);
            }
            getActivity().finish();
        }
        else if(view.getId()==R.id.bt_yes)
        {
            Bundle bundle=new Bundle();
            // Passes the same company object under "company", the key PersonerjiRZSubmitFragment
            // reads.
            bundle.putSerializable("company",companyInfo);
            SharedFragmentActivity.startFragmentActivity(getActivity(), PersonerjiRZSubmitFragment.class,bundle);
        }
    }

    @Override
    public void update(Object object, String key)
    {
        super.update(object,key);
        // A successful submit from the form opened here closes this screen too, so the user does
        // not land back on it.
        if(key.equals("user/commit"))
            getActivity().finish();

    }
}
