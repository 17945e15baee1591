package com.brinolix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.brinolix.apiserver.ApiServer;
import com.brinolix.apiserver.SharedServer;
import com.brinolix.common.AppInfo;
import com.brinolix.http.CMJsonCallback;
import com.brinolix.http.HttpSender;
import com.brinolix.model.ApiBase;
import com.brinolix.model.BaseRequest;
import com.brinolix.fragment.LoginFragment;
import com.brinolix.ui.MainActivity;
import com.brinolix.ui.SharedFragmentActivity;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host for the job tests: Robolectric runs the app's own classes against the stand-in API
 * server, and the helpers below act as a user does (start, open, type, click, wait).
 */
@RunWith(HostRunner.class)
public abstract class BaseJobTest {
    /**
     * Static, so every test class in the run uses the one server from SharedServer.
     */
    protected static ApiServer server;
    /**
     * Mixed into newPhone so that two calls in the same microsecond still give different numbers.
     */
    private static int phones;
    /**
     * Every activity built through track, so closeScreens can tear down what a test leaves open. A
     * new list exists for each test because JUnit makes a new instance per test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startHost() throws IOException {
        // Keeps SoLoader from loading native libraries inside the JVM.
        SoLoader.setInTestMode();
        server = SharedServer.get();
        // A value given on the command line wins, so a run can target another server. Otherwise
        // the shared server's URL is set here, before any test starts the app.
        if (System.getProperty("brinolix.base_url") == null) {
            System.setProperty("brinolix.base_url", server.getBaseUrl());
        }
    }

    @Before
    public void loggedOut() {
        // Each test starts logged out, whatever an earlier test left in the AppInfo singleton.
        if (AppInfo.getInstance().isLogin()) {
            AppInfo.getInstance().clearUser();
        }
    }

    @After
    public void closeScreens() {
        // Newest screens go first, as a back stack unwinds. A controller whose activity the app
        // already finished or destroyed throws here, and that is ignored.
        for (int i = controllers.size() - 1; i >= 0; i--) {
            try {
                controllers.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
    }

    /** A phone number no other test uses. */
    protected static synchronized String newPhone() {
        // The result is "139" plus 8 zero-padded digits. For example, nanoTime/1000 = 123456789012
        // with phones = 1 gives 123456789013 % 100000000 = 56789013, so the number is
        // "13956789013". synchronized guards the counter.
        return String.format("139%08d", (System.nanoTime() / 1000 + ++phones) % 100000000);
    }

