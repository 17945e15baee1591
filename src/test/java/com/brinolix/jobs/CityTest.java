package com.brinolix.jobs;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.fragment.CityFragment;
import com.brinolix.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** tv_city opens the city list; a row, or the located city in the header, sets the main screen's city. */
public class CityTest extends BaseJobTest {

    @After
    public void noFix() {
        LocationClient.setPosition(null, null);
    }

    @Test
    public void pickCityFromListOrByLocation() {
        LocationClient.setPosition(null, null);
        MainActivity main = startApp();
        FragmentActivity city = openCity(main);
        RecyclerView list = rows(city);
        assertEquals("尚未开启手机定位所需权限，请先开启手机定位所需权限", toast());
        assertEquals("北京", name(list.getChildAt(0)));
        assertEquals("成都", name(list.getChildAt(1)));
        // 北京 starts B and 成都 starts C: both get a letter bar; 宁波 follows 南京 under N and gets none
        assertTrue(list.getLayoutManager().getTopDecorationHeight(list.getChildAt(0)) > 0);
        assertTrue(list.getLayoutManager().getTopDecorationHeight(list.getChildAt(1)) > 0);
        assertEquals("宁波", name(list.getChildAt(6)));
        assertEquals(0, list.getLayoutManager().getTopDecorationHeight(list.getChildAt(6)));
        // the user grants location there and taps the header: it locates
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tapToLocate(city);
        list.getChildAt(1).performClick();
        idle();
        assertTrue(city.isFinishing());
        assertEquals("成都", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());

        // location allowed but no fix: the header says so, and a tap on it tries again
        FragmentActivity noFix = openCity(main);
        rows(noFix);
        assertEquals("定位失败", located(noFix));
        tapToLocate(noFix);
        click(noFix, R.id.tv_back);

        // a fix near Guangzhou: util/location finds 广州, and tapping the header picks it
        LocationClient.setPosition(23.13, 113.26);
        FragmentActivity located = openCity(main);
        await("the located city", () -> "广州".equals(located(located)));
        click(located, R.id.rl_root_head);
        assertTrue(located.isFinishing());
        assertEquals("广州", ((TextView) main.findViewById(R.id.tv_city)).getText().toString());
    }

    /** With a fix near Guangzhou, a tap on the header locates: util/location finds 广州. */
    private static void tapToLocate(Activity city) {
        LocationClient.setPosition(23.13, 113.26);
        click(city, R.id.rl_root_head);
        await("the located city", () -> "广州".equals(located(city)));
        LocationClient.setPosition(null, null);
    }

    private FragmentActivity openCity(MainActivity main) {
        click(main, R.id.tv_city);
        FragmentActivity city = nextScreen();
        assertTrue(fragment(city) instanceof CityFragment);
        return city;
    }

    private static RecyclerView rows(Activity city) {
        RecyclerView list = (RecyclerView) city.findViewById(R.id.recyclerview);
        await("the cities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
    }

    private static String located(Activity city) {
        return name(city.findViewById(R.id.rl_root_head));
    }
}
