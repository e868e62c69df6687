/*
 * Drives MainActivity's first tab, a pull-to-refresh grid of recommended members, as signed-in
 * members of either sex. openTab signs in, builds MainActivity and keeps the grid widget and its
 * inner GridView in fields. positionOf searches the grid's adapter for a member id, and greet
 * builds that member's cell from the adapter and taps its greet button. Tests wait until a known
 * id is listed, then check toasts, the session's greeting cache, started activities, dialogs and
 * the adapter count, using touch sequences for header and footer pulls. The last test feeds
 * hand-made replies to AreaUtils.handleCallResponse to check where each status leads.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import android.support.v4.app.DialogFragment;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.activity.MapComingActivity;
import com.quasavex.wh.activity.RegWizard1ChooseSexActivity;
import com.quasavex.wh.activity.UserDetailActivity;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.models.YuanTuiJian;
import com.quasavex.wh.utils.AreaUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The recommendation tab (YuanfenFragment, MainActivity's first tab). */
public class RecommendationTest extends AppTestBase {
    private MainActivity main;
    private PullToRefreshGridView pull;
    private GridView grid;

    private void openTab(String mid, int sex) {
        signIn(mid, sex);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pull = (PullToRefreshGridView) main.findViewById(R.id.yuanfen_list_view);
        grid = pull.getRefreshableView();
    }

