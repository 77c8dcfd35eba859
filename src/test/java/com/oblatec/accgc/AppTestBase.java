package com.oblatec.accgc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.oblatec.accgc.common.utilities.Constant;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.networking.VolleyHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.ServerStandIn;

/**
 * Starts the server stand-in, points the app's host settings at it, and starts the app the way a
 * user does: MainActivity, the first-start login screen over it, then back to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {
    protected static ServerStandIn server;
    protected ActivityController<MainActivity> main;
    protected MainActivity activity;
    /** Whether the start opened the login screen */
    protected boolean loginShown;

    @BeforeClass
    public static void startServer() throws Exception {
        String data = System.getProperty("data", "");
        server = ServerStandIn.start(new File(data.isEmpty() ? "stubs/server/data.json" : data));
        Constant.API_URL = server.baseUrl();
        Constant.AUTH_URL = server.baseUrl();
        Constant.SCORING_URL = server.baseUrl() + "golf/ws/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearPresets() {
        MainActivity.loadFragment = null;
        MainActivity.tabIdToSelect = null;
        MainActivity.loadId = null;
        MainActivity.isAppWentToBg = false;
        MainActivity.isBackPressed = false;
    }

    /** Volley's queue belongs to one test's application: stop it so the next test makes its own. */
    @After
    public void dropRequestQueue() throws Exception {
        Field instance = VolleyHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        VolleyHelper helper = (VolleyHelper) instance.get(null);
        if (helper != null) {
            Field queue = VolleyHelper.class.getDeclaredField("requestQueue");
            queue.setAccessible(true);
            ((RequestQueue) queue.get(helper)).stop();
            instance.set(null, null);
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts MainActivity, answers the login screen it opens (with the email, or "no login" when
     * null) and returns to MainActivity as Android does when the covering activity closes.
     */
    protected MainActivity startApp(String email) throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        Intent next = shadowOf(app()).getNextStartedActivity();
        loginShown = next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        if (loginShown) {
            main.pause().windowFocusChanged(false).stop();
            ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next).setup();
            final LoginActivity loginActivity = login.get();
            idleUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return User.current(app()).loggedIn();
                }
            });
            if (email != null) {
                ((EditText) loginActivity.findViewById(R.id.login_text)).setText(email);
                loginActivity.findViewById(R.id.login_button).performClick();
                idleUntil(new Callable<Boolean>() {
                    public Boolean call() {
                        return loginActivity.isFinishing();
                    }
                });
            } else {
                loginActivity.findViewById(R.id.no_login_button).performClick();
            }
            login.pause().stop().destroy();
            main.restart().resume().windowFocusChanged(true);
        }
        settle();
        return activity;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until no answer has arrived for 700 ms (15 s at most), moving its clock a
     * frame (16 ms) a turn so that layout, pre-draw and delayed work run as on a device.
     */
    protected static void settle() throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 700 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Whether the server holds the current user's UserPlayer for that player with favorite true */
    protected static boolean followedOnServer(String playerId) {
        for (Map<String, Object> row : server.rows(User.current(app()).getToken(), "user_player")) {
            if (playerId.equals(row.get("playerId"))) {
                return Boolean.TRUE.equals(row.get("favorite"));
            }
        }
        return false;
    }

    /** What a pull on the layout does when let go: the spinner shows and the layout's refresh listener runs. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The texts of the visible views under the given view, one line each, indented by depth. */
    protected static String texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(indent).append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i), indent + "  "));
            }
        }
        return out.toString();
    }
}
