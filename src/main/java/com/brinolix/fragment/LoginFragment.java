/*
 * Logs in with a phone number and an SMS code. sendCode validates the phone, disables the send
 * button and requests a code; on success it starts a 60-second countdown that relabels the button
 * each second and re-enables it at the end. login validates the phone and code, posts them to
 * "user/login" and locks both buttons until a callback runs. On success it registers a JPush alias
 * for the user id, saves the user, finishes the activity and calls AppManager.update. The failure
 * paths restore the buttons but keep sending locked while the countdown runs.
 */
package com.brinolix.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brinolix.R;
import com.brinolix.common.AppInfo;
import com.brinolix.common.AppManager;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiBase;
import com.brinolix.model.ApiUserInfo;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.CodeInfo;
import com.brinolix.model.UserInfo;
import com.brinolix.ui.SharedFragmentActivity;
import com.brinolix.util.RegexUtil;
import com.brinolix.util.StringUtils;
import com.brinolix.util.Tools;

public class LoginFragment extends BaseFragment {

    private EditText etTel;
    private EditText etCode;
    private Button btSend;
    private Button btLogin;
    private ImageButton btback;
    private TextView tvProtocol;
    /** True while the resend countdown runs; a failed login leaves the send button locked then. */
    private boolean counting;

    @Override
    protected int getContentResId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initView(View v) {
        btback = (ImageButton) v.findViewById(R.id.ibt_back);
        btback.setOnClickListener(this);
        etTel = (EditText) v.findViewById(R.id.et_tel);
        etCode = (EditText) v.findViewById(R.id.et_code);
        btSend = (Button) v.findViewById(R.id.bt_send);
        btSend.setOnClickListener(this);
        btLogin = (Button) v.findViewById(R.id.button_login);
        btLogin.setOnClickListener(this);
        tvProtocol = (TextView) v.findViewById(R.id.tv_platform_protocol);
        tvProtocol.setOnClickListener(this);
        etTel.setSelection(etTel.getText().length()); // 光标所在位置
    }

    public void sendCode() {
        try {
            String phone = etTel.getText().toString().trim();
            if (StringUtils.isEmpty(phone)) {
                Tools.showToast(getString(R.string.Loginfragment_tel_not));
                return;
            }
            if (!RegexUtil.isMobile(phone)) {
                Tools.showToast(getString(R.string.Loginfragment_tel_error));
                return;
            }
            BaseRequest request = new BaseRequest();
            request.setPhone(phone);
            // Disabled before the request so repeated taps cannot request a second code; only
            // onError, onFail or the timer's onFinish enable it again, so on success it stays
            // disabled for the whole countdown.
            btSend.setEnabled(false);
            HttpSender.getInstance(getActivity()).get("util/getphonecode", ApiBase.class, request, new CMJsonCallback<CodeInfo>() {
                @Override
                public void onSuccess(CodeInfo codeInfo) {
                    counting = true;
                    // counting is set before the timer starts, so a login failure during the
                    // countdown leaves the send button disabled.
                    mTimer.start();
                }

                @Override
                public void onError(int code, String message) {
                    Tools.showToast(message);
                    btSend.setText(getString(R.string.Loginfragment_sendAgain));
                    btSend.setEnabled(true);
                }

                @Override
                public void onFail(int code, String message) {
                    Tools.showToast(R.string.app_network);
                    btSend.setText(getString(R.string.Loginfragment_sendAgain));
                    btSend.setEnabled(true);
                }
            });
            // This label is applied after post returns, and the callbacks replace it with the
            // countdown or the "send again" text.
            btSend.setText(getString(R.string.Loginfragment_sending));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created with the fragment: 60000 ms in 1000 ms steps, so a tick at 59000 ms shows "59S". It
     * changes only the label and background until onFinish, which clears counting and enables the
     * button again.
     */
    private CountDownTimer mTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long time) {
            btSend.setBackgroundResource(R.drawable.button_reset_down);
            btSend.setText(time / 1000 + "S");
        }

        @Override
        public void onFinish() {
            counting = false;
            btSend.setEnabled(true);
            btSend.setBackgroundResource(R.drawable.button_reset_up);
            btSend.setText(getString(R.string.Loginfragment_sendAgain));
        }
    };

    public void login() {
        try {
            final String phone = etTel.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            // Checks run phone empty, phone format, then code empty; each shows its own toast and
            // returns before any buttons are locked.
            if (StringUtils.isEmpty(phone)) {
                Tools.showToast(getString(R.string.Loginfragment_tel_not));
                return;
            }
            if (!RegexUtil.isMobile(phone)) {
                Tools.showToast(getString(R.string.Loginfragment_tel_error));
                return;
            }
            if (StringUtils.isEmpty(code)) {
                Tools.showToast(getString(R.string.Loginfragment_password_hint));
                return;
            }
            BaseRequest request = new BaseRequest();
            request.setPhone(phone);
            request.setCode(code);
            HttpSender.getInstance(getActivity()).post("user/login", ApiUserInfo.class, request, new CMJsonCallback<UserInfo>() {
                @Override
                public void onSuccess(UserInfo user) {
                    // The alias is registered with the returned uid before the user is saved and
                    // the screen closes.
                    JPushInterface.setAlias(getActivity(), 0, user.getUid());
                    Tools.showToast("登录成功");
                    AppInfo.getInstance().saveUser(user);
                    getActivity().finish();
                    AppManager.getInstance().update(null, "user/login");
                }

                @Override
                public void onError(int code, String message) {
                    Tools.showToast(message);
                    // Both failure paths restore the login button and unlock sending unless the
                    // countdown runs, reversing the state set after post below.
                    btLogin.setBackgroundResource(R.drawable.button_reset_up);
                    btLogin.setText(getString(R.string.Loginfragment_login));
                    btSend.setEnabled(!counting);
                    btLogin.setEnabled(true);
                }

                @Override
                public void onFail(int code, String message) {
                    Tools.showToast(message);
                    btLogin.setBackgroundResource(R.drawable.button_reset_up);
                    btLogin.setText(R.string.Loginfragment_login);
                    btSend.setEnabled(!counting);
                    btLogin.setEnabled(true);
                }
            });
            // These locks are applied after post returns; for example, a failed login during the
            // countdown re-enables login but leaves send disabled until onFinish.
            btSend.setEnabled(false);
            btLogin.setEnabled(false);
            btLogin.setBackgroundResource(R.drawable.button_reset_down);
            btLogin.setText(R.string.Loginfragment_submiting);
        } catch (Exception e) {

        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibt_back) {
            getActivity().finish();
        } else if (view.getId() == R.id.bt_send) {
            sendCode();
        } else if (view.getId() == R.id.button_login) {
            login();
        } else if (view.getId() == R.id.tv_platform_protocol) {
            // Opens the protocol page in WebViewNormalFragment through SharedFragmentActivity,
            // passing its address under the "url" key.
            Bundle bundle = new Bundle();
            bundle.putString("url", "http://203.0.113.10/html/protocol.html");
            SharedFragmentActivity.startFragmentActivity(getActivity(),
                    WebViewNormalFragment.class, bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating btSend after the fragment is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
