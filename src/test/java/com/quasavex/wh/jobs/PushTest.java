/*
 * Checks the push side of the app for a signed-in member. The push intent service sends its client
 * id to the backend and turns a pushed message into an intent that opens the mailbox. The letter
 * poller, started and stopped through UserSession, makes each broadcast letter into one
 * notification, but only while it runs. Notifications are counted through the Robolectric shadow
 * of the system NotificationManager. idleFor keeps the main looper running for a stretch of
 * wall-clock time, so late replies or notifications arrive before a count is checked.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.sdk.message.GTTransmitMessage;
import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.getui.GeTuiIntentService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {
    /**
     * Robolectric's application: the same instance sends the broadcasts and records started
     * activities and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void getuiClientIdReachesTheBackendAndAPushMessageOpensTheMailbox() {
        signIn("1006", 1);
        GeTuiIntentService service = Robolectric.buildService(GeTuiIntentService.class).create().get();
        // The service passes itself as the context, as the push callbacks take one.
        service.onReceiveClientId(service, "cid-1006");
        idleUntil("client id stored", () -> "cid-1006".equals(backend.memberField("1006", "cid")));

        // Even with an empty JSON payload the message yields an intent with the mailbox action.
        service.onReceiveMessageData(service, new GTTransmitMessage("app", "t", "m", "{}".getBytes(), "pkg", "cid-1006"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("view_chat_message", open.getAction());
        // Building MainActivity with that intent selects the mailbox tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(main.findViewById(R.id.tab_mailbox).isSelected());
    }

    /** Runs the main looper for a while, so that replies and late notifications are delivered. */
    private static void idleFor(long millis) {
        // Uses wall-clock time, not the looper's clock: idleUntil keeps idling until about this
        // many real milliseconds have passed.
        long end = System.currentTimeMillis() + millis;
        idleUntil("time to pass", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void letterPollerEndsWithoutALetterAndEachHandedOnLetterBecomesOneNotificationAlsoWhenStartedAgain() {
        signIn("1005", 1);
        // a letter as the poller hands it on
        Intent letter = new Intent("action_push_message").putExtra("sendid", "1001")
                .putExtra("title", "小雨").putExtra("content", "小雨给你发了一封表白信")
                .putExtra("avatar", "http://site.example/attachment/images/10/w1001.jpg")
                .putExtra("getlistid", "7");
        // the app starts the poller for an unpaid man whose recommendation list came from
        // MatchApi; that list's strings are hidden, so the test starts it the same way itself
        UserSession.getInstance().startPushService();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)); // its timer starts 1 ms later
            // The backend logs each request; this waits for a love request for member 1005.
            idleUntil("poller's request", () -> backend.requests().stream()
                    .anyMatch(r -> r.startsWith("do=love ") && r.contains("mid=1005")));
            idleFor(1000);
            // its letters come from MatchApi, whose strings are hidden: no letter, no broadcast
            assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
            assertEquals(0, notifications().size());

            // Three identical letters must give three notifications, not one merged one.
            for (int i = 0; i < 3; i++) {
                app.sendBroadcast(letter);
            }
            idleUntil("notifications", () -> notifications().size() >= 3);
            idleFor(1000);
            // The extra second shows that no further notification arrives late.
            assertEquals(3, notifications().size());  // one each, while the poller runs
        } finally {
            // Stops the poller even when an assertion fails, so it does not keep running into
            // later tests.
            UserSession.getInstance().stopPushService();
        }
        app.sendBroadcast(letter);
        idleFor(1000);
        // Once stopped, a broadcast letter makes no notification.
        assertEquals(3, notifications().size());  // none once it has stopped
        UserSession.getInstance().startPushService();  // started again, as after signing in again
        try {
            app.sendBroadcast(letter);
            // After a restart the letters are handled again, so the count grows to 4.
            idleUntil("a notification once it runs again", () -> notifications().size() == 4);
        } finally {
            UserSession.getInstance().stopPushService();
        }

        // The notification's title and text come from the letter's title and content extras.
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("小雨", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("小雨给你发了一封表白信", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // Tapping it opens MainActivity with the mailbox action, as a pushed message does.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("view_chat_message", open.getAction());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }
}
