/*
 * Walks a new member through the first sign-up screen under Robolectric: choose a sex, confirm an
 * age in the wheel dialog and, when no area is known, feed a location fix that a geocoder turns
 * into a province and a city. Each test then waits for MainActivity to be started and reads back
 * what was stored, through DefaultAppModel, UserSession or the fake backend's request log. The
 * geocoder shadow is applied per test, so the test without it sees Robolectric's own Geocoder. The
 * last test breaks the network by changing a system property and restores it afterwards.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.activity.RegWizard1ChooseSexActivity;
import com.quasavex.wh.models.DefaultAppModel;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpTest extends AppTestBase {

    /** The device's geocoder places every fix in 深圳市, 广东省 (codes 44 / 4403). */
    @Implements(Geocoder.class)
    public static class ShenzhenGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("广东省");
            a.setLocality("深圳市");
            a.setAddressLine(0, "广东省深圳市南山区");
            return Collections.singletonList(a);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the sign-up screen, taps a sex button, turns the age wheel to the item and confirms. */
    private Activity signUp(int sexButton, Integer wheelItem) {
        Activity screen = Robolectric.buildActivity(RegWizard1ChooseSexActivity.class).setup().get();
        screen.findViewById(sexButton).performClick();
        Dialog ageDialog = ShadowDialog.getLatestDialog();
        assertTrue(ageDialog.isShowing());
        // null leaves the wheel where it opens, so its default age is the one confirmed.
        if (wheelItem != null) {
            ((WheelView) ageDialog.findViewById(R.id.number_picker_1)).setCurrentItem(wheelItem);
        }
        ageDialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(ageDialog.isShowing());
        return screen;
    }

    private Intent awaitMainScreen() {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so intents for other screens are
        // dropped while waiting; the one-element array lets the lambda hand the matching intent
        // out.
        idleUntil("main screen", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && MainActivity.class.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    private void simulateFix() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.93);
        // The LocationManager shadow hands this network fix to any registered location listeners.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    @Config(shadows = ShenzhenGeocoder.class)
    public void womanPicksAgeAndIsPlacedByHerLocationThenLandsOnMainScreen() {
        // Wheel item 12 is confirmed; the stored age asserted below is 30.
        Activity screen = signUp(R.id.btn_women, 12);
        simulateFix();

        awaitMainScreen();
        assertTrue(screen.isFinishing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // what a later start reads back: the new member's id, nickname, sex, age 30, area 44/4403
        DefaultAppModel stored = new DefaultAppModel(app);
        String id = stored.getUserId();
        assertTrue(id, Integer.parseInt(id) >= 1009);
        assertEquals("会员" + id, stored.getNickname());
        assertEquals(2, stored.getSex());
        assertEquals(30, stored.getAge());
        assertArrayEquals(new int[]{44, 4403}, stored.getPCcode());
    }

    @Test
    public void aFixTheGeocoderCannotNameStoresNoPlaceAndSignsUpWithAnUnknownArea() {
        signUp(R.id.btn_women, null);
        simulateFix();  // Robolectric's own Geocoder finds no address for it

        awaitMainScreen();
        // With no named place the session's city stays null and the sign-up request carries -1 for
        // both codes.
        assertNull(UserSession.getInstance().getCity());
        assertTrue(backend.requests().stream()
                .anyMatch(r -> r.startsWith("do=zhuce2 ") && r.contains("pcode=-1") && r.contains("ccode=-1")));
    }

    @Test
    public void aKnownAreaIsSentWithoutAskingForALocation() {
        // With province and city codes already set, no fix is simulated, yet sign-up still
        // completes and stores 31/3101.
        UserSession.getInstance().setPcCode(31, 3101);
        signUp(R.id.btn_men_1, null);

        awaitMainScreen();
        DefaultAppModel stored = new DefaultAppModel(app);
        assertEquals(1, stored.getSex());
        assertEquals(21, stored.getAge()); // the wheel opens on 21
        assertArrayEquals(new int[]{31, 3101}, stored.getPCcode());
    }

    @Test
    public void unreachableServerLeavesTheUserOnSignUpWithNothingStored() {
        UserSession.getInstance().setPcCode(31, 3101);
        String port = System.getProperty("http.proxyPort");
        // Points the HTTP proxy port at 1 so the backend cannot be reached; the finally block puts
        // the old value back for the other tests.
        System.setProperty("http.proxyPort", "1");
        try {
            Activity screen = signUp(R.id.btn_women_1, null);
            idleUntil("error toast", () -> "注册失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(screen.isFinishing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // Nothing was started and no session was opened, so a failed request leaves no signed-in
        // member behind.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }
}
