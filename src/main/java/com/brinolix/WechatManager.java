/*
 * Wraps the WeChat Open SDK for payments as a lazily created singleton. registerApp creates the
 * IWXAPI and registers the app id, and pay turns a server-supplied PayContent into a PayReq and
 * sends it. registerApp has to run before pay, because pay uses the wxApi field that registerApp
 * sets.
 */
package com.brinolix;

import android.content.Context;

import com.brinolix.model.PayContent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatManager {
	private static WechatManager instance;
	private static Context context;
	private IWXAPI wxApi;

	public static WechatManager getInstance(Context mContext) {
		if (null == instance) {
			instance = new WechatManager();
			// Only the context from the first call is kept; context arguments on later calls are
			// ignored.
			context = mContext;
		}
		return instance;
	}

	public void registerApp() {
		wxApi = WXAPIFactory.createWXAPI(context, null);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	public void pay(PayContent payInfo) {
		try {
			PayReq request = new PayReq();
			request.appId = "YOUR_WECHAT_APP_ID";
			request.partnerId = payInfo.getPartnerid();
			request.prepayId = payInfo.getPrepayid();
			request.nonceStr = payInfo.getNoncestr();
			request.timeStamp = payInfo.getTimestamp();
			request.packageValue = payInfo.getPackagevalue();
			request.sign = payInfo.getSign();
			wxApi.sendReq(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
