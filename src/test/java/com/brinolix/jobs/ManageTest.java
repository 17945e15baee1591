/*
 * Manages a transfer order the owner published, switching between the owner and bidders with
 * login. Several setup steps (bids, picking a bidder, payment, delay requests) go straight to the
 * server through send and server.confirmPayment; the screens are then checked against that state.
 * The detail screen must follow the order through bidding, waiting for payment, paid, a delay
 * request and its approval, and then customer tracking. Two tests drive the app through a JPush
 * notification-opened broadcast carrying the order id. The helpers info, text and row are
 * package-visible for other tests in this package.
 */
package com.brinolix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.fragment.CustomerTrackingAddFragment;
import com.brinolix.fragment.MyZhuanbiaodetailsFragment;
import com.brinolix.model.BaseRequest;
import com.brinolix.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Manage my transfer order; track the customer; a push opens the order. */
public class ManageTest extends BaseJobTest {

    @Test
    public void pickTheWinnerApproveTheDelayAndTrack() {
        // bid logs in a second user, so login(owner) is needed before the app starts as the owner.
        String owner = certified(0);
        String oid = publishTransfer("500");
        String bidder = bid(oid);
        login(owner);
        MainActivity main = startApp();
        click(main, R.id.rb_mine);
        // row lays the list out and returns the first order's clickable area.
        row(main, R.id.recyclerview, R.id.rl_root).performClick();
        FragmentActivity detail = nextScreen();
        await("the bids", () -> "选择劫镖人".equals(text(detail, R.id.bt_submit)));
        assertEquals("1人劫镖", text(detail, R.id.tv_status));
        // Submitting before a bidder is checked only shows a toast.
        click(detail, R.id.bt_submit);
        assertEquals("请选择劫镖人", toast());
        row(detail, R.id.listView, R.id.cb_check).performClick();
        click(detail, R.id.bt_submit);
        await("the pick", () -> "等待支付".equals(text(detail, R.id.tv_status)));
        assertEquals("设置劫镖人成功", toast());

        // The next steps run as the bidder: the tender's otid comes from order/info and is
        // confirmed as paid on the server.
        login(bidder);
        Map<?, ?> info = info(oid);
        server.confirmPayment((String) ((Map<?, ?>) info.get("tender")).get("otid"));
        BaseRequest delay = new BaseRequest();
        delay.setOid(oid);
        // The delayed time is the clue's time plus three days in seconds. For example, a time of
        // 1000 gives 1000 + 3 * 86400 = 260200.
        delay.setDelayed_at("" + (Long.parseLong((String) ((Map<?, ?>) info.get("clue")).get("time")) + 3 * 86400));
        delay.setReason("客户出差");
        send("order/delay/apply", delay);
        login(owner);
        ((SwipeRefreshLayout.OnRefreshListener) fragment(detail)).onRefresh();
        await("the delay", () -> "延时申请(等待审核)".equals(text(detail, R.id.tv_delay_title)));
        assertEquals("已支付", text(detail, R.id.tv_status));
        click(detail, R.id.bt_yes);
        await("the approval", () -> "延时申请(已审核)".equals(text(detail, R.id.tv_delay_title)));
        // Once the delay is approved, the approve button is hidden and the main button switches to
        // tracking.
        assertEquals(View.GONE, detail.findViewById(R.id.bt_yes).getVisibility());
        assertEquals("跟踪客户", text(detail, R.id.bt_submit));
        click(detail, R.id.bt_submit);
        assertTrue(fragment(nextScreen()) instanceof CustomerTrackingAddFragment);
    }

