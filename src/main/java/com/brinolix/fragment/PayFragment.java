/*
 * Pays for a bid on an order through Alipay or WeChat, chosen with two check boxes that act as a
 * single choice. The OrderInfo from the "data" argument supplies the shown price and the tender
 * otid. On submit, pay asks "order/tender/paystr" for a payload of the chosen kind. An Alipay
 * order string runs through the Alipay SDK on a worker thread and comes back through mHandler,
 * while WeChat fields go to WechatManager and outcomes are read in update. A success is announced
 * as "pay_success" through AppManager, and the activity finishes once a result reaches mHandler or
 * showErrorDes.
 */
package com.brinolix.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brinolix.R;
import com.brinolix.WechatManager;
import com.brinolix.common.AppManager;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiBase;
import com.brinolix.model.ApiPayContent;
import com.brinolix.model.BaseRequest;
import com.brinolix.model.OrderInfo;
import com.brinolix.model.PayContent;
import com.brinolix.pay.AuthResult;
import com.brinolix.pay.PayResult;
import com.brinolix.util.BaseTools;
import com.brinolix.util.StringUtils;
import com.brinolix.util.Tools;

import java.util.Map;

/**
 * 支付页面
 */
public class PayFragment extends BaseFragment {

    private TextView tv_back;
    private TextView tv_title;

    /**
     * Starts at 0, which is why cb_alipay is made unclickable in initView.
     */
    private int type = 0;// 0 是支付宝 1  微信
    private OrderInfo data;
    private Button bt_submit;
    private TextView tv_price;
    private CheckBox cb_wechat;
    private CheckBox cb_alipay;


    @Override
    protected int getContentResId() {
        return R.layout.fragment_pay;
    }

    @Override
    protected void initView(View v) {
        // data is dereferenced right below, so a Serializable OrderInfo under "data" in the
        // arguments is required.
        data = (OrderInfo) getArguments().getSerializable("data");
        tv_back = (TextView) v.findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_price = (TextView) v.findViewById(R.id.tv_price);
        cb_alipay = (CheckBox) v.findViewById(R.id.cb_alipay);
        cb_alipay.setOnClickListener(this);
        // Alipay is preselected, so its box cannot be clicked off; updateCheck keeps this rule
        // whenever the choice changes.
        cb_alipay.setClickable(false);
        cb_wechat = (CheckBox) v.findViewById(R.id.cb_wechat);
        cb_wechat.setOnClickListener(this);
        bt_submit = (Button) v.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        tv_title.setText("支付");
        // The price text is set only when the clue has a min money for type 0 or a max money for
        // type 1, otherwise the layout's default text stays. Both branches show the same tender
        // money plus a fixed 200 yuan service fee.
        if (data.getType() == 0) {
            if (!StringUtils.isEmpty(data.getClue().getMin_money())) {
                tv_price.setText("佣金" + data.getTender_money() + "元+平台服务费200元");
            }
        } else if (data.getType() == 1) {
            if (!StringUtils.isEmpty(data.getClue().getMax_money())) {
                tv_price.setText("佣金" + data.getTender_money() + "元+平台服务费200元");
            }

        }
    }


