/*
 * Builds the personal certification form: initView fills it from the signed-in user held by
 * AppInfo and, for non-admins, from the CompanyInfo passed under "company", then commit checks the
 * fields and posts them to "user/commit". initView must run before commit, because commit reads
 * companyInfo, brandIds and the widgets that initView sets. On success the returned user replaces
 * the stored one and AppManager.update is called with key "user/commit", the key the query,
 * confirm and not-registered screens check in update() to close themselves.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppInfo;
import com.brinolix.common.AppManager;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiUserInfo;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.CompanyInfo;
import com.brinolix.model.UserInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;

/**
 * Description：个人认证 提交
 */
public class PersonerjiRZSubmitFragment extends BaseFragment
{
    private EditText et_name;
    private EditText et_aplipay;
    private EditText et_wechat;
    private TextView et_nick;
    /**
     * Comma-separated brand ids, built once in initView and sent unchanged by commit.
     */
    private StringBuffer brandIds;
    private Button bt_submit;
    //标题
    private TextView mtitle;
    //返回
    private TextView mback;
    private TextView tv_company;
    private TextView tv_admionPhone;
    private TextView tv_phone;
    /**
     * Comes from the "company" argument. commit dereferences it for every user, admin or not, so
     * the caller has to pass it even when the admin branch of initView ignores it.
     */
    private CompanyInfo companyInfo;
    private RadioGroup rg_sex;
    private ImageView iv_admin;
    private LinearLayout lltongguo;

    @Override
    protected int getContentResId()
    {
        return R.layout.fragment_personerjirzsubmit;
    }

