/*
 * Receives WeChat Pay's callback Intent. The SDK's handleIntent dispatches it to onResp, which
 * forwards pay results to AppManager under the tag "wxpay" and closes the screen.
 */
package com.brinolix.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.brinolix.common.AppManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：微信支付完成后回到这里，把 errCode 以 "wxpay" 交给 PayFragment，然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        // Passing this as the handler routes the incoming Intent to onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 0 成功，-1 错误，-2 用户取消
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            AppManager.getInstance().update(resp.errCode, "wxpay");
        }
        // Other response types are not forwarded, but the screen still closes.
        finish();
    }
}