    /**
     * 支付宝支付业务
     */
    public void alipay() {
        // The server returns the Alipay order string for this tender's otid, and the client passes
        // it to the SDK unchanged.
        BaseRequest request = new BaseRequest();
        request.setType("alipay");
        request.setOtid(data.getTender().getOtid());

        HttpSender.getInstance(getActivity()).get("order/tender/paystr", ApiBase.class, request, new CMJsonCallback() {
            @Override
            public void onSuccess(final Object obj) {
                // With ApiBase as the response type, the success payload is cast to String; any
                // other payload type would throw here.
                final String message = (String) obj;
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(getActivity());
                        // payV2 blocks until the Alipay flow ends, which is why it runs on
                        // payThread. The result map goes back through mHandler so that the UI work
                        // happens on the handler's thread.
                        Map<String, String> result = alipay.payV2(message, true);

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(int code, String des) {
                BaseTools.showToast(des);
            }

            @Override
            public void onFail(int code, String des) {
                BaseTools.showToast(des);
            }
        });

    }

    /**
     * Message kinds read by mHandler; alipay posts SDK_PAY_FLAG with the payV2 result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Broadcasts "pay_success" through AppManager so other listeners can
                        // react; the activity closes in both branches.
                        AppManager.getInstance().update(null, "pay_success");
                        getActivity().finish();
                        BaseTools.showToast("支付成功");
                    } else {
                        getActivity().finish();
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        BaseTools.showToast("支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        BaseTools.showToast("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));

                    } else {
                        // 其他状态值则为授权失败
                        BaseTools.showToast("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            getActivity().finish();
        } else if (v.getId() == R.id.cb_alipay) {
            type = 0;
            updateCheck();
        } else if (v.getId() == R.id.cb_wechat) {
            type = 1;
            updateCheck();
        } else if (v.getId() == R.id.bt_submit) {
            pay();
        }
    }

    public void pay() {
        // Any type other than 0 counts as WeChat.
        if (type == 0) {
            alipay();
        } else {
            wechatPay();
        }

    }

    /**
     * 更新选项
     */
    public void updateCheck() {
        // The chosen box is checked and made unclickable so a tap cannot clear it, while the other
        // box is unchecked and left clickable, so only one method shows as selected.
        if (type == 0) {
            cb_wechat.setChecked(false);
            cb_wechat.setClickable(true);
            cb_alipay.setClickable(false);
            cb_alipay.setChecked(true);
        } else {
            cb_wechat.setChecked(true);
            cb_wechat.setClickable(false);
            cb_alipay.setClickable(true);
            cb_alipay.setChecked(false);
        }
    }


    /**
     * 微信支付业务
     */
    public void wechatPay() {
        BaseRequest request = new BaseRequest();
        request.setType("wechat");
        request.setOtid(data.getTender().getOtid());

        // The server answers the WeChat pay fields for this bid; they go to WeChat once they arrive.
        HttpSender.getInstance(getActivity()).get("order/tender/paystr", ApiPayContent.class, request, new CMJsonCallback<PayContent>() {
            @Override
            public void onSuccess(PayContent content) {
                // This callback ends once the payload is handed over; WeChat results are read in
                // update under the "wxpay" tag.
                WechatManager.getInstance(getActivity()).pay(content);
            }

            @Override
            public void onError(int code, String des) {
                BaseTools.showToast(des);
            }

            @Override
            public void onFail(int code, String des) {
                BaseTools.showToast(des);
            }
        });
    }

    @Override
    public void update(Object arg, String tag) {
        // Only the "wxpay" tag is handled, and tag must not be null. arg is unboxed to int, so a
        // null or non-Integer arg throws inside the try and is only logged: no toast shows and the
        // screen stays open.
        if (tag.equals("wxpay")) {
            try {
                int code = (int) arg;
                showErrorDes(code);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 展示错误代码
     */

    public void showErrorDes(int code) {
        // Code 0 is success and is broadcast just like an Alipay success. Each of -1 to -5 maps to
        // its own string resource, and any other code shows no message.
        if (code == 0) {
            AppManager.getInstance().update(null, "pay_success");
            BaseTools.showToast("支付成功");
        } else if (code == -1) {
            Tools.showToast(R.string.PayFragment_pay_error);
        } else if (code == -4) {
            Tools.showToast(R.string.PayFragment_auth_error);
        } else if (code == -5) {
            Tools.showToast(R.string.PayFragment_err_unsupport);
        } else if (code == -2) {
            Tools.showToast(R.string.PayFragment_user_cancle);
        } else if (code == -3) {
            Tools.showToast(R.string.PayFragment_send_error);
        }

        // The activity finishes for every code, whether it succeeded, failed or matched no branch.
        getActivity().finish();
    }


}