    @Override
    protected void initView(View v)
    {
        brandIds = new StringBuffer();
        iv_admin=(ImageView)v.findViewById(R.id.iv_mdmin);
        // The admin icon and the approved-state row are hidden on this submit form.
        iv_admin.setVisibility(View.GONE);
        lltongguo=(LinearLayout)v.findViewById(R.id.ll_type_tongguo);
        lltongguo.setVisibility(View.GONE);
        bt_submit = (Button) v.findViewById(R.id.bt_submit);
        companyInfo = (CompanyInfo) getArguments().getSerializable("company");
        // Any status other than 0 only relabels the button; the request commit sends is the same
        // either way.
        if (AppInfo.getInstance().getUser().getStatus() != 0)
        {
            bt_submit.setText("重新提交认证资料");
        }
        //标题
        mtitle = (TextView) v.findViewById(R.id.tv_title);
        mtitle.setText("资料认证");
        mback = (TextView) v.findViewById(R.id.tv_back);
        mback.setText("返回");
        mback.setOnClickListener(this);

        tv_company = (TextView) v.findViewById(R.id.tv_company);
        tv_admionPhone = (TextView) v.findViewById(R.id.tv_admionPhone);
        et_nick = (TextView) v.findViewById(R.id.et_nick);
        et_name = (EditText) v.findViewById(R.id.et_name);
        tv_phone = (TextView) v.findViewById(R.id.tv_phone);
        et_aplipay = (EditText) v.findViewById(R.id.et_aplipay);
        et_wechat = (EditText) v.findViewById(R.id.et_wechat);

        // Admins (is_admin "1") take the company name and admin phone from their own record;
        // everyone else takes them from the passed company.
        if (AppInfo.getInstance().getUser().getIs_admin().equals("1"))
        {
            if (!StringUtils.isEmpty(AppInfo.getInstance().getUser().getCompany().getCompany_name()))
                tv_company.setText(AppInfo.getInstance().getUser().getCompany().getCompany_name());
            if (BaseTools.isNotEmpty(AppInfo.getInstance().getUser().getPhone()))
                tv_admionPhone.setText(AppInfo.getInstance().getUser().getPhone());
        }
        else
        {
            if (!StringUtils.isEmpty(companyInfo.getCompany_name()))
                tv_company.setText(companyInfo.getCompany_name());
            // With no admin user the admin phone view keeps its layout text, and commit sends that
            // text as company_contact.
            if (companyInfo.getAdmin_user() != null)
            {
                if (BaseTools.isNotEmpty(companyInfo.getAdmin_user().getPhone()))
                    tv_admionPhone.setText(companyInfo.getAdmin_user().getPhone());
            }

        }

        // Phone and nick are set without an empty check; name, alipay and weixin below are only
        // set when non-empty, so empty values leave the layout text in place.
        tv_phone.setText(AppInfo.getInstance().getUser().getPhone());
        et_nick.setText(AppInfo.getInstance().getUser().getNick());

        if (!StringUtils.isEmpty(AppInfo.getInstance().getUser().getName()))
            et_name.setText(AppInfo.getInstance().getUser().getName());

        if (!StringUtils.isEmpty(AppInfo.getInstance().getUser().getAlipay()))
            et_aplipay.setText(AppInfo.getInstance().getUser().getAlipay());

        if (!StringUtils.isEmpty(AppInfo.getInstance().getUser().getWeixin()))
            et_wechat.setText(AppInfo.getInstance().getUser().getWeixin());

        bt_submit.setOnClickListener(this);

        if (AppInfo.getInstance().getUser().getIs_admin().equals("1"))
        {
            // Joins the admin's brand ids, putting a comma after every entry but the last; ids 3,
            // 7 and 9 give "3,7,9", and an empty list leaves brandIds empty.
            for (int i = 0; i < AppInfo.getInstance().getUser().getBrands().size(); i++)
            {
                if (i < AppInfo.getInstance().getUser().getBrands().size() - 1)
                    brandIds.append(AppInfo.getInstance().getUser().getBrands().get(i).getBrand_id() + ",");
                else
                    brandIds.append(AppInfo.getInstance().getUser().getBrands().get(i).getBrand_id());
            }
        }
        else
        {
            // Non-admins send the company's brand_ids string as given; a null value would be
            // appended as the text "null".
            brandIds.append(companyInfo.getBrand_ids());
        }

        rg_sex = (RadioGroup) v.findViewById(R.id.rg_sex);
        // Sex 1 checks male; any other value, including 0, checks female.
        rg_sex.check(AppInfo.getInstance().getUser().getSex() == 1 ? R.id.rb_male : R.id.rb_female);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId()==R.id.tv_back)
        {
            getActivity().finish();
        }
        else if (v.getId()==R.id.bt_submit)
        {
            commit();
        }
    }
    /**
     * Checks name, then alipay, then weixin, stopping with a toast at the first empty one, so
     * nothing is posted until all three are filled. Sex is always sent: "1" when male is checked,
     * otherwise "2".
     */
    public void commit()
    {
        BaseRequest request = new BaseRequest();
        if (rg_sex.getCheckedRadioButtonId() == R.id.rb_male)
        {
            request.setSex("1");
        }
        else
        {
            request.setSex("2");
        }
        if (StringUtils.isEmpty(et_name.getText().toString()))
        {
            BaseTools.showToast("请输入用户姓名");
        }
        else
        {
            request.setName(et_name.getText().toString());
            // The city always comes from the passed company's admin user, even when the current
            // user is an admin; a company without one sends no city.
            if (companyInfo.getAdmin_user() != null)
            {
                request.setCity_id(companyInfo.getAdmin_user().getCity().getId());
            }
            request.setBrand_ids(brandIds.toString());
            // Company name and contact are read back from the displayed text, so they carry
            // whatever initView wrote there.
            request.setCompany_name(tv_company.getText().toString());
            request.setCompany_contact(tv_admionPhone.getText().toString());
            if (StringUtils.isEmpty(et_aplipay.getText().toString()))
            {
                BaseTools.showToast("请输入支付宝号");
            }
            else
            {
                request.setAlipay(et_aplipay.getText().toString());
                if (StringUtils.isEmpty(et_wechat.getText().toString()))
                {
                    BaseTools.showToast("请输入微信号");
                }
                else
                {
                    request.setWeixin(et_wechat.getText().toString());
                    // Type "1" and is_admin "0" are fixed, even when the current user is an admin.
                    request.setType("1");
                    request.setIs_admin("0");

                    HttpSender.getInstance(getActivity()).post("user/commit", ApiUserInfo.class, request, new CMJsonCallback<UserInfo>()
                    {
                        @Override
                        public void onSuccess(UserInfo data)
                        {
                            // The stored user is replaced before the broadcast, so screens
                            // reacting to "user/commit" read the new record. finish() only
                            // schedules closing, so getActivity() still gives the activity when
                            // the success screen starts.
                            AppInfo.getInstance().saveUser(data);
                            getActivity().finish();
                            BaseTools.showToast("认证成功");
                            AppManager.getInstance().update(null, "user/commit");
                            SharedFragmentActivity.startFragmentActivity(getActivity(), RZsubmitSuccessFragment.class,null);
                        }

                        @Override
                        public void onError(int errorCode, String msg)
                        {
                            // Both error paths only show the message; the form stays open with its
                            // input for another try.
                            BaseTools.showToast(msg);
                        }

                        @Override
                        public void onFail(int responeCode, String msg)
                        {
                            BaseTools.showToast(msg);
                        }
                    });
                }
            }
        }
    }
}
