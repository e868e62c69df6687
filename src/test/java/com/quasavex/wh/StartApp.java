/*
 * Drives the app from MainActivity onward. Each started activity is built in turn until no new one
 * appears for about six seconds. The texts of the final screen are then printed, and its window is
 * drawn into a bitmap. The backend replacement runs for the whole class and is stopped afterwards.
 * Native graphics mode makes that drawing produce real pixels for the PNG.
 */
package com.quasavex.wh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.network.MatchApi;

import example.site.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README, "Start the app"): runs the app under Robolectric against the backend
 * replacement, prints the texts on the screen it ends on and writes target/screen.png.
 * -Dstart.woman=true signs up a woman first, the way the sign-up screen stores the session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static BackendServer backend;

    // Before the Application is created, so its first requests already go to the replacement.
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads a system property, so this is false unless it is set to true.
        if (Boolean.getBoolean("start.woman")) {
            // Runs before MainActivity exists, so the app starts with a stored member.
            signUpWoman(app);
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each pass idles and sleeps 100 ms, so 60 quiet passes take about six seconds.
        for (int i = 0; i < 60; i++) {
            idle();
            // Each call removes the intent it returns, so every started activity is handled once.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                // Builds the activity from the intent that started it, so it sees the same extras.
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                // Restarts the quiet-period count after every new screen.
                i = 0;
            }
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // The bitmap has the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png.getAbsolutePath());
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Leaves time for Volley's background threads between looper runs.
        Thread.sleep(100);
    }

    /** Sends the sign-up request and saves the reply like RegWizard1ChooseSexActivity does. */
    private static void signUpWoman(Application app) throws Exception {
        final String[] reply = new String[1];
        Map<String, String> params = new HashMap<String, String>();
        params.put("pcode", "11");
        params.put("ccode", "1101");
        params.put("sex", "2");
        params.put("age", "25");
        params.put("op", "add");
        // Sends the channel the session already reports, as the app's own sign-up does.
        params.put("channel", UserSession.getInstance().getChannel());
        ApiClient.getInstance(app).zhuce2(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error is stored as text, so the JSON parse below fails and the run stops
                // there.
                reply[0] = String.valueOf(error);
            }
        });
        // Waits up to 100 passes of about 100 ms for either reply.
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            idle();
        }
        JSONObject member = new JSONObject(reply[0]).getJSONObject("member");
        UserSession session = UserSession.getInstance();
        session.setUserId(member.getString("id"));
        session.setNickname(member.getString("nicheng"));
        session.setSex(2);
        session.setAge(25);
        session.setPcCode(member.getInt("province"), member.getInt("city"));
        // Also saves the member through MatchApi, as the sign-up screen does.
        MatchApi.saveMemberFromJson(member);
    }

    private static void printTexts(View view) {
        // isShown requires this view and all its ancestors to be visible.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, and each printed text is indented by two spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
