package com.brinolix.jobs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.WechatManager;
import com.brinolix.fragment.ZhuanbiaodetailsFragment;
import com.brinolix.model.BaseRequest;
import com.brinolix.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The winner of a transfer bid pays commission + service fee by Alipay or WeChat. */
public class PayTest extends BaseJobTest {
    private Activity details;
    private String otid;

    /**
     * Both paid flags are static, so a test that sets them would leak a paid answer into the next
     * test.
     */
    @After
    public void unpaidAgain() {
        PayTask.setPaidForTest(false);
        WXAPIFactory.setPaidForTest(false);
    }

    @Test
    public void alipayUnpaidFailsAndPaidReachesTheOrder() {
        Activity pay = payScreen();
        // 600 is the winning bid, not the 500 the order was published with; the 200 fee is added
        // on top.
        assertEquals("佣金600元+平台服务费200元", text(pay, R.id.tv_price));
        click(pay, R.id.bt_submit);
        // Without setPaidForTest the Alipay answer is unpaid: the pay screen closes and the order
        // stays won but unpaid.
        await("the unpaid answer", () -> pay.isFinishing());
        assertEquals("支付失败", toast());
        assertEquals("中镖", text(details, R.id.tv_status));

        PayTask.setPaidForTest(true);
        click(details, R.id.bt_submit);
        // Submitting on the order again opens a fresh pay screen.
        Activity again = nextScreen();
        again.findViewById(R.id.bt_submit).performClick();
        ((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(10000);//the pay string is served; its answer waits on the main thread
        server.confirmPayment(otid);//the provider's notice, before the app hears "paid"
        await("pay_success", () -> "已支付".equals(text(details, R.id.tv_status)));
        assertEquals("支付成功", toast());
        assertTrue(again.isFinishing());
    }

    /** WeChat is handed the pay fields the server answered for this bid, and no Alipay code runs. */
    @Test
    public void wechatGetsTheBidsPayFieldsAndItsResultComesBackAsWxpay() throws ReflectiveOperationException {
        Activity pay = payScreen();
        // WechatManager keeps the context of the JVM's first App, and the host makes an App per test:
        // register it with this test's App, as App.onCreate does in a new process
        Field instance = WechatManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the singleton field makes getInstance build a new instance on this test's App.
        instance.set(null, null);
        WechatManager.getInstance(RuntimeEnvironment.getApplication()).registerApp();
        click(pay, R.id.cb_wechat);
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_wechat)).isChecked() && !((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
        click(pay, R.id.bt_submit);
        // WeChat is started only after the pay string comes back from the server, so wait for the
        // started activity.
        await("WeChat", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity wechat = nextScreen();
        assertTrue(wechat instanceof WXPayEntryActivity);
        BaseRequest request = new BaseRequest();
        request.setType("wechat");
        request.setOtid(otid);
        // Asks the server for the same bid's WeChat pay fields to compare against what the app
        // handed to WeChat.
        Object prepayid = ((Map<?, ?>) send("order/tender/paystr", request)).get("prepayid");
        assertEquals(prepayid, wechat.getIntent().getStringExtra("_wxapi_payresp_prepayid"));
        assertTrue(ShadowToast.showedToast("取消支付"));//answered unpaid: user cancelled
        assertTrue(pay.isFinishing());
        // A cancelled WeChat payment must not also show the generic failure toast.
        assertFalse(ShadowToast.showedToast("支付失败"));
    }

    /** A certified 4S user wins another's transfer order with a bid of 600 and opens the pay screen from the order. */
    private Activity payScreen() {
        // The owner publishes with a minimum of 500, a second certified user bids 600.
        String owner = certified(0);
        String oid = publishTransfer("500");
        BaseRequest bid = new BaseRequest();
        bid.setOid(oid);
        String bidder = certified(0);
        bid.setMoney("600");
        // order/tender answers with the new bid nested under "tender".
        otid = (String) ((Map<?, ?>) ((Map<?, ?>) send("order/tender", bid)).get("tender")).get("otid");
        // Selecting the winner is the owner's action, so the owner logs in for it and the bidder
        // logs back in to pay.
        login(owner);
        bid.setOtid(otid);
        send("order/tender/select", bid);
        login(bidder);
        Bundle args = new Bundle();
        args.putString("oid", oid);
        details = open(ZhuanbiaodetailsFragment.class, args);
        await("the won order", () -> "中镖".equals(text(details, R.id.tv_status)));
        click(details, R.id.bt_submit);
        return nextScreen();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
