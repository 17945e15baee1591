/*
 * Logs in by SMS code starting from the main screen's user icon. Input is checked in the app
 * before anything is sent: an empty phone, a malformed phone, then a missing code. A wrong code is
 * refused by the server and leaves the user logged out. The code the test server recorded then
 * completes the login, which sets the push alias and closes the login screen.
 */
package com.brinolix.jobs;

import android.support.v4.app.FragmentActivity;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.common.AppInfo;
import com.brinolix.fragment.LoginFragment;
import com.brinolix.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Log in by SMS code from the main screen; wrong input and a wrong code are told apart. */
public class LoginTest extends BaseJobTest {

    @Test
    public void smsCodeLoginFromUserIcon() {
        MainActivity main = startApp();
        click(main, R.id.tv_user);
        FragmentActivity login = nextScreen();
        assertTrue(fragment(login) instanceof LoginFragment);

        // Pressing login with every field empty is stopped at the phone number, before any code is
        // checked.
        click(login, R.id.button_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_tel, "12345");
        // A five-digit number fails the phone format check, so no SMS is requested.
        click(login, R.id.bt_send);
        assertEquals("请输入正确的手机号", toast());

        String phone = newPhone();
        type(login, R.id.et_tel, phone);
        click(login, R.id.bt_send);
        // The test server records the code it sends, which lets the test read the real one later.
        await("the SMS code", () -> server.lastCode(phone) != null);
        click(login, R.id.button_login);
        assertEquals("请输入验证码", toast());
        // A well-formed but wrong code passes the app's checks and is refused by the server, whose
        // message comes back as the toast.
        type(login, R.id.et_code, "000000");
        click(login, R.id.button_login);
        await("the server's error", () -> "验证码错误".equals(toast()));
        assertFalse(AppInfo.getInstance().isLogin());

        type(login, R.id.et_code, server.lastCode(phone));
        click(login, R.id.button_login);
        await("login", () -> AppInfo.getInstance().isLogin());
        assertEquals("登录成功", toast());
        assertEquals(phone, AppInfo.getInstance().getUser().getPhone());
        // After login, the JPush alias equals the user's uid, so pushes can be addressed to that
        // user.
        assertEquals(AppInfo.getInstance().getUser().getUid(), JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
        assertTrue(login.isFinishing());
    }
}
