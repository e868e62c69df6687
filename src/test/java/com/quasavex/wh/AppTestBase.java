/*
 * Base for Robolectric tests that need the app's network. A shared backend replacement is started
 * once and reached through the JVM's HTTP proxy properties. The helpers drive the main looper
 * until a condition holds, set up sessions, call the backend as another client would, and read the
 * texts on a screen. The order per test is: startBackend before, then the test, then
 * resetSingletons, which also reconnects the network after networkDown.
 */
package com.quasavex.wh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import example.site.BackendServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against the backend replacement, reached through the JVM's proxy
 * setting so the app's own URLs stay as written. The app keeps singletons in static fields, which
 * Robolectric does not reset between tests: they are cleared after each test, so that the next
 * test's Application starts the app afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static, so one server serves every test in the JVM and is never stopped here.
     */
    protected static BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = BackendServer.start();
            // Only http.* properties are set, so only plain-HTTP connections go through the
            // replacement.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        }
    }

    @After
    public void resetSingletons() throws Exception {
        // Undoes networkDown, so the next test starts connected.
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        for (String name : new String[] {"com.quasavex.wh.UserSession",
                "com.quasavex.wh.network.DatabaseManager", "com.quasavex.wh.api.ApiClient",
                "com.quasavex.wh.KuaiYueAiApplication", "com.quasavex.wh.utils.PushManager",
                "com.quasavex.wh.utils.PaymentHelper", "com.quasavex.wh.utils.VolleyManager",
                "com.quasavex.wh.utils.StorageManager",
                "com.quasavex.wh.fragment.dialog.VipDialog",
                "com.quasavex.wh.fragment.dialog.RechargeDialog",
                "com.quasavex.wh.fragment.dialog.DiamondRechargeDialog"}) {
            // Clears only static fields whose type is the class itself, meaning each class's
            // single instance, so the next getInstance builds a new one. Other statics are left as
            // they are.
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())
                        && f.getType().getName().equals(name)) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Set by hand because this field's type is UserSession, which the loop above never
        // matches.
        KuaiYueAiApplication.userSession = new UserSession();
    }

    /** Cuts the app off from the backend until the test ends: its requests then fail to connect. */
    protected static void networkDown() {
        System.setProperty("http.proxyPort", "1");
    }

    /** Runs the main looper until the condition holds (Volley delivers its replies there). */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        // At most 15 s in total; on timeout the test fails with the given description.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Sleeping gives background request threads time to post their replies to the looper.
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Signs in as an existing member of the backend's seed data, the way sign-up stores it. */
    protected static void signIn(String mid, int sex) {
        // Sets only the id and the sex; other session fields keep their values.
        UserSession session = UserSession.getInstance();
        session.setUserId(mid);
        session.setSex(sex);
    }

    /** Calls the backend replacement directly (do=NAME, url-encoded form), as another device would. */
    protected static org.json.JSONObject backendCall(String what, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://site.example/app/love.php?do=" + what).openConnection();
        // Writing a body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        // Any non-JSON reply throws here and fails the calling test.
        return new org.json.JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }

    /** Signs up a new member (no avatar, nickname "会员" + id) at the backend; returns its id. */
    protected static String newMember(int sex) throws Exception {
        // The reply's member.id is the new member's id.
        return backendCall("zhuce2", "pcode=11&ccode=1101&age=25&op=add&channel=test&sex=" + sex)
                .getJSONObject("member").getString("id");
    }

    /** All texts shown in an activity's window. */
    protected static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view skips its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Buttons are TextViews too, so their labels are included; an empty text still adds a
            // line.
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
