/*
 * Looks up a company by name or by phone before certification. type picks the search field, and
 * the two checkboxes work as a radio pair through updateCheck. commit checks only the chosen field
 * and sends a GET to "company/check": a found company opens the confirm screen, onError opens the
 * not-registered screen, and onFail shows the message. The screen closes when update receives
 * "user/commit".
 */
package com.brinolix.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiCompanyInfo;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.CompanyInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;

/**
 * Description：个人查询
 */
public class PersonerjiRZqueryFragment extends BaseFragment
{
    private String register = "yes";
    //标题
    private TextView mtitle;
    //返回
    private TextView mback;
    private Button btQuery;
    private CheckBox cb_company;
    private CheckBox cb_phone;
    private EditText et_company;
    private EditText et_phone;
    /**
     * 0 searches by company name, 1 by phone. initView does not call updateCheck, so until a box
     * is tapped the boxes show their layout state while type is 0.
     */
    private int type=0;

    @Override
    protected int getContentResId()
    {
        return R.layout.fragment_renzhengquery;
    }

    @Override
    protected void initView(View v)
    {
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("二级网络认证");
        mback = (TextView) v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);

        btQuery = (Button) v.findViewById(R.id.bt_query);
        btQuery.setOnClickListener(this);
        et_company = (EditText) v.findViewById(R.id.et_company);
        et_phone = (EditText) v.findViewById(R.id.et_phone);
       cb_company=(CheckBox) v.findViewById(R.id.cb_company);
        cb_company.setOnClickListener(this);

        cb_phone=(CheckBox) v.findViewById(R.id.cb_phone);
        cb_phone.setOnClickListener(this);
    }

    public void commit()
    {
        // Only the field for the current type is checked and sent. For example, with type 1, a
        // filled phone and a filled company name, only the phone goes in the request.
        if(type==0&&StringUtils.isEmpty(et_company.getText()))
            BaseTools.showToast("请输入公司名称");
        else if(type==1&&StringUtils.isEmpty(et_phone.getText()))
            BaseTools.showToast("请输入手机号");
        else
        {
            BaseRequest request=new BaseRequest();
            if(type==1)
                request.setPhone(et_phone.getText().toString());
            else if(type==0)
                request.setCompany_name(et_company.getText().toString());
            // The success handler forwards the returned company under "company", the key the
            // confirm screen reads when no "user" is passed.
            HttpSender.getInstance(getActivity()).get("company/check", ApiCompanyInfo.class, request, new CMJsonCallback<CompanyInfo>()
            {
                @Override
                public void onSuccess(CompanyInfo data)
                {
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("company",data);
                    SharedFragmentActivity.startFragmentActivity(getActivity(), PersonerjiRZifRegisterFragment.class,bundle);
                }

                @Override
                public void onFail(int responeCode, String msg)
                {
                    BaseTools.showToast(msg);
                }

                @Override
                public void onError(int errorCode, String msg)
                {
                    SharedFragmentActivity.startFragmentActivity(getActivity(), PersonerjiRZnotRegisterFragment.class, null);
                }
            });
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.getId()==R.id.tv_back)
        {
            getActivity().finish();
        }
        else if(view.getId()==R.id.bt_query)
        {
           commit();
        }
        else if(view.getId()==R.id.cb_company)
        {
            // Tapping either checkbox sets type first, and updateCheck then shows the checked
            // state for that type.
            type=0;
            updateCheck();
        }
        else if(view.getId()==R.id.cb_phone)
        {
            type=1;
            updateCheck();
        }
    }
    public void updateCheck()
    {
        // The checked box is made unclickable so tapping it again cannot leave neither box
        // checked; the other box stays clickable for switching.
        if(type==0)
        {
            cb_company.setChecked(true);
            cb_company.setClickable(false);
            cb_phone.setClickable(true);
            cb_phone.setChecked(false);
        }
        else
        {
            cb_company.setChecked(false);
            cb_company.setClickable(true);
            cb_phone.setClickable(false);
            cb_phone.setChecked(true);
        }
    }
    @Override
    public void update(Object object, String key)
    {
        super.update(object,key);
        if(key.equals("user/commit"))
            getActivity().finish();
    }
}
