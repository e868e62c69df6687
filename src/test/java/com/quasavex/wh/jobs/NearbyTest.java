/*
 * Drives the Nearby tab of MainActivity under Robolectric as a signed-in member, and checks what
 * it lists, shows on its map and sends. Each test calls start and then openNearby. openNearby
 * clicks the tab, keeps the NearbyFragment's view, its pull-to-refresh list and the inner ListView
 * in fields, and waits for the first load's progress dialog to close. Every other helper reads
 * those fields, so they only work after openNearby. Row data comes from the adapter wrapped inside
 * the list's header adapter, while greet buttons come from on-screen child views offset by the
 * header count. pullUp and toggle simulate user input, and the tests compare ids, toasts and
 * visibility before and after.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.activity.UserDetailActivity;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.NearbyFragment;
import com.quasavex.wh.models.NearInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Nearby tab (do=luck list and map, paging, greet one, greet all, map/list toggle). */
public class NearbyTest extends AppTestBase {
    /**
     * Set by start and openNearby and read by every helper; JUnit builds a new instance for each
     * test, so they begin null in every test.
     */
    private MainActivity main;
    private View root;
    private PullToRefreshListView ptr;
    private ListView lv;

    /**
     * Signs in first so the session exists before MainActivity's lifecycle runs; setup drives the
     * activity through create, start and resume.
     */
    private void start(String mid, int sex) {
        signIn(mid, sex);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the tab and waits until its first load has ended (its progress dialog is gone). */
    private void openNearby() {
        // The tab click commits a fragment change, and idling the main looper lets it run before
        // the fragment's view is searched.
        main.findViewById(R.id.tab_nearby).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Keeps the last NearbyFragment found; if none is attached, root is still null and the
        // next lookup throws.
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NearbyFragment) {
                root = ((NearbyFragment) f).getView();
            }
        }
        ptr = root.findViewById(R.id.lv_nearby_person_list);
        lv = ptr.getRefreshableView();
        awaitLoad();
    }

    private static void awaitLoad() {
        // Checks the most recently shown dialog, so the load must already have shown its progress
        // dialog, and any later dialog would be the one checked instead.
        idleUntil("nearby reply", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private BaseAdapter rows() {
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
        // unwrapping gives positions that start at the first member, so row(0) is the first member
        // and not a header.
        return (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private NearInfo.TuijianBean row(int i) {
        return (NearInfo.TuijianBean) rows().getItem(i);
    }

    private List<String> ids() {
        // Ids in adapter order, so paging can be checked to keep the earlier rows at the front.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows().getCount(); i++) {
            ids.add(row(i).getId());
        }
        return ids;
    }

    private int avatars() {
        // Counts the children of the map's avatar layer; the first test expects this to equal the
        // row count.
        return ((RelativeLayout) root.findViewById(R.id.rl_mparent)).getChildCount();
    }

    private boolean mapShown() {
        // Needs both parts: the map visible and the list gone.
        return root.findViewById(R.id.view_map).getVisibility() == View.VISIBLE
                && ptr.getVisibility() == View.GONE;
    }

    private void toggle() {
        // The same button switches between map and list in both directions.
        root.findViewById(R.id.iv_map).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The greet button of the i-th row on screen. */
    private View sayHi(int i) {
        // ListView children include header views, so the i-th member row is at child index header
        // count plus i; only rows laid out on screen have a child view.
        return lv.getChildAt(lv.getHeaderViewsCount() + i).findViewById(R.id.tv_near_sayhi);
    }

    private static String awaitToast() {
        idleUntil("toast", () -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting after reading makes the next call wait for a new toast instead of returning
        // this one again.
        ShadowToast.reset();
        return text;
    }

    /** Drags the list up until it pulls past its end, the way a user asks for the next page. */
    private void pullUp() {
        // Each try starts 5 px above the widget's bottom edge, moves up in ten 30 px steps and
        // lifts 300 px higher; with height 800 that is 795 down to 495. It stops once the widget
        // reports refreshing or after ten tries, so the caller's isRefreshing check is what fails.
        for (int n = 0; n < 10 && !ptr.isRefreshing(); n++) {
            long t = SystemClock.uptimeMillis();
            float y = ptr.getHeight() - 5;
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
            for (int i = 1; i <= 10; i++) {
                ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y - i * 30, 0));
            }
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, y - 300, 0));
        }
    }

    @Test
    public void womanSeesMenOnTheMapTogglesToTheListOpensOneAndPagesOn() {
        start("1001", 2);
        openNearby();
        int shown = rows().getCount();
        assertTrue(shown > 0);
        for (int i = 0; i < shown; i++) {
            // A woman (sex 2) is listed only men, whose sex field is "1".
            assertEquals("1", row(i).getSex());
        }
        assertTrue(mapShown());
        // The map is the default view, with one floating avatar per listed member.
        assertEquals(shown, avatars());

        toggle();
        assertFalse(mapShown());
        assertTrue(screenText(main).contains(row(0).getNicheng()));
        // Position 1 is passed because position 0 is the list's header, so this click maps to
        // row(0).
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(row(0).getId(), next.getStringExtra("id"));

        // op=more sends the ids shown, so the next page repeats none of them
        List<String> before = ids();
        pullUp();
        assertTrue(ptr.isRefreshing());
        awaitLoad();
        // The first rows are unchanged after the page is appended.
        assertEquals(before, ids().subList(0, before.size()));
        // No id appears twice in the merged list.
        assertEquals(ids().size(), new HashSet<>(ids()).size());
        toggle();
        assertTrue(mapShown());
        assertTrue("floating avatars after paging", avatars() > 0);
    }

    @Test
    public void greetOneThenAllAndOneGreetedElsewhereTodayIsRefused() {
        start("1004", 2);
        openNearby();
        // Switches to the list so that row views, and their greet buttons, exist.
        toggle();
        int n = rows().getCount();
        // row 1 was greeted today already, e.g. from the recommendation tab (same server call)
        final boolean[] sent = new boolean[1];
        Map<String, String> earlier = new HashMap<>();
        earlier.put("mid", "1004");
        earlier.put("op", "zhaohu2");
        earlier.put("id", row(1).getId());
        ApiClient.getInstance(main).luck(earlier, r -> sent[0] = true, null);
        idleUntil("earlier greeting", () -> sent[0]);

        String nick = row(0).getNicheng();
        sayHi(0).performClick();
        // A successful greeting names the member in its toast and marks the row's button selected.
        assertEquals("已向" + nick + "打招呼", awaitToast());
        assertTrue(sayHi(0).isSelected());
        sayHi(1).performClick();
        assertEquals("你今天已经向Ta打过招呼了。", awaitToast());

        // greet all sends the rows not greeted in this session; the server counts the new ones
        main.findViewById(R.id.ll_group_greets).performClick();
        // Row 0 was greeted here and row 1 earlier, so the server counts n minus 2 new greetings;
        // with 10 rows the toast reports 8.
        assertEquals("已向" + (n - 2) + "位会员打招呼", awaitToast());
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View button = lv.getChildAt(i).findViewById(R.id.tv_near_sayhi);
            // A null button is allowed for children without one, such as the header.
            assertTrue(button == null || button.isSelected());
        }
    }

    @Test
    public void paidManSeesOnlyTheListAndWithoutAvatarIsAskedForOne() {
        // The finally block sets this member back to unpaid even when an assertion fails.
        backend.setPaid("1008", true);
        try {
            start("1008", 1);
            // Waits for the session's paid state, because the tab reads it when it loads.
            idleUntil("checkmember", () -> UserSession.getInstance().isReady());
            openNearby();
            assertTrue(rows().getCount() > 0);
            assertEquals("2", row(0).getSex());
            // A paid man gets women, only as a list: the map and its avatar layer stay hidden.
            assertFalse(mapShown());
            assertEquals(View.GONE, root.findViewById(R.id.rl_mparent).getVisibility());

            sayHi(0).performClick();
            idleUntil("upload face dialog",
                    () -> main.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);
            // A greeter without an avatar is shown the upload dialog instead of any toast.
            assertNull(ShadowToast.getLatestToast());
        } finally {
            backend.setPaid("1008", false);
        }
    }

    @Test
    public void failedPageClosesItsDialogAndEndsThePull() {
        start("1001", 2);
        openNearby();
        toggle();
        idleUntil("first page", () -> rows().getCount() > 0);
        // Lets the first load's trailing work finish, so the dropped network only hits the next
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the load's last steps
        int shown = rows().getCount();
        networkDown();
        pullUp();
        assertTrue(ptr.isRefreshing());
        awaitLoad();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the failed page the pull indicator ends and the rows stay as they were.
        assertFalse(ptr.isRefreshing());
        assertEquals(shown, rows().getCount());
    }

    @Test
    public void unpaidManGoesThroughMatchApiAndGetsNoResult() {
        // MatchApi's strings are hidden: its answer has no "r", so nothing is listed or sent
        start("1005", 1);
        openNearby();
        assertEquals(0, rows().getCount());
        assertEquals(0, avatars());
        // With no rows, greeting everyone shows no toast and leaves the activity in place.
        main.findViewById(R.id.ll_group_greets).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertNotNull(main.findViewById(R.id.tab_nearby));
    }
}