    @Test
    public void trackTheCustomer() {
        String owner = certified(0);
        String oid = publishTransfer("500");
        bid(oid);
        login(owner);
        // The first entry of tenders is the only bid, so its otid is the one to select and pay.
        String otid = (String) ((Map<?, ?>) ((List<?>) info(oid).get("tenders")).get(0)).get("otid");
        BaseRequest pick = new BaseRequest();
        pick.setOid(oid);
        pick.setOtid(otid);
        send("order/tender/select", pick);
        server.confirmPayment(otid);
        Bundle args = new Bundle();
        args.putString("oid", oid);
        // The detail screen opens directly with the oid argument, skipping the order list.
        FragmentActivity detail = open(MyZhuanbiaodetailsFragment.class, args);
        await("the paid order", () -> "跟踪客户".equals(text(detail, R.id.bt_submit)));
        click(detail, R.id.bt_submit);
        FragmentActivity track = nextScreen();
        // Submitting an empty tracking form is refused with a toast.
        click(track, R.id.bt_submit);
        assertEquals("请填写相关信息", toast());
        type(track, R.id.et_place, "朝阳4S店");
        click(track, R.id.rb_depositYes);
        click(track, R.id.bt_submit);
        await("the trace", () -> "提交成功".equals(toast()));

        // Opening tracking again loads the stored trace: the fields show the saved values but are
        // disabled. The submit button stays visible.
        click(detail, R.id.bt_submit);
        FragmentActivity again = nextScreen();
        await("the stored trace", () -> !again.findViewById(R.id.et_place).isEnabled());
        assertEquals("朝阳4S店", text(again, R.id.et_place));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_depositYes)).isChecked());
        assertFalse(again.findViewById(R.id.rb_depositNo).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.bt_submit).getVisibility());
    }

    @Test
    public void pushOpensTheOrder() {
        certified(0);
        String oid = publishTransfer("500");
        // The broadcast mimics a JPush notification being opened, with the order id inside the
        // JSON extra.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.putExtra("cn.jpush.android.EXTRA", "{\"oid\":\"" + oid + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
        // The broadcast first starts the main screen with the oid extra, and the main screen then
        // opens the order's detail.
        Activity main = nextScreen();
        assertEquals(oid, main.getIntent().getStringExtra("oid"));
        FragmentActivity detail = nextScreen();
        assertTrue(fragment(detail) instanceof MyZhuanbiaodetailsFragment);
        await("the order", () -> "0人劫镖".equals(text(detail, R.id.tv_status)));
        assertEquals("转镖详情", text(detail, R.id.tv_title));
        assertEquals("500元", text(detail, R.id.tv_commission));
    }

    @Test
    public void pushOfABidOnMyRequestOrderThenLeave() {
        String owner = certified(0);
        // A request order is published instead of a transfer, so the detail screen uses its other
        // title.
        String oid = RequestOrderTest.publishRequest();
        bid(oid);
        login(owner);
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.putExtra("cn.jpush.android.EXTRA", "{\"oid\":\"" + oid + "\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
        nextScreen();
        FragmentActivity detail = nextScreen();
        await("the order", () -> "1人劫镖".equals(text(detail, R.id.tv_status)));
        assertEquals("求镖详情", text(detail, R.id.tv_title));
        // The countdown text is captured before leaving; three seconds later it must be unchanged,
        // so the timer stops with the screen.
        TextView seconds = (TextView) detail.findViewById(R.id.tv_ceshimiao);
        String left = seconds.getText().toString();
        back(detail);
        waitFor(Duration.ofSeconds(3));
        assertEquals(left, seconds.getText().toString());
    }

    /** A second certified 4S user bids 600 on the order; returns the bidder's phone, logged in. */
    private String bid(String oid) {
        // certified logs in a new certified user, so the tender below is sent as that user.
        String bidder = certified(0);
        BaseRequest tender = new BaseRequest();
        tender.setOid(oid);
        tender.setMoney("600");
        send("order/tender", tender);
        return bidder;
    }

    /**
     * Returns the order/info response as a raw map; callers dig out nested keys such as tender,
     * tenders and clue.
     */
    static Map<?, ?> info(String oid) {
        BaseRequest request = new BaseRequest();
        request.setOid(oid);
        return (Map<?, ?>) send("order/info", request);
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view rowId in the first row of the list listId the screen shows, laid out as on a phone. */
    static View row(Activity screen, int listId, int rowId) {
        View[] found = new View[1];
        // The assignment inside the condition keeps the view that ended the wait, so it is not
        // searched again.
        await("a row", () -> (found[0] = find(screen.getWindow().getDecorView(), listId, rowId)) != null);
        return found[0];
    }

    private static View find(View view, int listId, int rowId) {
        // Only a list that is shown counts, because another copy with the same id can sit in a
        // hidden tab.
        if (view.getId() == listId && view.isShown()) {
            ViewGroup list = (ViewGroup) view;
            // A fixed 480x800 layout makes the list create its rows, which it does not do
            // unmeasured.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            // Returns the first row that contains rowId, so a list whose rows lack it yields null.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i).findViewById(rowId);
                if (row != null) {
                    return row;
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = find(((ViewGroup) view).getChildAt(i), listId, rowId);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }
}