    private int positionOf(String id) {
        ListAdapter a = grid.getAdapter();
        // Returns -1 while the adapter is missing or the id is not listed, so the ">= 0" waits
        // stay false until the list arrives.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (id.equals(((YuanTuiJian.TuijianBean) a.getItem(i)).getId())) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the say-hi button of the member's cell. */
    private View greet(String id) {
        // Builds a new cell from the adapter instead of using one on screen, so members scrolled
        // out of view can still be greeted.
        View cell = grid.getAdapter().getView(positionOf(id), null, grid);
        cell.findViewById(R.id.near_new_ui_say_hello_0).performClick();
        return cell;
    }

    /** A new woman with an uploaded avatar (do=thumb): a new greeter makes every greeting pair new. */
    private static String newWomanWithAvatar() throws Exception {
        String mid = newMember(2);
        // Uploads an avatar as a hand-built multipart body with boundary B: a "mid" field and an
        // "avatar" file part.
        HttpURLConnection c = (HttpURLConnection) new URL("http://site.example/app/love.php?do=thumb").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=B");
        c.getOutputStream().write(("--B\r\nContent-Disposition: form-data; name=\"mid\"\r\n\r\n" + mid + "\r\n--B\r\n"
                + "Content-Disposition: form-data; name=\"avatar\"; filename=\"a.png\"\r\n\r\npng\r\n--B--\r\n").getBytes("UTF-8"));
        // Reading the response makes the request complete; its body is not needed.
        c.getInputStream().close();
        return mid;
    }

    @Test
    public void womanSeesMenGreetsOneAndOpensAProfile() throws Exception {
        // The woman has an avatar, so her greeting is sent instead of being met with the upload
        // dialog.
        openTab(newWomanWithAvatar(), 2);
        idleUntil("recommended men", () -> positionOf("1007") >= 0);
        assertTrue(screenText(main).contains("明哲"));

        View cell = greet("1007");
        idleUntil("greeting toast", () -> "已向明哲打招呼".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UserSession.getInstance().isCacheValid("1007"));
        // A cell built again from the adapter has its greet button disabled, so the adapter
        // remembers the greeting.
        assertFalse(grid.getAdapter().getView(positionOf("1007"), null, grid)
                .findViewById(R.id.near_new_ui_say_hello_0).isEnabled());

        grid.performItemClick(cell, positionOf("1007"), positionOf("1007"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1007", next.getStringExtra("id"));
    }

    @Test
    public void footerPullAsksForMoreWithTheShownIdsAndAppendsOnlyNewMembers() throws Exception {
        openTab("1002", 2);
        idleUntil("first page", () -> positionOf("1005") >= 0);
        // A new man added after the first page, so the next page has at least one member not yet
        // shown.
        newMember(1);
        int shown = grid.getAdapter().getCount();

        grid.setSelection(shown - 1);  // scrolled to the end
        idleUntil("scrolled", () -> grid.getLastVisiblePosition() == shown - 1);
        long t = SystemClock.uptimeMillis();
        // All events share time t: a press at y 350 dragged up to -300, 650 px upward past the
        // grid's end, which asks for the next page.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 350}, {MotionEvent.ACTION_MOVE, 330},
                {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, -300}, {MotionEvent.ACTION_UP, -300}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        idleUntil("next page", () -> grid.getAdapter().getCount() > shown);  // at least the new man
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Set.add returns false for an id already seen, so any repeated member fails the test.
            assertTrue(ids.add(((YuanTuiJian.TuijianBean) grid.getAdapter().getItem(i)).getId()));
        }
    }

    @Test
    public void repeatedGreetingIsToldAndAGreeterWithoutAvatarIsAskedForOne() throws Exception {
        String woman = newWomanWithAvatar();
        // The greeting is recorded on the backend first, so the click in the grid is refused.
        backendCall("index", "mid=" + woman + "&op=zhaohu2&id=1006");  // greeted today from another device
        openTab(woman, 2);
        idleUntil("recommended men", () -> positionOf("1006") >= 0);
        greet("1006");
        idleUntil("already-greeted toast", () -> "你今天已经向Ta打过招呼了。".equals(ShadowToast.getTextOfLatestToast()));
        // A refused greeting leaves the member out of the session's greeting cache.
        assertFalse(UserSession.getInstance().isCacheValid("1006"));

        // a paid man runs the server's paths; he has no avatar yet
        String paid = newMember(1);
        backend.setPaid(paid, true);
        openTab(paid, 1);
        idleUntil("recommended women", () -> positionOf("1001") >= 0);
        greet("1001");
        // A paid man without an avatar gets the upload dialog after tapping greet.
        idleUntil("upload-face dialog", () -> main.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);
        assertTrue(((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment"))
                .getDialog().isShowing());
    }

    @Test
    public void failedRequestsCloseTheLoadingDialogAndEndThePull() throws Exception {
        // the network drops once checkmember has answered: the list request fails
        try (MockedStatic<ApiClient> api = Mockito.mockStatic(ApiClient.class, Mockito.CALLS_REAL_METHODS)) {
            // getInstance is replaced by a spy whose index call first takes the network down and
            // then runs the real request. checkmember therefore succeeds and the list request
            // fails; closing the static mock restores the real getInstance.
            ApiClient client = Mockito.spy(ApiClient.getInstance(RuntimeEnvironment.getApplication()));
            Mockito.doAnswer(call -> {
                networkDown();
                return call.callRealMethod();
            }).when(client).index(Mockito.any(), Mockito.any(), Mockito.any());
            api.when(() -> ApiClient.getInstance(Mockito.any())).thenReturn(client);
            openTab("1002", 2);
            idleUntil("loading dialog gone", () -> ShadowDialog.getLatestDialog() != null
                    && !ShadowDialog.getLatestDialog().isShowing());
        }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the load's last steps

        // a header pull while offline: checkmember fails and the pull indicator ends
        long t = SystemClock.uptimeMillis();
        // A press at y 50 dragged down to 700, 650 px past the top, which starts a header refresh.
        for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 70},
                {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_UP, 700}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        assertTrue(pull.isRefreshing());
        idleUntil("pull ended", () -> {
            // Each check advances the looper by one more second, so delayed steps of the failed
            // refresh can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !pull.isRefreshing();
        });
        // Both the failed load and the failed refresh leave the grid empty.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void unpaidManGoesThroughMatchApiAndEndsWithoutAList() throws Exception {
        openTab(newMember(1), 1);
        idleUntil("loading dialog gone", () -> ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        // Waits in real time so background replies can arrive before the final idle.
        SystemClock.sleep(500);
        idleUntil("nothing more", () -> true);
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void callResponseRoutesByStatus() throws Exception {
        // Statuses 10000, 10001 and 10002 lead to the sign-up wizard and 20000 to
        // MapComingActivity, each finishing the activity, so every round builds a new one.
        for (int status : new int[] {10000, 10001, 10002, 20000}) {
            Activity a = Robolectric.buildActivity(Activity.class).setup().get();
            AreaUtils.handleCallResponse(a, new JSONObject("{r:-1,status:" + status + "}"));
            assertEquals((status == 20000 ? MapComingActivity.class : RegWizard1ChooseSexActivity.class).getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Status 20001 only shows the already-greeted toast and keeps the activity open.
        AreaUtils.handleCallResponse(a, new JSONObject("{r:-1,status:20001}"));
        assertEquals("你今天已经向Ta打过招呼了。", ShadowToast.getTextOfLatestToast());
        // With r 0 the status is not acted on: nothing starts and the activity stays.
        AreaUtils.handleCallResponse(a, new JSONObject("{r:0,status:20000}"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
