/*
 * Collects the user's name, Alipay and WeChat accounts and sex, prefilled from the stored user,
 * and posts them to "user/commit" on the request object passed in under the "data" argument.
 * initView reads that argument and fills the form. The submit button calls commit, which checks
 * the fields in a fixed order and then sets fixed type and is_admin values. On success the
 * returned user replaces the stored one, the activity finishes, a success screen opens and
 * AppManager.update is called with the endpoint key.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppInfo;
import com.brinolix.common.AppManager;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiUserInfo;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.UserInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;

public class ErjiManagerRZSubmitFragment extends BaseFragment {

    /**
     * Comes from the fragment arguments, so any fields the caller already set are posted along
     * with the form values; commit writes into this same object, so values from an earlier attempt
     * stay on it.
     */
    private BaseRequest request;
    private TextView mback;
    private TextView mtitle;
    private Button bt_submit;
    private RadioGroup rg_sex;
    private EditText et_name;
    private TextView tv_phone;
    private EditText et_aplipay;
    private EditText et_wechat;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_rzmanagersubmit;
    }

    @Override
    protected void initView(View v) {
        try {
            // If the arguments or the "data" entry are missing, the exception jumps to the catch
            // below and the rest of setup, including both click listeners, is skipped.
            request = (BaseRequest) getArguments().getSerializable("data");
            mtitle = (TextView) v.findViewById(R.id.tv_title);
            mtitle.setText("二级网络认证");
            mback = (TextView) v.findViewById(R.id.tv_back);
            mback.setText("返回");
            mback.setOnClickListener(this);
            bt_submit = (Button) v.findViewById(R.id.bt_submit);
            bt_submit.setOnClickListener(this);
            et_name = (EditText) v.findViewById(R.id.et_name);
            tv_phone = (TextView) v.findViewById(R.id.tv_phone);
            et_aplipay = (EditText) v.findViewById(R.id.et_aplipay);
            et_wechat = (EditText) v.findViewById(R.id.et_wechat);
            // The phone is only shown here and is never written into request; the editable fields
            // below are filled only when the stored value is non-empty, so empty values leave them
            // untouched.
            tv_phone.setText(AppInfo.getInstance().getUser().getPhone());
            if (!StringUtils.isEmpty(AppInfo.getInstance().getUser().getName())) {
                et_name.setText(AppInfo.getInstance().getUser().getName());
            }
            if (!StringUtils.isEmpty(AppInfo.getInstance().getUser().getAlipay())) {
                et_aplipay.setText(AppInfo.getInstance().getUser().getAlipay());
            }
            if (!StringUtils.isEmpty(AppInfo.getInstance().getUser().getWeixin())) {
                et_wechat.setText(AppInfo.getInstance().getUser().getWeixin());
            }
            rg_sex = (RadioGroup) v.findViewById(R.id.rg_sex);
            // A stored sex of 1 selects male; any other value selects female.
            rg_sex.check(AppInfo.getInstance().getUser().getSex() == 1 ? R.id.rb_male : R.id.rb_female);

            String name = AppInfo.getInstance().getUser().getName();
            if (!StringUtils.isEmpty(name)) {
                et_name.setText(name);
            }

            // Any non-zero status only relabels the submit button; the submit flow stays the same.
            if (AppInfo.getInstance().getUser().getStatus() != 0) {
                bt_submit.setText("重新提交认证资料");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sex is written to request before any check, so it changes even when a later check rejects
     * the form; male maps to "1" and anything else to "2".
     */
    public void commit() {
        if (rg_sex.getCheckedRadioButtonId() == R.id.rb_male) {
            request.setSex("1");
        } else {
            request.setSex("2");
        }
        // Checks run name, then Alipay, then WeChat; the first empty one shows a toast and
        // returns, so later fields are neither checked nor copied into request.
        if (StringUtils.isEmpty(et_name.getText().toString())) {
            BaseTools.showToast("请输入用户姓名");
            return;
        }

        request.setName(et_name.getText().toString());

        if (StringUtils.isEmpty(et_aplipay.getText().toString())) {
            BaseTools.showToast("请输入支付宝号");
            return;
        }

        request.setAlipay(et_aplipay.getText().toString());

        if (StringUtils.isEmpty(et_wechat.getText().toString())) {
            BaseTools.showToast("请输入微信号");
            return;
        }

        request.setWeixin(et_wechat.getText().toString());


        // Both flags are constants for this screen and do not depend on anything the user entered.
        request.setType("1");

        request.setIs_admin("1");

        // The response is parsed as ApiUserInfo and the callback receives its UserInfo; onError
        // and onFail both show the message that comes back.
        HttpSender.getInstance(getActivity()).post("user/commit", ApiUserInfo.class, request, new CMJsonCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The new user is saved before the screen closes and before AppManager.update
                // runs, so anything reading AppInfo afterwards sees the committed data.
                AppInfo.getInstance().saveUser(userInfo);
                getActivity().finish();
                BaseTools.showToast("认证成功");
                SharedFragmentActivity.startFragmentActivity(getActivity(),RZsubmitSuccessFragment.class,null);
                AppManager.getInstance().update(null, "user/commit");
            }

            @Override
            public void onError(int code, String message) {
                BaseTools.showToast(message);
            }

            @Override
            public void onFail(int code, String message) {
                BaseTools.showToast(message);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.bt_submit) {
            commit();
        }
    }

}
