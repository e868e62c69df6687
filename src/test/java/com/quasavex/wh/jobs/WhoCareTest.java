/*
 * Opens WhoCareActivity in its three modes, likers, visitors and recent contacts, for paid and
 * unpaid members of each sex, either from the My space tab of MainActivity or from a hand-made
 * intent with do and type extras. filledGrid waits until every grid item has a view; the tests
 * then compare the cover visibility, what a cell click starts and the greeting text. Unpaid
 * members get covered cells and a VIP dialog instead of a profile, while paid members open
 * UserDetailActivity with the profile's id. The paid flag set on seed member 1005 is undone in a
 * finally block.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.BuyServiceActivity;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.activity.UserDetailActivity;
import com.quasavex.wh.activity.WhoCareActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Who likes me (love), visitors (visit), recent contacts (lianxi) in WhoCareActivity. */
public class WhoCareTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens My space, clicks one of its entries and starts the screen that click asked for. */
    private WhoCareActivity openFromMyspace(int entry) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_myspace).performClick();
        idleUntil("my space", () -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WhoCareActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WhoCareActivity.class, next).setup().get();
    }

    private static GridView filledGrid(WhoCareActivity screen) {
        GridView grid = screen.findViewById(R.id.guanxin_gridView);
        // Equal child and item counts mean every item has been laid out as a cell; an empty list
        // matches as soon as the adapter is set.
        idleUntil("list", () -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
        return grid;
    }

    /** Clicks every cell and returns the ids of the profiles they opened. */
    private Set<String> openedProfiles(GridView grid) {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).findViewById(R.id.wc_gv_iv).performClick();
            // Each call removes the intent it returns, so every cell's click is read on its own.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
            ids.add(next.getStringExtra("id"));
        }
        return ids;
    }

    @Test
    public void unpaidWomanSeesHerLikersBlurredAndIsOfferedVip() {
        signIn("1001", 2);
        WhoCareActivity screen = openFromMyspace(R.id.rl_who_care);
        GridView grid = filledGrid(screen);
        assertTrue(screenText(screen).contains("谁关注我"));
        assertEquals("最近有很多哥哥来看你的资料哦",
                ((TextView) screen.findViewById(R.id.tv_near_visitor_hi2)).getText().toString());
        assertTrue(grid.getChildCount() >= 2);  // seed: 1005 and 1007 like 1001
        for (int i = 0; i < grid.getChildCount(); i++) {
            // 0 is View.VISIBLE: the cover view shows on every cell for an unpaid member.
            assertEquals(0, grid.getChildAt(i).findViewById(R.id.iv_cover).getVisibility());
        }
        grid.getChildAt(0).findViewById(R.id.wc_gv_iv).performClick();
        AlertDialog vip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.str_open_vip_see_love),
                ((TextView) vip.getWindow().findViewById(R.id.open_vip_dialog_title)).getText().toString());
        // The click showed the VIP dialog and started no profile.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void paidManSeesVisitorsPlainAndOpensTheirProfiles() {
        backend.setPaid("1005", true);
        try {
            signIn("1005", 1);
            WhoCareActivity screen = openFromMyspace(R.id.rl_recent_come);
            GridView grid = filledGrid(screen);
            assertTrue(UserSession.getInstance().isReady());
            // 4 is View.INVISIBLE: a paid member's cells show no cover.
            assertEquals(4, grid.getChildAt(0).findViewById(R.id.iv_cover).getVisibility());
            assertTrue(openedProfiles(grid).contains("1002"));  // seed: 1002 visited 1005
        } finally {
            // Resets 1005 so other tests see the seed member unpaid.
            backend.setPaid("1005", false);
        }
    }

    @Test
    public void unpaidManGoesThroughMatchApiAndGetsNoList() {
        // sex 1 without VIP reads the local MatchApi, whose strings are hidden: no list, no request
        signIn("1006", 1);
        // The intent carries do and type directly; for an unpaid man the screen sets no adapter
        // and offers VIP instead.
        Intent intent = new Intent(app, WhoCareActivity.class).putExtra("do", "最近来访").putExtra("type", "visit");
        WhoCareActivity screen = Robolectric.buildActivity(WhoCareActivity.class, intent).setup().get();
        assertNull(((GridView) screen.findViewById(R.id.guanxin_gridView)).getAdapter());
        assertEquals("最近有很多妹妹来看你的资料哦",
                ((TextView) screen.findViewById(R.id.tv_near_visitor_hi2)).getText().toString());
        screen.findViewById(R.id.btn_near_visitor_openvip).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BuyServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cz", next.getStringExtra("do"));
    }

    @Test
    public void loadingDialogClosesWhenTheNetworkIsDown() {
        signIn("1001", 2);
        networkDown();
        // Each type opens its own screen; the latest dialog right after setup is that screen's
        // loading dialog, which must close with the network down.
        for (String type : new String[] {"lianxi", "love", "visit"}) {
            Intent intent = new Intent(app, WhoCareActivity.class).putExtra("do", type).putExtra("type", type);
            Robolectric.buildActivity(WhoCareActivity.class, intent).setup();
            Dialog loading = ShadowDialog.getLatestDialog();
            idleUntil(type + " loading dialog closed", () -> !loading.isShowing());
        }
    }

    @Test
    public void greetingMakesARecentContact() throws Exception {
        String me = newMember(2);
        signIn(me, 2);
        // The greeting through the backend puts 1007 among the new member's recent contacts, so
        // the grid holds exactly one cell.
        backendCall("luck", "op=zhaohu2&mid=1007&id=" + me);  // 1007 greets the new member
        // the mailbox's entry to recent contacts
        Intent intent = new Intent(app, WhoCareActivity.class).putExtra("do", "最近联系人").putExtra("type", "lianxi");
        GridView unpaid = filledGrid(Robolectric.buildActivity(WhoCareActivity.class, intent).setup().get());
        assertEquals(1, unpaid.getChildCount());
        unpaid.getChildAt(0).findViewById(R.id.wc_gv_iv).performClick();
        assertEquals(app.getString(R.string.str_open_vip_see_lianxi), ((TextView) ShadowAlertDialog
                .getLatestAlertDialog().getWindow().findViewById(R.id.open_vip_dialog_title)).getText().toString());
        // The same intent is opened again after payment; now the single cell opens 1007's profile
        // instead of the dialog.
        backend.setPaid(me, true);
        GridView paid = filledGrid(Robolectric.buildActivity(WhoCareActivity.class, intent).setup().get());
        assertEquals(Collections.singleton("1007"), openedProfiles(paid));
    }
}
