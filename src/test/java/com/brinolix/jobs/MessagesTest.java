/*
 * Covers the screens reached from the profile that only show content: my messages, the system
 * notices, the platform's help pages and about us. A navigation step waits for the app to start
 * the matching fragment, then brings that screen up. Lists are laid out by hand so their rows
 * exist to be read.
 */
package com.brinolix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinolix.BaseJobTest;
import com.brinolix.R;
import com.brinolix.fragment.AboutusFragment;
import com.brinolix.fragment.LoginFragment;
import com.brinolix.fragment.MineFragment;
import com.brinolix.fragment.MineNewsFragment;
import com.brinolix.fragment.MineSystemMessageFragment;
import com.brinolix.fragment.PlatformFragment;
import com.brinolix.fragment.WebViewNormalFragment;
import com.brinolix.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My messages and the system notices; the platform's help pages and about us. */
public class MessagesTest extends BaseJobTest {

    @Test
    public void messagesShowWhatTheServerWroteAndTheSystemNotices() {
        MainActivity main = startApp();
        click(main, R.id.tv_user);
        // Tapping the user icon while logged out opens the login screen; consuming it here keeps
        // it from being mistaken for the next screen.
        next(LoginFragment.class);
        // Certifying and publishing after the app is running gives the server three messages for
        // this user.
        certified(0);
        publishTransfer("500");
        FragmentActivity mine = mine(main);
        click(mine, R.id.rl_mine_news);
        // The newest message comes first: the publish notice, then the two certification messages.
        ViewGroup news = list(next(MineNewsFragment.class), R.id.recyclerview_minenews, 3);
        assertEquals("发布成功", text(news.getChildAt(0), R.id.tv_title));
        assertTrue(text(news.getChildAt(0), R.id.tv_content).endsWith("已发布"));
        assertEquals("认证通过 认证资料已提交", text(news.getChildAt(1), R.id.tv_title) + " " + text(news.getChildAt(2), R.id.tv_title));

        // This row shows a toast and still opens the notices screen.
        click(mine, R.id.rl_system_message);
        assertEquals("待开发", toast());
        FragmentActivity notices = next(MineSystemMessageFragment.class);
        assertEquals("系统通知", text(notices.getWindow().getDecorView(), R.id.tv_title));
        // The list is laid out only down to two children, but the adapter holds fifteen items. The
        // second row's content shows the item2 text.
        RecyclerView rows = (RecyclerView) list(notices, R.id.recyclervie, 2);
        assertEquals(15, rows.getAdapter().getItemCount());
        assertEquals("item2", text(rows.getChildAt(1), R.id.tv_content));
    }

    @Test
    public void helpPagesAndAboutUsOpenTheirPages() {
        login(newPhone());
        FragmentActivity mine = mine(startApp());
        click(mine, R.id.rl_platform);
        FragmentActivity platform = next(PlatformFragment.class);
        assertEquals("平台说明", text(platform.getWindow().getDecorView(), R.id.tv_title));
        // Each help row opens a web page; the URL the WebView last loaded identifies the page.
        click(platform, R.id.rl_fuwufei);
        assertEquals("http://203.0.113.10/html/fee.html", page(next(WebViewNormalFragment.class)));
        click(platform, R.id.rl_shengsujizhi);
        assertEquals("http://203.0.113.10/html/report.html", page(next(WebViewNormalFragment.class)));

        click(mine, R.id.rl_about_us);
        FragmentActivity about = next(AboutusFragment.class);
        assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.tv_title));
        click(about, R.id.tv_back);
        assertTrue(about.isFinishing());
    }

    private static String page(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** 我的, once the server's user is shown. */
    private FragmentActivity mine(MainActivity main) {
        click(main, R.id.tv_user);
        FragmentActivity mine = next(MineFragment.class);
        // tv_tel stays empty until user/info answers, so a non-empty value means the profile is
        // filled.
        await("my profile", () -> text(mine.getWindow().getDecorView(), R.id.tv_tel).length() > 0);
        return mine;
    }

    /** The list, laid out once it holds at least count rows. */
    private static ViewGroup list(Activity screen, int id, int count) {
        ViewGroup rows = (ViewGroup) screen.findViewById(id);
        // Measuring and laying out again on every poll is needed because rows appear only after
        // the adapter fills and a layout runs.
        await("the rows", () -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 1600);
            return rows.getChildCount() >= count;
        });
        return rows;
    }

    /** Waits for the app to open the screen and brings it up. */
    private FragmentActivity next(Class<?> screen) {
        // Peeking leaves the intent queued, so nextScreen can still take it once its fragment
        // extra names the expected class.
        await(screen.getSimpleName(), () -> {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return intent != null && screen.getName().equals(intent.getStringExtra("fragment"));
        });
        return nextScreen();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
