/*
 * Covers two flows around a transfer order that one certified user publishes and another bids on.
 * The first goes through the screens: bid validation, selection by the owner, the win after a
 * simulated day, payment recorded by the server, and closing the deal. The second sets up the paid
 * win by API, then uses the screens to ask for a delay and to report the deal failed. Logins
 * switch between owner and bidder, and each request acts as whoever logged in last.
 */
package com.brinolix.jobs;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.fragment.ApplyTimeFragment;
import com.brinolix.fragment.MyZhuanbiaodetailsFragment;
import com.brinolix.fragment.PayFragment;
import com.brinolix.fragment.ZhuanbiaodetailsFragment;
import com.brinolix.model.BaseRequest;
import com.brinolix.ui.MainActivity;
import com.brinolix.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bid on another's transfer order, win, pay, close the deal; ask for a delay. */
public class BidTest extends BaseJobTest {

    @Test
    public void bidWinPayAndCloseTheDeal() {
        String owner = certified(0);
        String oid = publishTransfer("500");
        String bidder = certified(0);
        MainActivity main = startApp();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        // Waits until the server's orders reach the adapter; the first row is then opened.
        await("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Rows become child views only after measure and layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.rl_root).performClick();
        Activity details = nextScreen();
        await("the order", () -> "劫镖中".equals(text(details, R.id.tv_status)));
        // The minimum comes from publishTransfer("500"): "." is rejected as a bad format, 400 is
        // below 500, and 600 is accepted.
        type(details, R.id.et_money, ".");
        click(details, R.id.bt_submit);
        assertEquals("请输入正确格式的竞价", toast());
        type(details, R.id.et_money, "400");
        click(details, R.id.bt_submit);
        assertEquals("输入的金额不能低于500元", toast());
        type(details, R.id.et_money, "600");
        click(details, R.id.bt_submit);
        await("order/tender", () -> "竞价成功".equals(toast()));
        // The order now shows one bidder and the bid amount.
        assertEquals("1人劫镖", text(details, R.id.tv_status));
        assertEquals("600元", text(details, R.id.tv_moneySuccess));

        login(owner);
        Bundle args = new Bundle();
        args.putString("oid", oid);
        Activity mine = open(MyZhuanbiaodetailsFragment.class, args);
        ListView bids = (ListView) mine.findViewById(R.id.listView);
        await("the bids", () -> bids.getAdapter() != null);
        // getView(0, null, ...) builds the first bid's row. Clicking its check box marks that bid
        // before the selection is submitted.
        bids.getAdapter().getView(0, null, bids).findViewById(R.id.cb_check).performClick();
        click(mine, R.id.bt_submit);
        await("order/tender/select", () -> "设置劫镖人成功".equals(toast()));

        login(bidder);
        // Advances the main looper by one simulated day, the span publishTransfer gives ended_at.
        // The still-open details screen then shows 已超时 until a refresh fetches the win.
        waitFor(Duration.ofDays(1));
        assertEquals("已超时", text(details, R.id.bt_submit));
        ((ZhuanbiaodetailsFragment) fragment(details)).onRefresh();
        await("the win after the countdown", () -> "中标（等待支付）".equals(text(details, R.id.bt_submit)));
        // The button stays enabled because the win is waiting for payment.
        assertTrue(details.findViewById(R.id.bt_submit).isEnabled());
        Activity won = open(ZhuanbiaodetailsFragment.class, args);
        await("the win", () -> "中镖".equals(text(won, R.id.tv_status)));
        assertEquals("中标（等待支付）", text(won, R.id.bt_submit));
        // The pay button only opens PayFragment; the payment itself is recorded through
        // server.confirmPayment.
        click(won, R.id.bt_submit);
        assertTrue(fragment(nextScreen()) instanceof PayFragment);

        // The refresh below reloads the order so that the paid status shows.
        server.confirmPayment(otid(oid));
        ((ZhuanbiaodetailsFragment) fragment(won)).onRefresh();
        await("the payment", () -> "已支付".equals(text(won, R.id.tv_status)));
        click(won, R.id.bt_yanshi);
        // The delay screen is only checked to open. The deal is then closed from the won screen
        // once the dialog is confirmed.
        assertTrue(fragment(nextScreen()) instanceof ApplyTimeFragment);
        click(won, R.id.bt_chenggong);
        confirm();
        await("order/status/update", () -> "交易完成".equals(text(won, R.id.tv_status)));
        // A finished order hides the bottom action bar.
        assertEquals(View.GONE, won.findViewById(R.id.ll_bottom).getVisibility());
    }

    @Test
    public void askForDelayThenTheDealFails() {
        String owner = certified(0);
        String oid = publishTransfer("500");
        String bidder = certified(0);
        BaseRequest bid = new BaseRequest();
        bid.setOid(oid);
        bid.setMoney("600");
        send("order/tender", bid);
        // Read before switching to the owner, because otid returns the logged-in user's own
        // tender.
        String otid = otid(oid);
        login(owner);
        // The bid request is reused, now with otid, to select this bidder.
        bid.setOtid(otid);
        send("order/tender/select", bid);
        server.confirmPayment(otid);
        login(bidder);
        Bundle args = new Bundle();
        args.putString("oid", oid);
        Activity details = open(ZhuanbiaodetailsFragment.class, args);
        await("the paid order", () -> "已支付".equals(text(details, R.id.tv_status)));

        click(details, R.id.bt_yanshi);
        Activity apply = nextScreen();
        click(apply, R.id.bt_submit);
        // An empty description is refused with a toast.
        assertEquals("请输入描述信息", toast());
        type(apply, R.id.et_des, "客户出差");
        click(apply, R.id.tv_time);
        // Picks a date ten days ahead on the picker screen.
        pickDay(nextScreen(), 10);
        click(apply, R.id.bt_submit);
        // The apply screen finishing is the sign that order/delay/apply succeeded.
        await("order/delay/apply", () -> apply.isFinishing());
        assertEquals("申请延时成功", toast());
        await("the delay", () -> "延时申请(等待审核)".equals(text(details, R.id.tv_delay_title)));
        assertEquals("申请延时原因： 客户出差", text(details, R.id.tv_delay_reason));
        // Once a delay is pending, the delay button is hidden.
        assertEquals(View.GONE, details.findViewById(R.id.bt_yanshi).getVisibility());

        click(details, R.id.bt_shibai);
        confirm();
        await("order/status/update", () -> "交易失败".equals(text(details, R.id.tv_status)));
        // The failure hint appears together with the failed status.
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_shibai_tishi).getVisibility());
    }

    /** The logged-in bidder's bid on the order. */
    private static String otid(String oid) {
        BaseRequest request = new BaseRequest();
        request.setOid(oid);
        // order/info carries the current user's bid under "tender", and its otid is returned.
        return (String) ((Map<?, ?>) ((Map<?, ?>) send("order/info", request)).get("tender")).get("otid");
    }

    /** 确定 on the confirmation dialog. */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button queued, such as the status request.
        idle();
    }

    /** Date picker: today + days, 0:00. */
    private static void pickDay(Activity picker, int days) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        // Indexes are relative. The year is the offset from this year, the month is Calendar's
        // 0-based month, and the day is the day of month minus 1. For example, from the 25th of
        // the last month, +10 days lands on the 4th of the first month of next year: items 1, 0,
        // 3.
        day.add(Calendar.DATE, days);
        ((WheelView) picker.findViewById(R.id.wv_year)).setCurrentItem(day.get(Calendar.YEAR) - now.get(Calendar.YEAR));
        ((WheelView) picker.findViewById(R.id.wv_month)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelView) picker.findViewById(R.id.wv_day)).setCurrentItem(day.get(Calendar.DATE) - 1);
        click(picker, R.id.btn_confirm);
    }

    private static String text(Activity screen, int id) {
        // Strict: a missing view or one that is not a TextView throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
