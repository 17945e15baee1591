/*
 * Opens each picker screen from the form that uses it, makes a choice through the UI, and checks
 * what the form shows afterwards and that the picker screen has finished. Shared helpers do the
 * repeated steps. rows waits for a list to hold an exact number of rows and lays it out. layout
 * gives a view a fixed 480 by 1600 size so that list children exist. pickOnWheel and pickDate set
 * wheel positions and confirm. The two brand tests also check the letter-bar decorations before
 * and after a pull-to-refresh reload.
 */
package com.brinolix.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.adapter.HomePagerAdapter;
import com.brinolix.fragment.ErjiManagerRZImageFragment;
import com.brinolix.fragment.Person4sRZSubmitFragment;
import com.brinolix.fragment.PersonerjiRZRegistrarFragment;
import com.brinolix.fragment.QiubiaoAddFragment;
import com.brinolix.model.BaseRequest;
import com.brinolix.view.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers, each opened from the form that uses it, hand the choice back to that form. */
public class PickerTest extends BaseJobTest {

    /** BrandFragment -> series drawer -> CarTypeFragment tab -> car row: the form shows the car. */
    @Test
    public void carFromBrandSeriesAndType() {
        // The request-order form holds the brand, colour and date rows used by the first two
        // tests.
        FragmentActivity form = open(QiubiaoAddFragment.class, null);
        click(form, R.id.rl_brand);
        FragmentActivity brands = nextScreen();
        // rows waits for exactly six brands and lays them out, so getChildAt(0) and getChildAt(1)
        // are real rows.
        RecyclerView list = rows(brands, R.id.recyclerview, 6);
        assertLetterBars(list);
        assertOneBarAfterRefresh(list);
        // Tapping a brand opens the series list on this same screen, which is why the series
        // ListView is looked up in brands and not in a new screen.
        list.getChildAt(1).findViewById(R.id.tv_name).performClick();
        ListView series = (ListView) brands.findViewById(R.id.lv_carsize);
        await("the series", () -> series.getAdapter() != null);
        layout(series);
        assertEquals("北辰远航", text(series.getChildAt(1), R.id.tv_name));
        // Choosing a series opens the car-type screen as a new activity.
        series.getChildAt(1).findViewById(R.id.rl_root).performClick();

        FragmentActivity types = nextScreen();
        ViewPager pager = (ViewPager) types.findViewById(R.id.pager);
        await("the car types", () -> pager.getAdapter() != null);
        // The tab views are the children of the title layout's first child; tab 1 is the second
        // model year.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) types.findViewById(R.id.lt_title)).getChildAt(0);
        assertEquals("2019款", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        idle();
        // The current page's fragment is taken from the pager adapter at getCurrentItem, because
        // only that page holds the cars for the tapped tab.
        RecyclerView cars = (RecyclerView) ((HomePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView().findViewById(R.id.recyclerview);
        layout(cars);
        cars.getChildAt(0).performClick();
        idle();
        assertEquals("2019款 2.0T 自动旗舰型", text(form.findViewById(R.id.rl_brand), R.id.tv_brand));
        // Choosing a car finishes both the brand screen and the type screen, returning straight to
        // the form.
        assertTrue(brands.isFinishing() && types.isFinishing());
    }

    /** SelectNormalFragment fills its wheel from the server's colours; SelectTimeFragment opens on today and offers only the month's days. */
    @Test
    public void wheelsForColoursAndDate() {
        FragmentActivity form = open(QiubiaoAddFragment.class, null);
        click(form, R.id.rl_appearanceColor);
        // Indexes 2 and 1 are positions in the colour lists the server supplies, so the expected
        // names depend on the server's order.
        pickOnWheel(nextScreen(), 2);
        assertEquals("星光银", text(form.findViewById(R.id.rl_appearanceColor), R.id.tv_appearanceColor));
        click(form, R.id.rl_interiorColor);
        pickOnWheel(nextScreen(), 1);
        assertEquals("米色", text(form.findViewById(R.id.rl_interiorColor), R.id.tv_interiorColor));

        // Read before the picker opens, so the expected text is built from today's date. Calendar
        // months are 0-based, hence the +1. The expected text has no zero padding and ends in
        // 0:00.
        Calendar now = Calendar.getInstance();
        click(form, R.id.rl_date);
        click(nextScreen(), R.id.btn_confirm);
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DATE) + " 0:00",
                text(form.findViewById(R.id.rl_date), R.id.tv_data));
        // the user turns the month to April, then February, and the day wheel as far as 31 / 30
        assertTrue(pickDate(form, 3, 30).matches("\\d{4}-4-([1-9]|[12]\\d|30) \\d{1,2}:00"));
        // Day index 29 would be the 30th, but the pattern accepts only days 1 to 29. So in
        // February the day wheel must not offer a 30th, and the chosen day stays within the month.
        assertTrue(pickDate(form, 1, 29).matches("\\d{4}-2-([1-9]|[12]\\d) \\d{1,2}:00"));
    }

    /** The 4S certification form: Brand4SFragment (one brand), then Shop4SListFragment for city + brand. */
    @Test
    public void fourSBrandAndDealer() {
        // The certification form is opened for a newly logged-in user.
        login(newPhone());
        FragmentActivity form = open(Person4sRZSubmitFragment.class, null);
        click(form, R.id.rl_shop);
        // The dealer row refuses to open before a city is chosen.
        assertEquals("请先选择城市", toast());
        click(form, R.id.rl_city);
        // Nine cities are expected and the first is chosen; the dealer list below is filtered by
        // it.
        rows(nextScreen(), R.id.recyclerview, 9).getChildAt(0).performClick();
        idle();
        click(form, R.id.rl_brand);
        FragmentActivity brands = nextScreen();
        RecyclerView list = rows(brands, R.id.recyclerview, 6);
        assertLetterBars(list);
        assertOneBarAfterRefresh(list);
        // Unlike the car picker, tapping a brand here returns straight to the form, with no series
        // step.
        list.getChildAt(0).findViewById(R.id.tv_name).performClick();
        idle();
        assertTrue(brands.isFinishing());
        assertEquals("安驰", text(form.findViewById(R.id.rl_brand), R.id.tv_brand));

        click(form, R.id.rl_shop);
        FragmentActivity shops = nextScreen();
        // The dealer list has its own view id and is expected to hold two rows for the chosen city
        // and brand; the second is picked.
        RecyclerView dealers = rows(shops, R.id.recyclerview_minenews, 2);
        assertEquals("北京安驰亦庄4S店", text(dealers.getChildAt(1), R.id.tv_name));
        dealers.getChildAt(1).performClick();
        idle();
        assertTrue(shops.isFinishing());
        assertEquals("北京安驰亦庄4S店", text(form.findViewById(R.id.rl_shop), R.id.tv_shop));
    }

    /** BrandSelectFragment for a dealer: up to five brands, the sixth is refused, the form gets the five. */
    @Test
    public void dealerBrandsUpToFive() {
        login(newPhone());
        FragmentActivity form = open(PersonerjiRZRegistrarFragment.class, null);
        click(form, R.id.ll_brand);
        FragmentActivity picker = nextScreen();
        ListView list = (ListView) picker.findViewById(R.id.listView);
        await("the brands", () -> list.getAdapter() != null);
        layout(list);
        // Taps the first six rows in turn; the sixth is refused with a toast, leaving five
        // checked.
        for (int i = 0; i < 6; i++) {
            list.getChildAt(i).findViewById(R.id.cb_select).performClick();
        }
        assertEquals("选择品牌不能大于5个", toast());
        click(picker, R.id.tv_submit);
        assertTrue(picker.isFinishing());
        // The form's selected-brand list receives exactly the five accepted brands.
        assertEquals(5, ((RecyclerView) form.findViewById(R.id.reyview_select_carlog)).getAdapter().getItemCount());
    }

    /** SelectPhotoFragment hands the album's image path back; the licence form uploads it. */
    @Test
    public void photoFromAlbum() throws IOException {
        Bundle args = new Bundle();
        args.putSerializable("data", new BaseRequest());
        FragmentActivity form = open(ErjiManagerRZImageFragment.class, args);
        click(form, R.id.rl_yinye);
        // Without storage permission, the row only shows a toast. The permission is then granted
        // on the shadow application and the row is tapped again.
        assertEquals("尚未开启存储权限，请先开启存储权限", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(form, R.id.rl_yinye);
        FragmentActivity picker = nextScreen();
        click(picker, R.id.bt_album);
        // The album is another app's activity, so its intent is taken from the shadow, and its
        // answer, a file Uri, is delivered by hand below.
        Intent album = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "licence.jpg");
        // The file holds just three bytes; the test checks only that the picker finishes and that
        // the upload's progress bar hides.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(picker).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(picker.isFinishing());
        // The progress bar turning GONE marks the end of the upload.
        await("the upload", () -> form.findViewById(R.id.pb_yinye).getVisibility() == View.GONE);
        click(form, R.id.bt_Imagnext);
        // The next step is still refused because the ID card photo is missing.
        assertEquals("请上传身份证照片", toast());
    }

    /**
     * The position is set inside the await condition and read back, so the set is retried until
     * getCurrentItem reports index, for example once the wheel's items have arrived.
     */
    private void pickOnWheel(Activity screen, int index) {
        WheelView wheel = (WheelView) screen.findViewById(R.id.wh_view);
        await("the wheel's items", () -> {
            wheel.setCurrentItem(index);
            return wheel.getCurrentItem() == index;
        });
        click(screen, R.id.bt_confirm);
    }

    /**
     * Opens a new date picker, turns only the month and day wheels by index, confirms, and returns
     * the date text the form then shows.
     */
    private String pickDate(Activity form, int month, int day) {
        click(form, R.id.rl_date);
        Activity screen = nextScreen();
        ((WheelView) screen.findViewById(R.id.wv_month)).setCurrentItem(month);
        ((WheelView) screen.findViewById(R.id.wv_day)).setCurrentItem(day);
        click(screen, R.id.btn_confirm);
        return text(form.findViewById(R.id.rl_date), R.id.tv_data);
    }

    /** Group starts get a letter bar: 安驰 (A) and 北辰 (B), the second row included. */
    private static void assertLetterBars(RecyclerView list) {
        assertTrue(list.getLayoutManager().getTopDecorationHeight(list.getChildAt(0)) > 0);
        assertTrue(list.getLayoutManager().getTopDecorationHeight(list.getChildAt(1)) > 0);
    }

    /** The user pulls the list down and lets go: the brands reload, and each group start keeps one letter bar. */
    private static void assertOneBarAfterRefresh(RecyclerView list) {
        // Keeps the first row's bar height and the current adapter; a different adapter object
        // afterwards signals that the reload has finished.
        int bar = list.getLayoutManager().getTopDecorationHeight(list.getChildAt(0));
        RecyclerView.Adapter<?> before = list.getAdapter();
        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y 50 to y 450, 400 pixels over 200 ms, then release, enough to
        // trigger pull-to-refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 450, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 450, 0));
        // The one-second wait lets the refresh start and its request run before the adapter is
        // checked.
        waitFor(Duration.ofSeconds(1));
        await("the reloaded brands", () -> list.getAdapter() != before);
        layout(list);
        // An unchanged height shows that the reload did not add a second bar on top of the first
        // row.
        assertEquals(bar, list.getLayoutManager().getTopDecorationHeight(list.getChildAt(0)));
    }

    /**
     * Waits for an exact count, not just any rows, so callers can index children directly; then
     * lays the list out.
     */
    private static RecyclerView rows(Activity screen, int id, int count) {
        RecyclerView list = (RecyclerView) screen.findViewById(id);
        await("the rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        layout(list);
        return list;
    }

    /**
     * ListView and RecyclerView create children only for rows inside their laid-out height, so a
     * 1600-pixel height is used to make the rows the tests index exist.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
