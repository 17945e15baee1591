/*
 * Plays both sides of a request order against the test server: one user publishes and another
 * bids, and the tests switch between them with login while a detail screen stays open. The bidder
 * test checks the bid input, the win after a refresh, and the customer-info form. The owner test
 * picks the winner, pays, confirms the payment on the server, files a delay, and closes the deal.
 * Steps taken by the other party are made with direct server calls. info, row and text from
 * ManageTest read order data and views.
 */
package com.brinolix.jobs;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.model.BaseRequest;
import com.brinolix.ui.MainActivity;
import com.brinolix.view.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static com.brinolix.jobs.ManageTest.info;
import static com.brinolix.jobs.ManageTest.row;
import static com.brinolix.jobs.ManageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bid on a request order and hand over the customer; manage my request order. */
public class RequestOrderTest extends BaseJobTest {

    /**
     * PayTask's paid switch is set through a static method, so it is reset after each test to keep
     * a paid state from reaching later tests.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    @Test
    public void bidWinAndHandOverTheCustomer() {
        String owner = certified(0);
        // The order is published by the owner; after the second certified call, later steps run as
        // the bidder until login(owner) switches back.
        String oid = publishRequest();
        String bidder = certified(0);
        MainActivity main = startApp();
        click(main, R.id.rb_qiubiao);
        row(main, R.id.recyclerview, R.id.rl_root).performClick();
        FragmentActivity detail = nextScreen();
        // Waits for the commission loaded from the order, the 800 maximum set in publishRequest.
        await("the order", () -> "800元".equals(text(detail, R.id.tv_commission)));
        assertEquals("求镖详情", text(detail, R.id.tv_title));
        // Three bids in order: a lone dot fails the format check, 900 is above the 800 maximum,
        // and 700 is accepted.
        type(detail, R.id.et_money, ".");
        click(detail, R.id.bt_submit);
        assertEquals("请输入正确格式的竞价", toast());
        type(detail, R.id.et_money, "900");
        click(detail, R.id.bt_submit);
        assertEquals("输入的金额不能高于800元", toast());
        type(detail, R.id.et_money, "700");
        click(detail, R.id.bt_submit);
        await("the bid", () -> "竞价成功".equals(toast()));
        // The order now counts one bidder.
        assertEquals("1人劫镖", text(detail, R.id.tv_status));

        login(owner);
        BaseRequest pick = new BaseRequest();
        pick.setOid(oid);
        // The owner selects the order's first, and only, tender, read from the order's details.
        pick.setOtid((String) ((Map<?, ?>) ((List<?>) info(oid).get("tenders")).get(0)).get("otid"));
        send("order/tender/select", pick);
        login(bidder);
        // Advancing a day passes the one-day deadline from publishRequest, so the button shows
        // timed out until the screen reloads.
        waitFor(Duration.ofDays(1));
        assertEquals("已超时", text(detail, R.id.bt_submit));
        ((SwipeRefreshLayout.OnRefreshListener) fragment(detail)).onRefresh();
        // After the refresh, the won state from the server replaces the timed-out label.
        await("the win", () -> "中镖".equals(text(detail, R.id.tv_status)));
        assertEquals("填写客户信息", text(detail, R.id.bt_submit));
        assertTrue(detail.findViewById(R.id.bt_submit).isEnabled());
        click(detail, R.id.bt_submit);
        FragmentActivity customer = nextScreen();
        type(customer, R.id.et_name, "张先生");
        click(customer, R.id.bt_submit);
        assertEquals("请输入客户电话", toast());
        type(customer, R.id.et_phone, "13812345678");
        click(customer, R.id.tv_contactTime);
        // Confirming the picker without turning it takes its first choice, the morning.
        click(nextScreen(), R.id.bt_confirm);
        assertEquals("上午", text(customer, R.id.tv_contactTime));
        click(customer, R.id.bt_submit);
        // The result is read on the detail screen underneath, which now waits for the owner to
        // pay.
        await("the customer", () -> "中标（等待对方支付）".equals(text(detail, R.id.bt_submit)));
        assertEquals("填写用户信息成功", toast());
    }

    @Test
    public void pickTheWinnerPayDelayAndCloseTheDeal() {
        String owner = certified(0);
        String oid = publishRequest();
        String bidder = certified(0);
        BaseRequest bid = new BaseRequest();
        bid.setOid(oid);
        bid.setMoney("700");
        // The bidder bids 700 straight to the server, so the owner starts with one tender to
        // choose.
        send("order/tender", bid);
        login(owner);
        MainActivity main = startApp();
        click(main, R.id.rb_mine);
        row(main, R.id.recyclerview, R.id.rl_root).performClick();
        FragmentActivity detail = nextScreen();
        await("the bids", () -> "选择劫镖人".equals(text(detail, R.id.bt_submit)));
        click(detail, R.id.bt_submit);
        // Submitting with no bidder checked is refused.
        assertEquals("请选择劫镖人", toast());
        row(detail, R.id.listView, R.id.cb_check).performClick();
        click(detail, R.id.bt_submit);
        await("the pick", () -> "等待对方填写用户信息".equals(text(detail, R.id.bt_submit)));

        login(bidder);
        BaseRequest customer = new BaseRequest();
        // The bidder supplies the customer details with order/clue/update, keyed by the order's
        // clue_id.
        customer.setClue_id((String) info(oid).get("clue_id"));
        customer.setUsername("张先生");
        customer.setPhone("13812345678");
        customer.setContact("上午");
        customer.setSex("1");
        send("order/clue/update", customer);
        login(owner);
        // Same one-day jump as the bidder test; the refresh then loads the waiting-for-payment
        // state.
        waitFor(Duration.ofDays(1));
        assertEquals("已超时", text(detail, R.id.bt_submit));
        ((SwipeRefreshLayout.OnRefreshListener) fragment(detail)).onRefresh();
        await("the customer", () -> "请支付".equals(text(detail, R.id.bt_submit)));
        assertTrue(detail.findViewById(R.id.bt_submit).isEnabled());
        click(detail, R.id.bt_submit);
        FragmentActivity pay = nextScreen();
        // The price combines the 700 bid with a 200 service fee.
        assertEquals("佣金700元+平台服务费200元", text(pay, R.id.tv_price));
        PayTask.setPaidForTest(true);
        click(pay, R.id.bt_submit);
        await("the payment", () -> "支付成功".equals(toast()));
        Map<?, ?> info = info(oid);
        // The payment is confirmed on the server with the winning tender's otid; the refresh then
        // shows the paid state.
        server.confirmPayment((String) ((Map<?, ?>) info.get("tender")).get("otid"));
        ((SwipeRefreshLayout.OnRefreshListener) fragment(detail)).onRefresh();
        await("the paid order", () -> "已支付".equals(text(detail, R.id.tv_status)));
        assertEquals("姓名：张先生", text(detail, R.id.tv_customer_name));

        click(detail, R.id.bt_middle);
        FragmentActivity apply = nextScreen();
        type(apply, R.id.et_des, "客户出差");
        click(apply, R.id.bt_submit);
        assertEquals("请选择时间", toast());
        click(apply, R.id.tv_time);
        // The requested day is three days after the clue's time, read from the server in epoch
        // seconds.
        pickDay(nextScreen(), Long.parseLong((String) ((Map<?, ?>) info.get("clue")).get("time")) + 3 * 86400);
        click(apply, R.id.bt_submit);
        await("the delay", () -> "延时申请(等待审核)".equals(text(detail, R.id.tv_delay_title)));
        // While a delay request is pending, its button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.bt_middle).getVisibility());

        click(detail, R.id.bt_left);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog opened by bt_left completes the deal.
        await("the deal", () -> "交易成功".equals(text(detail, R.id.tv_status)));
        assertEquals("交易完成", toast());
    }

    /** The logged-in certified user publishes a request order (max commission 800) as QiubiaoAddFragment and the place-order screen do. */
    static String publishRequest() {
        // Epoch seconds: the car time is seven days ahead and the deadline one day ahead. The
        // one-day waitFor in both tests moves past that deadline.
        long now = System.currentTimeMillis() / 1000;
        BaseRequest clue = new BaseRequest();
        clue.setCity_id("110100");
        clue.setCar_id("1101");
        clue.setPrice("8.5");
        clue.setTime("" + (now + 7 * 86400));
        clue.setEnded_at("" + (now + 86400));
        clue.setMax_money("800");
        clue.setPrior("1");
        BaseRequest order = new BaseRequest();
        order.setClue_id((String) ((Map<?, ?>) send("order/clue/add", clue)).get("clue_id"));
        // Returns the oid from order/add's answer.
        return (String) ((Map<?, ?>) send("order/add", order)).get("oid");
    }

    /** Turns the date-time picker's wheels to the given day (epoch seconds) and confirms. */
    private static void pickDay(FragmentActivity picker, long seconds) {
        // Wheel indexes come from the target day in local time: year relative to the current year,
        // 0-based month, day minus one, and hour of day. Minutes are left as the picker starts.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(seconds * 1000);
        ((WheelView) picker.findViewById(R.id.wv_year)).setCurrentItem(day.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
        ((WheelView) picker.findViewById(R.id.wv_month)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelView) picker.findViewById(R.id.wv_day)).setCurrentItem(day.get(Calendar.DATE) - 1);
        ((WheelView) picker.findViewById(R.id.wv_hour)).setCurrentItem(day.get(Calendar.HOUR_OF_DAY));
        click(picker, R.id.btn_confirm);
    }
}