    /** Runs what the main thread has queued. */
    protected static void idle() {
        // Runs only the tasks that are already due. The looper clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run, as the user waits. */
    protected static void waitFor(Duration duration) {
        // Advances the main looper's clock, so delayed tasks in that span (countdowns, timers)
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Waits (up to 10 s) for the server's answer to reach the screen. */
    protected static void await(String what, BooleanSupplier done) {
        // This uses the wall clock, not the looper clock, because server answers come back on real
        // threads. Between polls the queue is drained and the thread sleeps 10 ms. A timeout fails
        // the test with the given name.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static String toast() {
        // This is null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the app as the launcher does and waits out the guide countdown. */
    protected MainActivity startApp() {
        // setup() takes the activity through create, start and resume. Five seconds of looper time
        // covers the guide countdown.
        MainActivity main = track(Robolectric.buildActivity(MainActivity.class).setup());
        waitFor(Duration.ofSeconds(5));
        return main;
    }

    /** Brings up the activity that the app asked to start last. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A nextScreen() {
        // getNextStartedActivity consumes the intent, so each call takes the next started screen.
        // The activity is built with that intent so it sees its extras.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened", intent);
        try {
            // Unchecked cast: if the caller's expected type differs from the started class, a
            // ClassCastException is thrown where the result is used.
            Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
            A activity = track(Robolectric.buildActivity(cls, intent).setup());
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Leaves a screen with the back key: the activity finishes and is destroyed. */
    protected void back(Activity screen) {
        // The screen's own back handling runs first. Its controller is then removed so
        // closeScreens does not destroy it a second time.
        screen.onBackPressed();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (controllers.get(i).get() == screen) {
                controllers.remove(i).pause().stop().destroy();
            }
        }
    }

    /** Opens a screen as the app's other screens do. */
    protected FragmentActivity open(Class<? extends Fragment> screen, Bundle args) {
        // Starts through the app's own launcher, so the intent carries the same extras the app
        // uses. CertifyTest reads "fragment" and "args" from them.
        SharedFragmentActivity.startFragmentActivity(RuntimeEnvironment.getApplication(), screen, args);
        return nextScreen();
    }

    /** The screen's fragment. */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F fragment(Activity activity) {
        // This is null when no fragment sits in fl_content.
        return (F) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        // Fails with a clear message instead of a NullPointerException. The idle() afterwards runs
        // whatever work the click posted.
        assertNotNull("no view to click", view);
        view.performClick();
        idle();
    }

    /** Logs in through the login screen with the SMS code the server sent. */
    protected void login(String phone) {
        // The previous code is remembered so the wait accepts only a newly sent one. certified
        // logs the same phone in twice.
        String old = server.lastCode(phone);
        Object before = AppInfo.getInstance().getUser();
        FragmentActivity screen = open(LoginFragment.class, null);
        type(screen, R.id.et_tel, phone);
        click(screen, R.id.bt_send);
        await("the SMS code", () -> server.lastCode(phone) != null && !server.lastCode(phone).equals(old));
        type(screen, R.id.et_code, server.lastCode(phone));
        click(screen, R.id.button_login);
        // Compares the user object by identity, so re-logging an already logged-in phone is not
        // taken as done at once.
        await("login", () -> AppInfo.getInstance().isLogin() && AppInfo.getInstance().getUser() != before);
    }

    /** Sends a request through the app's own HttpSender as the logged-in user and returns its data. */
    protected static Object send(String path, BaseRequest request) {
        // One-element arrays let the anonymous callback hand results back. Null data is stored as
        // "" so that null keeps meaning "no answer yet".
        final Object[] answer = new Object[1];
        final String[] error = new String[1];
        HttpSender.getInstance(RuntimeEnvironment.getApplication()).post(path, ApiBase.class, request, new CMJsonCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                answer[0] = data == null ? "" : data;
            }

            @Override
            public void onError(int code, String msg) {
                error[0] = msg;
            }

            @Override
            public void onFail(int code, String msg) {
                error[0] = msg;
            }
        });
        await(path, () -> answer[0] != null || error[0] != null);
        // Both onError and onFail end the test, naming the path and the message.
        if (error[0] != null) {
            fail(path + ": " + error[0]);
        }
        return answer[0];
    }

    /** A 4S salesman (type 0) or a second-level dealer's admin (type 1), certified by the platform and logged in. */
    protected String certified(int type) {
        String phone = newPhone();
        // user/commit is sent as the logged-in user, so login comes first. The second login below
        // loads the user again after the platform certifies it.
        login(phone);
        BaseRequest request = new BaseRequest();
        request.setType("" + type);
        request.setIs_admin("1");
        // Uses the last 4 of the 11 digits, e.g. "13956789013" gives 王9013.
        request.setName("王" + phone.substring(7));
        request.setCity_id("110100");
        request.setBrand_ids("1,2");
        request.setCompany_name("公司" + phone);
        request.setCompany_address("北京朝阳路1号");
        request.setCompany_contact("010-12345678");
        request.setIdentity_images("/upload/a.jpg,/upload/b.jpg");
        request.setAlipay(phone);
        request.setWeixin("wx" + phone);
        send("user/commit", request);
        server.certify(phone, true);
        login(phone);
        return phone;
    }

    /** The logged-in 4S user publishes a transfer order for car 1101 in Beijing; returns its oid. */
    protected String publishTransfer(String minMoney) {
        BaseRequest clue = new BaseRequest();
        clue.setCity_id("110100");
        clue.setCar_id("1101");
        clue.setOuter_color("白色");
        clue.setInner_color("黑色");
        clue.setPrice("8.5");
        // Both values are Unix seconds. time is a week ahead, ended_at is one day ahead, so
        // bidding closes after a day (BidTest waits that day out).
        clue.setTime("" + (System.currentTimeMillis() / 1000 + 7 * 86400));
        clue.setEnded_at("" + (System.currentTimeMillis() / 1000 + 86400));
        clue.setMin_money(minMoney);
        clue.setTargets("2");
        clue.setPrior("1");
        clue.setSex("1");
        clue.setUsername("李先生");
        clue.setPhone("13800000000");
        clue.setContact("周末看车");
        // The clue comes back as a map holding clue_id. The order is then made from it in a second
        // request, whose answer holds oid.
        Map<?, ?> info = (Map<?, ?>) send("order/clue/add", clue);
        BaseRequest order = new BaseRequest();
        order.setClue_id((String) info.get("clue_id"));
        return (String) ((Map<?, ?>) send("order/add", order)).get("oid");
    }

    private <A extends Activity> A track(ActivityController<A> controller) {
        controllers.add(controller);
        return controller.get();
    }
}
