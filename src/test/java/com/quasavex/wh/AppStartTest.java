/*
 * Checks that a fresh start with no stored session leads from MainActivity to the sign-up screen.
 */
package com.quasavex.wh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.activity.RegWizard1ChooseSexActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestBase {
    @Test
    public void newInstallIsSentToSignUp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so activities started before the
        // sign-up screen are skipped until the right one appears. The one-element array only lets
        // the lambda store a value.
        idleUntil("sign-up screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && RegWizard1ChooseSexActivity.class.getName().equals(next[0].getComponent().getClassName()));
    }
}
