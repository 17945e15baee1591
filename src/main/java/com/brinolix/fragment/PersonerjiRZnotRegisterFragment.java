/*
 * Shown when the company lookup finds no match, offering a button that opens
 * PersonerjiRZRegistrarFragment for registering an administrator. The screen does not close when
 * that button is pressed; it closes on back or when update receives "user/commit".
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.ui.SharedFragmentActivity;

/**
 * Description：个人公司是否注册
 */
public class PersonerjiRZnotRegisterFragment extends BaseFragment
{
    //标题
    private TextView mtitle;
    //返回
    private TextView mback;
    private Button btregisterAdministrators;

    @Override
    protected int getContentResId()
    {
        return R.layout.fragment_not_register_rz;
    }

    @Override
    protected void initView(View v)
    {
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("二级网络认证");
        mback = (TextView) v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);

        btregisterAdministrators = (Button) v.findViewById(R.id.bt_registerAdministrators);
        btregisterAdministrators.setOnClickListener(this);

    }

    @Override
    public void onClick(View v)
    {
        if (v.getId()==R.id.tv_back)
        {
            getActivity().finish();
        }
        else if (v.getId()==R.id.bt_registerAdministrators)
        {
            // The screen stays open under the registrar, so its update() handler is what closes it
            // once a submit succeeds.
            SharedFragmentActivity.startFragmentActivity(getActivity(), PersonerjiRZRegistrarFragment.class, null);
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
