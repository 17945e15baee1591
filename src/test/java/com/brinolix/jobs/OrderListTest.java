/*
 * Drives the app's two order lists against the test server. The first test publishes a transfer
 * order and checks that its car appears in the first row of the main screen's list. The second
 * test publishes eleven request orders and logs out through the mine screen. It then opens the
 * request tab, scrolls far enough to load a second page, and checks that the first-published
 * order's commission shows there. Finally it checks that tapping that row leads to the login
 * screen. Each test seeds its data with server calls before startApp, so the first fetch of the
 * list already includes it.
 */
package com.brinolix.jobs;

import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.common.AppInfo;
import com.brinolix.fragment.LoginFragment;
import com.brinolix.fragment.MineFragment;
import com.brinolix.model.BaseRequest;
import com.brinolix.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The transfer-order list shows the orders the server has; the request-order list, paged. */
public class OrderListTest extends BaseJobTest {

    @Test
    public void transferListShowsPublishedOrder() {
        certified(0);
        // Published before the app starts, so the list's first load can contain this order.
        publishTransfer("500");
        MainActivity main = startApp();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        // Both checks are needed: the adapter may still be null, and row 0 can only be read once
        // the item count is above zero.
        await("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // RecyclerView creates child views only during layout, so the list is measured and laid
        // out at 480 by 800 pixels; without this, getChildAt(0) would have nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.tv_brand)).getText().toString().contains("2018款"));
    }

    /** Eleven request orders: the oldest comes with load-more on page two, showing its maximum commission. */
    @Test
    public void requestListLoadsMoreAndShowsMaxCommission() {
        certified(1);
        publishRequest("777");
        // The 777 order plus ten at 300 make eleven. With the page-one wait below expecting
        // exactly ten rows, the 777 order is left for page two.
        for (int i = 0; i < 10; i++) {
            publishRequest("300");
        }
        // Logs out through the mine screen's button and its confirmation dialog. The final
        // LoginFragment check depends on the app being logged out.
        FragmentActivity mine = open(MineFragment.class, null);
        click(mine, R.id.bt_loginout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AppInfo.getInstance().isLogin());

        MainActivity main = startApp();
        // Switches to the request tab, and the title check confirms the switch before the list is
        // looked up.
        click(main, R.id.rb_qiubiao);
        assertEquals("求镖列表", ((TextView) main.findViewById(R.id.tv_maintitle)).getText().toString());
        // The request list is found inside the container's second child, not by id on the
        // activity, because the first tab also holds a view with the recyclerview id.
        RecyclerView list = (RecyclerView) ((ViewGroup) main.findViewById(R.id.fl_container)).getChildAt(1).findViewById(R.id.recyclerview);
        await("page one", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // Scrolling to the last row of page one starts load-more. The two-second wait lets the
        // smooth scroll and the next request run before the count is checked to exceed ten.
        list.smoothScrollToPosition(9);
        waitFor(Duration.ofSeconds(2));
        await("page two", () -> list.getAdapter().getItemCount() > 10);
        list.scrollToPosition(10);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Position 10 is the first row of page two, where the 777 order sits. scrollToPosition
        // plus the explicit layout make its view holder exist.
        View row = list.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("777元", ((TextView) row.findViewById(R.id.tv_commission)).getText().toString());

        // Tapping a row while logged out must open the login screen, not the order details.
        row.findViewById(R.id.rl_root).performClick();
        assertTrue(fragment(nextScreen()) instanceof LoginFragment);
    }

    /**
     * Publishes a request order in two server calls, the clue and then the order. Only maxMoney
     * varies, so the one 777 order can be told apart from the others.
     */
    private void publishRequest(String maxMoney) {
        BaseRequest clue = new BaseRequest();
        clue.setCity_id("110100");
        clue.setCar_id("1101");
        clue.setPrice("8.5");
        // Both times are in epoch seconds: the car time is seven days ahead (7 × 86400 s) and
        // ended_at is one day ahead, so the order is still open during the test.
        clue.setTime("" + (System.currentTimeMillis() / 1000 + 7 * 86400));
        clue.setEnded_at("" + (System.currentTimeMillis() / 1000 + 86400));
        clue.setMax_money(maxMoney);
        BaseRequest order = new BaseRequest();
        // order/clue/add answers a map whose clue_id links the order created by order/add to this
        // clue.
        order.setClue_id((String) ((Map<?, ?>) send("order/clue/add", clue)).get("clue_id"));
        send("order/add", order);
    }
}
