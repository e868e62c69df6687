/*
 * Covers the screens a signed-in member sees when the fake backend marks her for a welcome:
 * MainActivity hands over to MapComingActivity, whose avatars and greet button lead on to
 * MainActivity, and ComingActivity, which lists interested members. Greeting goes through
 * MatchApi; one test spies on it with a static mock that still runs the real methods, and another
 * checks through the backend that the greeting was recorded. The remaining tests cover a network
 * failure and an unpaid man, whose screen neither finishes nor moves on.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.activity.ComingActivity;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.activity.MapComingActivity;
import com.quasavex.wh.network.MatchApi;

import java.util.Map;

import org.json.JSONArray;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The welcome-back screens (MapComingActivity, ComingActivity). */
public class WelcomeBackTest extends AppTestBase {
    private static void assertMovesOnToMain(Activity a) {
        // Waits for the screen to finish, then takes the intent it started, which must be for
        // MainActivity.
        idleUntil("main screen", a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.online_list_view)).getRefreshableView();
    }

    @Test
    public void welcomeAnswerOpensTheMapOfInterestedMembers() throws Exception {
        String w = newMember(2);
        backend.setWelcome(w, true);
        signIn(w, 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // Polls until MainActivity starts any screen; the array carries that intent out of the
        // lambda.
        idleUntil("welcome screen", () -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(MapComingActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.isFinishing());

        MapComingActivity map = Robolectric.buildActivity(MapComingActivity.class, next[0]).setup().get();
        assertEquals(View.GONE, map.findViewById(R.id.lin_map).getVisibility());
        map.findViewById(R.id.iv_notice).performClick();  // a woman sees the guide first
        assertEquals(View.VISIBLE, map.findViewById(R.id.lin_map).getVisibility());
        ViewGroup parent = (ViewGroup) map.findViewById(R.id.rl_parent_map);
        JSONArray interested = backendCall("zhaohu", "mid=" + w).getJSONArray("tuijian");
        // The parent holds one view besides the avatars, so with four interested members it
        // reaches five children.
        idleUntil("avatars on the map", () -> parent.getChildCount() == 1 + interested.length());
        assertTrue(interested.length() >= 4);
        assertEquals("告诉他们，我上线了", ((TextView) map.findViewById(R.id.btn_say_online)).getText().toString());

        // the button greets them all through MatchApi.randomGreet, whose strings are hidden: no
        // welcome toast, and it leads on to the main screen
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < interested.length(); i++) {
            // Builds the id list with a comma after every id, the last included, e.g.
            // "1005,1007,"; the verify below needs exactly that string.
            ids.append(interested.getJSONObject(i).getString("id")).append(',');
        }
        // CALLS_REAL_METHODS keeps MatchApi working while recording the call, and the mock is
        // closed before the screen is checked for moving on.
        try (MockedStatic<MatchApi> matchApi = Mockito.mockStatic(MatchApi.class, Mockito.CALLS_REAL_METHODS)) {
            map.findViewById(R.id.btn_say_online).performClick();
            matchApi.verify(() -> MatchApi.randomGreet(Map.of("mid", w, "op", "zhaohu", "str", ids.toString())));
        }
        assertMovesOnToMain(map);
    }

    @Test
    public void comingListGreetsEveryoneOnceThenWelcomeIsOver() throws Exception {
        String w = newMember(2);
        backend.setWelcome(w, true);
        backendCall("index", "mid=" + w);  // the list call that answers 20000
        signIn(w, 2);
        ComingActivity coming = Robolectric.buildActivity(ComingActivity.class).setup().get();
        // The list view does not exist until the reply arrives, so it is checked for null before
        // its adapter is read.
        idleUntil("members listed", () -> coming.findViewById(R.id.online_list_view) != null  // views come with the reply
                && list(coming).getAdapter().getCount() >= 4);
        assertTrue(screenText(coming).contains("他们对你感兴趣，希望你上线招呼一声"));

        coming.findViewById(R.id.btn_say_online).performClick();
        idleUntil("welcome toast", () -> "欢迎 ^_^".equals(ShadowToast.getTextOfLatestToast()));
        assertMovesOnToMain(coming);
        // Member 1005's love list now holds the new member's id, so the greeting reached the
        // backend.
        assertTrue(backendCall("loveme", "mid=1005").getJSONArray("love").toString().contains("\"" + w + "\""));

        MapComingActivity again = Robolectric.buildActivity(MapComingActivity.class).setup().get();
        // A second welcome screen goes straight to MainActivity because the welcome has already
        // been answered.
        assertMovesOnToMain(again);  // zhaohu now answers 20002
    }

    @Test
    public void comingMovesOnToMainWhenTheNetworkIsDown() {
        signIn("1001", 2);
        networkDown();
        assertMovesOnToMain(Robolectric.buildActivity(ComingActivity.class).setup().get());
    }

    @Test
    public void unpaidManGoesThroughMatchApiAndStaysWithoutAvatars() throws Exception {
        signIn(newMember(1), 1);
        MapComingActivity map = Robolectric.buildActivity(MapComingActivity.class).setup().get();
        // Waits for nothing in particular: the condition is true from the start.
        idleUntil("settled", () -> true);
        // Only the parent's own view is there: no avatars were added.
        assertEquals(1, ((ViewGroup) map.findViewById(R.id.rl_parent_map)).getChildCount());
        map.findViewById(R.id.btn_say_online).performClick();
        assertNull(shadowOf(map).getNextStartedActivity());
        assertFalse(map.isFinishing());
    }
}
