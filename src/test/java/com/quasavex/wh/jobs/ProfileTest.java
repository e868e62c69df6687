/*
 * Opens another member's profile (UserDetailActivity) as a signed-in viewer and checks what it
 * shows and where its buttons lead. open signs in before building the activity with the "id"
 * extra, so the session is in place before the activity is created. Most tests wait until the
 * profile's text is on screen before clicking, because the buttons act on the loaded profile.
 * Results are read from the next started intent, the latest toast, the latest dialog and records
 * fetched back from the backend. A paid viewer's state has to be stored by a checkmember run
 * before the profile is opened.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.ChatActivity;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.activity.RegWizard1ChooseSexActivity;
import com.quasavex.wh.activity.ShowBigImage;
import com.quasavex.wh.activity.UserDetailActivity;
import com.quasavex.wh.activity.UserVideosActivity;
import com.quasavex.wh.utils.AreaUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile of another member (UserDetailActivity). */
public class ProfileTest extends AppTestBase {
    private UserDetailActivity open(String viewer, int sex, String id) {
        signIn(viewer, sex);
        // The id extra names the member whose profile is shown.
        return Robolectric.buildActivity(UserDetailActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    private static String vipDialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is no longer showing, so an earlier closed dialog is
        // not taken for the VIP prompt; it throws if no dialog was ever shown.
        return d.isShowing() ? ((TextView) d.findViewById(R.id.open_vip_dialog_title)).getText().toString() : null;
    }

    @Test
    public void womanSeesTheProfileGreetsAndOpensTheChat() throws Exception {
        // A fresh man, so no greeting to him exists yet today.
        String man = newMember(1);
        UserDetailActivity a = open("1001", 2, man);
        // The fresh man's name appears as that prefix plus his id.
        idleUntil("profile", () -> screenText(a).contains("会员" + man));
        String screen = screenText(a);
        assertTrue(screen, screen.contains("25岁") && screen.contains("北京市") && screen.contains("普通会员"));
        // Opening the profile records a visit; the fresh man's first visit record is the viewer's.
        JSONArray visits = backendCall("visit", "mid=" + man).getJSONArray("visit");
        assertEquals("1001", visits.getJSONObject(0).getString("mid"));

        a.findViewById(R.id.userinfo_sayhello).performClick();
        idleUntil("greeting toast", () -> ("已向会员" + man + "打招呼").equals(ShadowToast.getTextOfLatestToast()));
        // The greeted member enters the session's greeting cache.
        assertTrue(UserSession.getInstance().isCacheValid(man));

        a.findViewById(R.id.userinfo_message).performClick();
        // getNextStartedActivity also removes the intent, so each started activity can be read
        // only once.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(man, chat.getStringExtra("id"));
    }

    @Test
    public void messageButtonOpensTheChatWithoutTheProfile() {
        signIn("1001", 2);
        // With the network down the profile never loads, which shows the message button does not
        // depend on it.
        networkDown();  // the profile never comes
        UserDetailActivity a = Robolectric.buildActivity(UserDetailActivity.class, new Intent().putExtra("id", "1005")).setup().get();
        a.findViewById(R.id.userinfo_message).performClick();
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1005", chat.getStringExtra("id"));
    }

    @Test
    public void unpaidViewerSeesContactsAndFirstPhotoOthersNeedVip() throws Exception {
        UserDetailActivity a = open("1002", 2, "1007");
        idleUntil("profile", () -> screenText(a).contains("明哲"));
        assertTrue(screenText(a).contains("145斤"));
        // An unpaid viewer sees the contact section, but tapping a contact opens the VIP prompt.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_user_contact).getVisibility());
        a.findViewById(R.id.rl_qq).performClick();
        assertEquals(a.getString(R.string.str_open_vip_see_contact), vipDialogTitle());

        ViewGroup album = (ViewGroup) a.findViewById(R.id.layout_userinfo_album);
        // The album shows two photos; the first opens the large view, the second is locked.
        assertEquals(2, album.getChildCount());
        album.getChildAt(0).performClick();
        Intent big = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
        assertEquals("http://site.example/attachment/images/10/m1007a.jpg", big.getStringExtra("remotepath"));
        album.getChildAt(1).performClick();
        // The first photo's intent was already taken above, so null here means the second tap
        // started nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(a.getString(R.string.str_open_vip_see_photo), vipDialogTitle());
    }

    @Test
    public void paidViewerSeesEveryPhotoAndNoContacts() throws Exception {
        String paid = newMember(1);
        backend.setPaid(paid, true);
        signIn(paid, 1);
        Robolectric.buildActivity(MainActivity.class).setup();  // its checkmember stores the paid state
        // The profile reads the paid state from the session, so it must be ready before open.
        idleUntil("paid state", () -> UserSession.getInstance().isReady());
        UserDetailActivity a = open(paid, 1, "1001");
        idleUntil("profile", () -> screenText(a).contains("小雨"));
        // A paid viewer sees no contact section but can open every photo.
        assertEquals(View.GONE, a.findViewById(R.id.ll_user_contact).getVisibility());
        ((ViewGroup) a.findViewById(R.id.layout_userinfo_album)).getChildAt(1).performClick();
        assertEquals("http://site.example/attachment/images/10/w1001b.jpg",
                shadowOf(a).getNextStartedActivity().getStringExtra("remotepath"));
    }

    @Test
    public void noVideosIsToldAndTheVideoCallEndsInMatchApi() throws Exception {
        UserDetailActivity a = open("1003", 2, "1005");
        idleUntil("profile", () -> screenText(a).contains("阿杰"));
        a.findViewById(R.id.userinfo_video).performClick();
        // A member without videos answers the video button with a toast straight away, without
        // idling.
        assertEquals("Ta没有私房视频", ShadowToast.getTextOfLatestToast());

        Thread.sleep(1000);  // past ClickGuard's interval since any earlier click
        a.findViewById(R.id.userinfo_videochat).performClick();
        // The condition is already true, so this call is used for its idling while the call
        // attempt settles.
        idleUntil("call attempt over", () -> true);
        assertNull(shadowOf(a).getNextStartedActivity());
        // The failed call neither starts another screen nor closes the profile.
        assertFalse(a.isFinishing());
    }

    @Test
    public void aVideoCallWhosePluginCannotBeFetchedClosesItsProgressDialog() {
        UserDetailActivity a = open("1001", 2, "1005");
        Map<String, String> params = new HashMap<String, String>();  // as the profile fills them
        params.put("mid", "1001");
        params.put("tid", "1005");
        params.put("zuanshi", "0");
        params.put("unit", "30");
        // Called directly with the parameters the profile would pass, so only the plugin download
        // path is exercised.
        AreaUtils.startVideoCall(a, "is_video_call", params);  // the video plugin's download fails
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is shown at once, before the download's outcome is known.
        assertTrue(progress.isShowing());
        idleUntil("progress dialog closed", () -> !progress.isShowing());
        // The failed download closes the dialog and starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void videosShowInAStripWhoseThumbnailsOpenTheMembersVideos() throws Exception {
        UserDetailActivity a = open("1001", 2, "1006");
        idleUntil("profile", () -> screenText(a).contains("大伟"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.idUserVideoItem).getVisibility());
        ViewGroup strip = (ViewGroup) a.findViewById(R.id.userinfo_header_videocontainer);
        // Two thumbnails, each showing its video's preview image.
        assertEquals(2, strip.getChildCount());
        assertEquals("http://site.example/attachment/videos/m1006v2.jpg",
                ((NetworkImageView) strip.getChildAt(1).findViewById(R.id.iv_gaily_item_v)).getImageURL());
        // A thumbnail and the video button both open the member's videos, keyed by the same id.
        strip.getChildAt(1).performClick();
        Intent videos = shadowOf(a).getNextStartedActivity();
        assertEquals(UserVideosActivity.class.getName(), videos.getComponent().getClassName());
        assertEquals("1006", videos.getStringExtra("id"));
        a.findViewById(R.id.userinfo_video).performClick();
        assertEquals("1006", shadowOf(a).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void greetingErrorsAndAnUnknownViewer() throws Exception {
        String man = newMember(1);
        // The greeting is recorded on the backend before the profile opens, so the click is
        // refused.
        backendCall("luck", "mid=1004&op=zhaohu2&id=" + man);  // greeted today from another device
        UserDetailActivity a = open("1004", 2, man);
        idleUntil("profile", () -> screenText(a).contains("会员" + man));
        a.findViewById(R.id.userinfo_sayhello).performClick();
        idleUntil("already-greeted toast", () -> "你今天已经向Ta打过招呼了。".equals(ShadowToast.getTextOfLatestToast()));

        // A new woman without an avatar is asked to upload one instead of greeting.
        UserDetailActivity b = open(newMember(2), 2, "1005");  // a new woman, no avatar yet
        idleUntil("profile", () -> screenText(b).contains("阿杰"));
        b.findViewById(R.id.userinfo_sayhello).performClick();
        idleUntil("upload-face dialog", () -> b.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);

        UserDetailActivity c = open("999999", 2, "1005");  // the server does not know this member
        // An unknown viewer is sent to the sign-up wizard and the profile finishes.
        idleUntil("sent to sign-up", () -> c.isFinishing());
        assertEquals(RegWizard1ChooseSexActivity.class.getName(),
                shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }
}
