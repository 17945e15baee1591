// Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory (payment). The
// api it makes opens no connection: a pay request that lacks one of its fields is answered as an
// error (errCode -1), any other unpaid (errCode -2, user cancelled) unless a test set it paid, and
// the answer goes to <package>.wxapi.WXPayEntryActivity as the real SDK sends it, with the
// request's prepayId.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static volatile boolean paid;

    /**
     * 仅供测试：true 时支付请求答 errCode 0（支付成功）
     */
    public static void setPaidForTest(boolean paid) {
        WXAPIFactory.paid = paid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String appId) {
                registered = true;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!registered) {
                    return false;
                }
                // Any request other than a PayReq throws here; the real SDK sends other kinds.
                PayReq pay = (PayReq) req;
                // An incomplete request is answered with errCode -1; the real SDK returns false
                // and sends nothing.
                boolean complete = !TextUtils.isEmpty(pay.partnerId) && !TextUtils.isEmpty(pay.prepayId)
                        && !TextUtils.isEmpty(pay.nonceStr) && !TextUtils.isEmpty(pay.timeStamp)
                        && !TextUtils.isEmpty(pay.packageValue) && !TextUtils.isEmpty(pay.sign);
                Intent intent = new Intent();
                intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                intent.putExtra(EXTRA_ERR_CODE, !complete ? -1 : paid ? 0 : -2);
                intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent.getIntExtra(EXTRA_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
