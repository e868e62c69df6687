/*
 * Opens four media screens directly by intent and checks them against files the backend serves.
 * The big image loads and closes on a tap, and the video is downloaded once and then replayed from
 * its local copy. The member map keeps every avatar inside the display, and the voice-call screen
 * rings, switches to the connect sound and offers VIP without recording a contact. open() gives
 * any test-built intent its component, and dialogTitle reads the VIP offer's title only while that
 * dialog is showing.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.activity.ShowBigImage;
import com.quasavex.wh.activity.ShowMapActivity;
import com.quasavex.wh.activity.ShowVideoActivity;
import com.quasavex.wh.activity.TellPhoneActivity;
import com.quasavex.wh.activity.UserDetailActivity;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.models.NearInfo;
import com.quasavex.wh.utils.AreaUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Big image, video player, member map, voice-call screen, each started by its intent. */
public class MediaScreensTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component, so tests can pass a bare Intent that holds only extras.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when the latest dialog is closed, so matching a title also proves the offer
        // is on screen; the cast assumes the latest dialog uses the VIP offer layout.
        return d.isShowing() ? ((TextView) d.findViewById(R.id.open_vip_dialog_title)).getText().toString() : null;
    }

    @Test
    public void bigImageShowsTheServedPictureAndATapCloses() {
        ShowBigImage big = open(ShowBigImage.class,
                new Intent().putExtra("remotepath", ApiClient.tomedia("images/10/w1001a.jpg")));
        ImageView image = big.findViewById(R.id.image);
        // The picture arrives asynchronously; the wait ends once the view holds a decoded bitmap.
        idleUntil("picture", () -> image.getDrawable() instanceof BitmapDrawable);
        image.performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void videoIsDownloadedOncePlayedAndItsEndOffersVipToAnUnpaidMember() throws Exception {
        signIn("1001", 2);
        String url = "http://site.example/attachment/videos/1001.mp4";
        ShowVideoActivity player = open(ShowVideoActivity.class, new Intent().putExtra("remotepath", url));
        VideoView view = player.findViewById(R.id.vv_show);
        ShadowVideoView video = shadowOf(view);
        // A non-null path means the download finished and was handed to the player.
        idleUntil("downloaded video", () -> video.getVideoPath() != null);
        assertTrue(view.isPlaying());
        // In an MP4 file, bytes 4 to 7 hold the box type "ftyp", so this shows the local file is
        // the served video and not some other response.
        assertEquals("ftyp", new String(Files.readAllBytes(new File(video.getVideoPath()).toPath()), 4, 4, "US-ASCII"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());  // the download's progress dialog
        // Calls the completion listener directly with a null player, as the end of playback would.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(player.getString(R.string.str_open_vip_see_full_video), dialogTitle());

        // opened again: the local copy plays without a download (no progress dialog)
        Dialog before = ShadowDialog.getLatestDialog();
        ShowVideoActivity again = open(ShowVideoActivity.class, new Intent().putExtra("remotepath", url));
        // Same local path as before, so the copy is reused and not downloaded again.
        assertEquals(video.getVideoPath(), shadowOf((VideoView) again.findViewById(R.id.vv_show)).getVideoPath());
        assertSame(before, ShadowDialog.getLatestDialog());

        // a failed download leaves no file behind and plays nothing
        String missing = "http://site.example/nothing/2.mp4";
        ShowVideoActivity failed = open(ShowVideoActivity.class, new Intent().putExtra("remotepath", missing));
        // Even a failed download closes its progress dialog.
        idleUntil("failed download", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf((VideoView) failed.findViewById(R.id.vv_show)).getVideoPath());
        // Looks for 2.mp4, the last segment of the missing URL, next to the first video's local
        // copy.
        assertFalse(new File(new File(video.getVideoPath()).getParent(), "2.mp4").exists());
    }

    @Test
    public void memberMapPlacesEveryAvatarEvenAtDistanceZeroAndOpensTheProfile() throws Exception {
        signIn("1001", 2);
        // The luck call's JSON is parsed into NearInfo, and its tuijian list seeds the avatars
        // placed on the map.
        NearInfo page = new Gson().fromJson(backendCall("luck", "mid=1001").toString(), NearInfo.class);
        List<NearInfo.TuijianBean> list = new ArrayList<>(page.getTuijian());
        // an id the distance formula puts at 0 today, when there is one (e.g. 1010 on 16 Dec)
        for (int id = 1; id <= 336; id++) {
            if ("0.00".equals(AreaUtils.getCompatibilityScore(id))) {
                // An empty avatar is enough: placement is what is checked, not the picture.
                list.add(new Gson().fromJson("{\"id\":\"" + id + "\",\"sex\":\"1\",\"avatar\":\"\"}",
                        NearInfo.TuijianBean.class));
                break;
            }
        }
        // and one the formula puts far beyond 13 on any day: it still lands on the screen
        list.add(new Gson().fromJson("{\"id\":\"335\",\"sex\":\"1\",\"avatar\":\"\"}", NearInfo.TuijianBean.class));
        // Copied into a plain ArrayList so it travels as a Serializable extra under "key".
        ShowMapActivity map = open(ShowMapActivity.class, new Intent().putExtra("key", new ArrayList<>(list)));
        RelativeLayout avatars = map.findViewById(R.id.rl_parent);
        // One child per list entry plus the map, so every entry got a view.
        assertEquals(list.size() + 1, avatars.getChildCount());  // the map itself and the avatars
        int width = map.getWindowManager().getDefaultDisplay().getWidth();
        int height = map.getWindowManager().getDefaultDisplay().getHeight();
        // Starts at 1 to skip the map; each avatar's origin must lie inside the display.
        for (int i = 1; i < avatars.getChildCount(); i++) {
            View avatar = avatars.getChildAt(i);
            assertTrue(avatar.getX() >= 0 && avatar.getX() < width && avatar.getY() >= 0 && avatar.getY() < height);
        }

        // Child 1 belongs to list entry 0, so its profile is the one started.
        avatars.getChildAt(1).findViewById(R.id.iv_show_item).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(list.get(0).getId(), next.getStringExtra("id"));
        map.findViewById(R.id.iv_back).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void voiceCallRingsThenConnectsOffersVipAndSendsNothingThroughMatchApi() throws Exception {
        // A new member has no contacts, so a zero-length lianxi list at the end shows the call
        // recorded none.
        String caller = newMember(1);
        signIn(caller, 1);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the screen creates hands over its shadow; the last one created is the
        // ring player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Every sound reports a 1000 ms length and no preparation delay, so players reach STARTED
        // at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String sounds = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TellPhoneActivity.class).putExtra("id", "1002")
                .putExtra("face", ApiClient.tomedia("images/10/w1002.jpg"));
        ActivityController<TellPhoneActivity> screen = Robolectric.buildActivity(TellPhoneActivity.class, intent).setup();
        TellPhoneActivity call = screen.get();
        TextView state = call.findViewById(R.id.voicecall_state);
        // Read while ringing; at the end it only has to be non-empty.
        String waiting = state.getText().toString();
        ShadowMediaPlayer ring = players.get(players.size() - 1);
        assertEquals(sound(sounds + R.raw.ring), ring.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, ring.getState());
        // With EMULATE, a call in a wrong player state takes the device's error path instead of
        // being ignored.
        ring.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);  // as a device does

        // an unpaid member's call is "accepted" after 4 to 8 s, then the VIP offer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("对方已接受，正在连接中...", state.getText().toString());
        assertEquals(call.getString(R.string.str_open_vip_voice_chat), dialogTitle());
        // The ring player is reused for the connect sound rather than a new player being created.
        assertEquals(sound(sounds + R.raw.connect), ring.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, ring.getState());
        call.findViewById(R.id.iv_guaduan).performClick();
        assertTrue(call.isFinishing());
        // Ending the lifecycle releases the player, which moves it to END.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, ring.getState());  // released
        assertEquals(0, backendCall("lianxi", "mid=" + caller).getJSONArray("lianxi").length());
        assertFalse(waiting.isEmpty());
    }

    /**
     * Builds a DataSource from a Uri in the same way the player records one, so the two compare
     * equal.
     */
    private static DataSource sound(String uri) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(uri));
    }
}
