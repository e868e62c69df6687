/*
 * Signs in seed member 1001 as a woman, starts MainActivity and waits until the backend's
 * recommendations are on screen, checking that men are listed and a woman is not.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.network.DatabaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** App start for a signed-up member (a new install is AppStartTest). */
public class SignedUpAppStartTest extends AppTestBase {
    @Test
    public void signedUpWomanSeesMenFromTheBackendOnTheRecommendationTab() {
        signIn("1001", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for one known name first, so the later contains checks read a list that has
        // already arrived.
        idleUntil("recommended members", () -> screenText(main).contains("阿杰"));
        String text = screenText(main);
        assertTrue(text, text.contains("明哲") && text.contains("老王"));
        assertFalse(text, text.contains("静静")); // women are not recommended to a woman
        assertFalse(main.isFinishing());
        // this build has no weilove.db.zip among its assets, so the local database is not made
        assertFalse(DatabaseManager.getInstance().init(main));
    }
}
