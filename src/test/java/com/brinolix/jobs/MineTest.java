/*
 * Covers the profile screen and the screens it opens, each logged in through the test server
 * first. The tests check that my orders need a login, that the profile reflects what user/info
 * returns after a direct user/commit, and that logout asks first, then clears the session and the
 * push alias. They also cover the order counts, the invitation code, credit, and setting an
 * inviter, which the server accepts only once. Screens are reached by tapping the main screen and
 * taking the screen it started.
 */
package com.brinolix.jobs;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.common.AppInfo;
import com.brinolix.fragment.InviteUserFragment;
import com.brinolix.fragment.LoginFragment;
import com.brinolix.fragment.MineCreditFragment;
import com.brinolix.fragment.MineInvitationCodeFragment;
import com.brinolix.fragment.MyZhuanbiaodetailsFragment;
import com.brinolix.model.BaseRequest;
import com.brinolix.ui.MainActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My orders, my profile and the screens it opens. */
public class MineTest extends BaseJobTest {

    @Test
    public void myOrdersNeedLoginAndMyTransferOpensItsManageScreen() {
        MainActivity main = startApp();
        // Logged out, the my-orders tab opens the login screen and the transfer tab stays
        // selected.
        click(main, R.id.rb_mine);
        assertTrue(fragment(nextScreen()) instanceof LoginFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_zhuanbiao)).isChecked());

        certified(0);
        String oid = publishTransfer("500");
        click(main, R.id.rb_mine);
        // The tab's fragment is nested: the fragment in fl_main holds the tab in its own child
        // manager, under fl_container.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fl_main)
                .getChildFragmentManager().findFragmentById(R.id.fl_container);
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recyclerview);
        await("my orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // A fixed layout makes the RecyclerView create its row views so the first row can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("转镖", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("500元", ((TextView) row.findViewById(R.id.tv_endPrice)).getText().toString());
        row.findViewById(R.id.rl_root).performClick();
        Fragment details = fragment(nextScreen());
        assertTrue(details instanceof MyZhuanbiaodetailsFragment);
        // The detail screen gets the order id as its oid argument.
        assertEquals(oid, details.getArguments().getString("oid"));
    }

    /** Also: the avatar border is red, and the main screen sees the user user/info saved. */
    @Test
    public void profileShowsServerUserAndLogoutEndsSession() {
        String phone = certified(1);
        MainActivity main = startApp();
        // Before the commit the transfer icon on the main screen is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.iv_zhuanbiao).getVisibility());
        BaseRequest commit = new BaseRequest();//on the server the user becomes 4S staff
        commit.setType("0");
        // substring(7) keeps the phone's tail; for an 11-digit phone such as 13800001234 that is
        // 1234.
        commit.setName("王" + phone.substring(7));
        commit.setCity_id("110100");
        commit.setBrand_ids("1");
        commit.setCompany_name("4S" + phone);
        commit.setAlipay(phone);
        commit.setWeixin("wx" + phone);
        send("user/commit", commit);

        FragmentActivity mine = mine(main);
        // The name shown uses the 用户 prefix with the same tail, not the name sent in the commit.
        assertEquals("用户" + phone.substring(7), text(mine, R.id.tv_name));
        assertEquals(phone, text(mine, R.id.tv_tel));
        assertEquals("已提交(4S)", text(mine, R.id.tv_mine_authentica));
        // Loading the profile through user/info also updates the main screen, which now shows the
        // transfer icon.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_zhuanbiao).getVisibility());
        assertEquals(mine.getResources().getColor(R.color.red), ((SimpleDraweeView) mine.findViewById(R.id.iv_user))
                .getHierarchy().getRoundingParams().getBorderColor());

        // The negative button of the confirm dialog keeps the session.
        click(mine, R.id.bt_loginout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppInfo.getInstance().isLogin());
        click(mine, R.id.bt_loginout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work queued by the positive button before the session, alias and screen
        // are checked.
        idle();
        assertFalse(AppInfo.getInstance().isLogin());
        // Logout clears the JPush alias to the empty string.
        assertEquals("", JPushInterface.getAlias(mine));
        assertTrue(mine.isFinishing());
    }

    @Test
    public void historyCountsMyOrders() {
        certified(0);
        publishTransfer("300");
        FragmentActivity mine = mine(startApp());
        // The profile counts the one published order; the history screen splits it into one
        // transfer, none succeeded and no request orders.
        assertEquals("1条", text(mine, R.id.tv_order_number));
        click(mine, R.id.rl_historical_order);
        FragmentActivity history = nextScreen();
        assertEquals("1单", text(history, R.id.tv_zhuanbaiocount));
        assertEquals("0单", text(history, R.id.tv_zhuanbiaosuccess));
        assertEquals("0单", text(history, R.id.tv_qiubiaocount));
    }

    /** The screen shows the code the profile shows, and copying puts it on the clipboard. */
    @Test
    public void invitationCodeScreenCopiesMyCode() {
        String phone = newPhone();
        login(phone);
        click(mine(startApp()), R.id.rl_invitation_code);
        FragmentActivity screen = nextScreen();
        assertTrue(fragment(screen) instanceof MineInvitationCodeFragment);
        // The screen's list has three entries.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rclv_Trace)).getAdapter().getItemCount());
        click(screen, R.id.bt_copy);
        assertEquals("复制成功", toast());
        // The copied code equals the user's phone number.
        assertEquals(phone, ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The credit row opens its screen. */
    @Test
    public void creditRowOpensMyCredit() {
        login(newPhone());
        FragmentActivity mine = mine(startApp());
        // A new user's credit shows as 10.0 points.
        assertEquals("10.0分", text(mine, R.id.tv_mine_credit));
        click(mine, R.id.rl_mine_credit);
        FragmentActivity credit = nextScreen();
        assertTrue(fragment(credit) instanceof MineCreditFragment);
        assertEquals("我的信用", text(credit, R.id.tv_title));
        assertEquals(3, ((RecyclerView) credit.findViewById(R.id.rclv_credit)).getAdapter().getItemCount());
    }

    @Test
    public void setWhoInvitedMeOnce() {
        // The inviter must already exist on the server, so that phone logs in once before the new
        // user does.
        String inviter = newPhone();
        login(inviter);
        login(newPhone());
        FragmentActivity invite = open(InviteUserFragment.class, null);
        click(invite, R.id.bt_submit);
        assertEquals("请输入邀请人手机号", toast());
        // Seven digits fail the app's phone check before anything is sent.
        type(invite, R.id.et_phone, "1380000");
        click(invite, R.id.bt_submit);
        assertEquals("请输入正确的手机号", toast());
        type(invite, R.id.et_phone, inviter);
        click(invite, R.id.bt_submit);
        await("the inviter saved", () -> "设置邀请人成功".equals(toast()));
        assertTrue(invite.isFinishing());

        // A second attempt passes the app's checks and is refused by the server with its own
        // message.
        FragmentActivity again = open(InviteUserFragment.class, null);
        type(again, R.id.et_phone, inviter);
        click(again, R.id.bt_submit);
        await("the server's refusal", () -> "已设置过邀请人".equals(toast()));
    }

    /** 我的, opened from the main screen's user icon, after user/info has filled it. */
    private FragmentActivity mine(MainActivity main) {
        click(main, R.id.tv_user);
        FragmentActivity mine = nextScreen();
        // tv_name is filled only after user/info answers; waiting for it keeps later reads from
        // seeing an empty profile.
        await("user/info", () -> text(mine, R.id.tv_name).length() > 0);
        return mine;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
