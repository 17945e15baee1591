/*
 * Checks the layers every screen depends on, each against the test server. A GET through
 * HttpSender must end in exactly one of three callbacks: data, a server error with a code and
 * message, or a failure with a code. An update posted to the AppManager bus must reach the
 * transfer list even after the user has switched tabs. The logged-in user must survive a fresh
 * AppInfo singleton, so it comes back from storage.
 */
package com.brinolix.jobs;

import android.support.v7.widget.RecyclerView;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.adapter.ZhuanbiaoAdapter;
import com.brinolix.common.AppInfo;
import com.brinolix.common.AppManager;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiBase;
import com.brinolix.model.PageRequest;
import com.brinolix.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** What every screen rests on: HttpSender's three outcomes, the AppManager bus, the saved user. */
public class CoreTest extends BaseJobTest {

    @Test
    public void httpSenderDeliversDataServerErrorAndFailureToTheirCallbacks() {
        // The brand_id filter decides which series come back, so one name must be in the answer
        // and another must not.
        PageRequest request = new PageRequest();
        request.setBrand_id("2");
        String series = call("series/list", request);
        assertTrue(series, series.startsWith("data [") && series.contains("北辰星悦"));
        assertFalse(series, series.contains("安驰"));
        // With nobody logged in, user/info returns a server error, reported through onError with
        // the code and message, not through onFail.
        assertEquals("error 401 请先登录", call("user/info", null));
        // An unknown path fails at the HTTP level and reaches onFail. That callback records only
        // the code, so the message never affects the assertion.
        assertEquals("fail 404", call("no/such/path", null));
    }

    /** The hidden transfer tab hears user/login and reloads from the first page (the first load moved the cursor). */
    @Test
    public void busReachesTheHiddenTab() {
        // The first order is published before the app starts, so the first load has a row and
        // moves the page cursor past page one.
        certified(0);
        publishTransfer("300");
        MainActivity main = startApp();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        await("the transfer list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Switching tabs hides the transfer list; its adapter stays reachable through the same
        // RecyclerView.
        click(main, R.id.rb_qiubiao);
        String oid = publishTransfer("400");
        // The bus update named user/login must make the hidden list reload from page one, so the
        // order published after the switch comes first.
        AppManager.getInstance().update(null, "user/login");
        ZhuanbiaoAdapter rows = (ZhuanbiaoAdapter) list.getAdapter();
        await("the hidden list reloaded", () -> !rows.datas.isEmpty() && oid.equals(rows.datas.get(0).getOid()));
    }

    @Test
    public void savedUserSurvivesANewAppInfo() throws Exception {
        // The static field is cleared by reflection so the next getInstance builds a new AppInfo.
        Field instance = AppInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);//bound to this test's application, as at a process start
        String phone = newPhone();
        login(phone);
        // Cleared again after login, so getUser can only come from what was saved, not from
        // memory.
        instance.set(null, null);
        assertEquals(phone, AppInfo.getInstance().getUser().getPhone());
        // Repeated calls return one object: the user is read once and then kept.
        assertSame(AppInfo.getInstance().getUser(), AppInfo.getInstance().getUser());
    }

    /** A GET through the app's HttpSender; the callback it reached, as text. */
    private static String call(String path, Object request) {
        // A one-element array lets the anonymous callback hand its result back to this method.
        final String[] got = new String[1];
        HttpSender.getInstance(RuntimeEnvironment.getApplication()).get(path, ApiBase.class, request, new CMJsonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                got[0] = "data " + data;
            }

            @Override
            public void onError(int code, String msg) {
                got[0] = "error " + code + " " + msg;
            }

            @Override
            public void onFail(int code, String msg) {
                got[0] = "fail " + code;
            }
        });
        // The callback must not have run inside get itself; the answer arrives later, which the
        // await below polls for.
        assertNull("answered before get returned", got[0]);
        await(path, () -> got[0] != null);
        return got[0];
    }
}
