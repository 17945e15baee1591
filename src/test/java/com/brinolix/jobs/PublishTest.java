/*
 * Fills and submits the publish form for each order kind through the UI, then follows the preview
 * and place-order screens, and finally reads the first row of the user's own order list.
 * fillCommon sets the fields both forms share, placeOrder goes through submit, preview and
 * placement, and pick and pickDay drive the wheel pickers. pickDay also returns the date text the
 * preview should show. The transfer test first checks that an uncertified user is stopped by a
 * dialog. The request test checks that the transfer entry is hidden for its user.
 */
package com.brinolix.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.common.AppManager;
import com.brinolix.model.CarTypeInfo;
import com.brinolix.model.CityInfo;
import com.brinolix.ui.MainActivity;
import com.brinolix.view.wheel.WheelView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publish a transfer / request order through the form, its preview and placing the order. */
public class PublishTest extends BaseJobTest {

    @Test
    public void transferOrderNeedsCertificationThenIsPublished() {
        // A logged-in but uncertified user gets a dialog instead of the form.
        login(newPhone());
        MainActivity main = startApp();
        click(main, R.id.iv_zhuanbiao);
        assertEquals("您还未通过认证，认证通过后才能使用此功能",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // After certified(0), the same button on the already running main screen opens the form.
        certified(0);
        click(main, R.id.iv_zhuanbiao);
        FragmentActivity form = nextScreen();
        String ends = fillCommon(form);
        type(form, R.id.et_mincommission, "600");
        pick(form, R.id.rl_jiebiaofang, 2);//全部
        type(form, R.id.et_name, "张女士");
        type(form, R.id.et_phone, "13912345678");
        click(form, R.id.rb_woman);
        // Submitting without a contact time fails with a toast; the next pick completes the form.
        click(form, R.id.tv_next);
        assertEquals("请输入客户联系时间", toast());
        pick(form, R.id.rl_contactTime, 1);//下午

        Activity preview = placeOrder(form);
        assertEquals("转镖需求单预览", text(preview, R.id.tv_title));
        assertEquals("曜石黑", text(preview, R.id.tv_appearanceColor));
        assertEquals("全部", text(preview, R.id.tv_qiubiao));
        assertEquals("女 下午", text(preview, R.id.rg_sex) + " " + text(preview, R.id.tv_contactTime));
        // The preview's end time must equal the text pickDay built for two days ahead.
        assertEquals(ends, text(preview, R.id.tv_endTime));
        // The new order comes first in the user's own list, with its kind and the 600 commission.
        assertEquals("转镖 600元", myFirstOrder(main));
    }

    @Test
    public void requestOrderIsPublished() {
        certified(1);
        MainActivity main = startApp();
        // For this certified(1) user, the transfer entry is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.iv_zhuanbiao).getVisibility());
        click(main, R.id.iv_qiubiao);
        FragmentActivity form = nextScreen();
        fillCommon(form);
        // The request form also requires a maximum bid, which is filled only after the toast.
        click(form, R.id.tv_next);
        assertEquals("请输入最高竞价金额", toast());
        type(form, R.id.et_maxcommission, "800");

        Activity preview = placeOrder(form);
        assertEquals("求镖需求单预览", text(preview, R.id.tv_title));
        // A request order's preview has no customer block.
        assertEquals(View.GONE, preview.findViewById(R.id.ll_customer).getVisibility());
        assertEquals("求镖 800元", myFirstOrder(main));
    }

    /** The rows both forms share (city and car come as CityAdapter and CarTypeAdapter send them); returns the deadline as shown. */
    private String fillCommon(FragmentActivity form) {
        Gson gson = new Gson();
        // Sets city 110100 and car 1101 directly in AppManager under the util/citys and car/list
        // keys, so no city or car picker screen is opened.
        AppManager.getInstance().update(gson.fromJson("{\"id\":\"110100\",\"name\":\"北京\"}", CityInfo.class), "util/citys");
        AppManager.getInstance().update(gson.fromJson("{\"car_id\":\"1101\",\"name\":\"2018款 1.5L 手动舒适型\"}", CarTypeInfo.class), "car/list");
        pick(form, R.id.rl_appearanceColor, 1);//曜石黑
        pick(form, R.id.rl_interiorColor, 1);
        type(form, R.id.et_price, "12.5");
        // The date is five days ahead and the end time two days ahead; only the end time is
        // returned, for comparison with the preview.
        pickDay(form, R.id.rl_date, 5);
        pick(form, R.id.rl_condition, 1);//价格
        return pickDay(form, R.id.rl_endTime, 2);
    }

    /** Submits the form (order/clue/add), then places the order from the preview (order/add); returns the preview. */
    private Activity placeOrder(FragmentActivity form) {
        click(form, R.id.tv_next);
        // The preview starts only after the submit's request has answered, so this waits for a
        // started activity rather than reading it at once.
        await("the preview", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity preview = nextScreen();
        click(preview, R.id.tv_next);
        Activity place = nextScreen();
        click(place, R.id.bt_submit);
        // The place screen finishes once order/add succeeds. The form and preview must be finished
        // as well, leaving the main screen.
        await("order/add", () -> place.isFinishing());
        assertEquals("发布成功", toast());
        assertTrue(form.isFinishing() && preview.isFinishing());
        return preview;
    }

    /** Wheel picker: scrolls to item index once the choices are there, and confirms. */
    private void pick(Activity form, int row, final int index) {
        click(form, row);
        Activity picker = nextScreen();
        final WheelView wheel = (WheelView) picker.findViewById(R.id.wh_view);
        // Setting and reading back inside the condition retries until the wheel really holds
        // index.
        await("the choices", () -> {
            wheel.setCurrentItem(index);
            return wheel.getCurrentItem() == index;
        });
        click(picker, R.id.bt_confirm);
    }

    /** Date picker: today + days, 0:00; returns that time as the app shows it. */
    private String pickDay(Activity form, int row, int days) {
        click(form, row);
        Activity picker = nextScreen();
        // The year wheel counts from the current year, the month is Calendar's 0-based value, and
        // the day index is the date minus one. For example, 30 December plus 2 days gives year
        // index 1, month 0, day index 0, which is 1 January.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        ((WheelView) picker.findViewById(R.id.wv_year)).setCurrentItem(day.get(Calendar.YEAR) - year);
        ((WheelView) picker.findViewById(R.id.wv_month)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelView) picker.findViewById(R.id.wv_day)).setCurrentItem(day.get(Calendar.DATE) - 1);
        click(picker, R.id.btn_confirm);
        // Zero-padded month and day with 00:00, e.g. 2 January 2025 becomes 2025-01-02 00:00.
        return String.format("%d-%02d-%02d 00:00", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE));
    }

    /** 我的镖车: kind and commission of the first row of order/mylist. */
    private String myFirstOrder(MainActivity main) {
        click(main, R.id.rb_mine);
        // The mine tab's list sits in a child fragment of the main fragment, so it is reached
        // through two fragment managers.
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fl_main).getChildFragmentManager().findFragmentById(R.id.fl_container);
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recyclerview);
        await("my orders", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        return ((TextView) row.findViewById(R.id.tv_status)).getText() + " " + ((TextView) row.findViewById(R.id.tv_endPrice)).getText();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
