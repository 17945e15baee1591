/*
 * Sets the user's inviter by phone number. submit validates the trimmed input and posts it to
 * "user/setinvitephone". On success it saves the returned user, finishes the activity and calls
 * AppManager.update with the "user/login" key. The back and skip labels both just finish the
 * activity without sending anything.
 */
package com.brinolix.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brinolix.R;
import com.brinolix.common.AppInfo;
import com.brinolix.common.AppManager;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiUserInfo;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.UserInfo;
import com.brinolix.util.RegexUtil;
import com.brinolix.util.StringUtils;
import com.brinolix.util.Tools;

public class InviteUserFragment extends BaseFragment {

    /**
     * tv_submit is the header's right-hand label, shown here and relabelled as a skip action.
     */
    private TextView tv_back, tv_submit, tv_title;
    private EditText et_phone;
    private Button bt_submit;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_invite;
    }

    @Override
    protected void initView(View v) {
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_submit = (TextView) v.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        tv_submit.setText("跳过");
        tv_submit.setVisibility(View.VISIBLE);
        tv_back = (TextView) v.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        et_phone = (EditText) v.findViewById(R.id.et_phone);
        bt_submit = (Button) v.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);
        tv_title.setText("设置邀请人");
    }

    public void submit() {
        try {
            // The empty check runs before the mobile-format check, so each case gets its own toast
            // and no request is sent.
            String phone = et_phone.getText().toString().trim();
            if (StringUtils.isEmpty(phone)) {
                Tools.showToast("请输入邀请人手机号");
                return;
            }
            if (!RegexUtil.isMobile(phone)) {
                Tools.showToast(getString(R.string.Loginfragment_tel_error));
                return;
            }
            BaseRequest request = new BaseRequest();
            request.setPhone(phone);
            HttpSender.getInstance(getActivity()).post("user/setinvitephone", ApiUserInfo.class, request, new CMJsonCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo user) {
                    Tools.showToast("设置邀请人成功");
                    AppInfo.getInstance().saveUser(user);
                    getActivity().finish();

                    // Uses the "user/login" key rather than this endpoint's path, the same key
                    // LoginFragment passes after a successful login.
                    AppManager.getInstance().update(null, "user/login");
                }

                @Override
                public void onError(int code, String message) {
                    Tools.showToast(message);
                }

                // A failure shows the generic network string, while onError shows the message
                // returned in the response.
                @Override
                public void onFail(int code, String message) {
                    Tools.showToast(R.string.app_network);
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (view.getId() == R.id.bt_submit) {
            submit();
        } else if (view.getId() == R.id.tv_submit) {
            // Skip closes the screen without sending anything, the same as back.
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
