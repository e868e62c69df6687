/*
 * Tests the chat screen between members 1005 and 1001 under Robolectric. A real load or send adds
 * no rows, so the rows come from a fixed JSON list: Gson parses it into Xinxi objects, they are
 * pushed into the screen's ChatMessageAdapter, and refresh(true) follows. row() scrolls a position
 * into view before its child is read. The cases cover text substitution, question tags, picture,
 * video and avatar taps, voice playback and its animation across redraws, the avatar review label
 * after a session reload, and view reuse between different own-row types.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.ChatActivity;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.activity.ShowBigImage;
import com.quasavex.wh.activity.UserDetailActivity;
import com.quasavex.wh.adapter.ChatMessageAdapter;
import com.quasavex.wh.adapter.VoicePlayClickListener;
import com.quasavex.wh.models.Xinxi;
import com.quasavex.wh.utils.StorageManager;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The chat screen. Loading and sending go through MatchApi.handleMessage, whose strings are
 * hidden, so a real conversation never fills; the rows are then checked with messages handed to
 * the screen's adapter as a load would hand them.
 */
public class ChatTest extends AppTestBase {
    /**
     * Started activities are read from here, since Robolectric records starts from any context on
     * the application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Seven rows at positions 0 to 6. leixing 0 is text, 1 a picture, 2 a voice and 3 a video,
     * where picurl is the cover and content the clip. Rows with sendid 1001 are the other member's
     * and rows with 1005 are mine. Row 1 carries a zhaohuid and two wt answers, which become its
     * tags.
     */
    private static final String MESSAGES = "["
            + "{id:1,sendid:1001,mid:1005,leixing:0,content:'在@@addr@@吗',createtime:1765000000},"
            + "{id:2,sendid:1001,mid:1005,leixing:0,zhaohuid:5,content:'你喜欢旅行吗',wt:[{id:1,name:'喜欢'},{id:2,name:'不喜欢'}]},"
            + "{id:3,sendid:1001,mid:1005,leixing:1,picurl:'http://site.example/attachment/images/p3.jpg'},"
            + "{id:4,sendid:1001,mid:1005,leixing:2,mediaId:'http://site.example/attachment/voice/4.amr'},"
            + "{id:5,sendid:1001,mid:1005,leixing:3,picurl:'images/v5.jpg',content:'http://site.example/attachment/v5.mp4'},"
            + "{id:6,sendid:1005,mid:1001,leixing:0,content:'@@REJECT_CALL@@'},"
            + "{id:7,sendid:1005,mid:1001,leixing:2,mediaId:'http://site.example/attachment/voice/7.amr'}]";

    /**
     * Signs in as mid with the given sex, then builds and fully starts a chat whose id extra names
     * the other member.
     */
    private static ChatActivity openChat(String mid, int sex, String with) {
        signIn(mid, sex);
        return Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("id", with)).setup().get();
    }

    private static ChatActivity chatWithRows() {
        ChatActivity chat = openChat("1005", 1, "1001");
        // Sets the province and city codes before the rows bind, so the @@addr@@ in row 0 has a
        // city to become.
        UserSession.getInstance().setPcCode(11, 1101);
        List<Xinxi> rows = new Gson().fromJson(MESSAGES, new TypeToken<List<Xinxi>>() {}.getType());
        ((ChatMessageAdapter) ((ListView) chat.findViewById(R.id.chat_list)).getAdapter()).addMessagesAtHead(rows);
        // Rebinds the list to the rows just added at its head.
        chat.refresh(true);
        return chat;
    }

    /** The row shown for a position, scrolled into view. */
    private static View row(ChatActivity chat, int position) {
        ListView list = chat.findViewById(R.id.chat_list);
        // setSelection only asks for a scroll and layout runs on the main looper, so the wait
        // checks the visible range before reading a child.
        list.setSelection(position);
        idleUntil("row " + position, () -> list.getFirstVisiblePosition() <= position
                && position <= list.getLastVisiblePosition());
        // Children are indexed from the first visible row. For example, position 5 with first
        // visible position 2 is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int resourceOf(View imageView) {
        // Returns the resource the current drawable was built from, which tells a still icon from
        // an animation by id.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void chatOpensEmptyAndSendEndsInMatchApi() throws Exception {
        // A new member, so any contact found at the end could only have come from this send.
        String me = newMember(1);
        ChatActivity chat = openChat(me, 1, "1001");
        ListView list = chat.findViewById(R.id.chat_list);
        assertEquals(0, list.getCount());
        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        // The input is cleared even though no row was added and no toast reports a failure.
        assertEquals("", input.getText().toString());
        assertEquals(0, list.getCount());
        assertNull(ShadowToast.getLatestToast());
        // nothing reached the backend: do=chat would have made 1001 a recent contact
        assertEquals(0, backendCall("lianxi", "mid=" + me).getJSONArray("lianxi").length());
    }

    @Test
    public void rowsShowTextTagsPictureAndVideoAndOpenWhatTheyShould() {
        ChatActivity chat = chatWithRows();
        // Row 0's @@addr@@ is replaced by the city the session derives from the codes set in
        // chatWithRows. Row 5's @@REJECT_CALL@@ becomes the cancelled-call text.
        assertEquals("在" + UserSession.getInstance().getCity() + "吗",
                ((TextView) row(chat, 0).findViewById(R.id.tv_chatcontent)).getText().toString());
        assertEquals("您取消了拨打", ((TextView) row(chat, 5).findViewById(R.id.tv_chatcontent)).getText().toString());

        ViewGroup tags = row(chat, 1).findViewById(R.id.tag_view);
        // 0 is View.VISIBLE, so the question row shows its tip.
        assertEquals(0, row(chat, 1).findViewById(R.id.tv_question_tip).getVisibility());
        assertEquals("不喜欢", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(0).performClick();  // answer through MatchApi.handleMessage: hidden strings
        // Answering adds no row. The list still holds the seven parsed messages, and the question
        // keeps both its tags after a redraw.
        assertEquals(7, ((ListView) chat.findViewById(R.id.chat_list)).getCount());
        assertEquals(2, ((ViewGroup) row(chat, 1).findViewById(R.id.tag_view)).getChildCount());

        row(chat, 2).findViewById(R.id.iv_sendPicture).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ShowBigImage.class.getName(), next.getComponent().getClassName());
        assertEquals("http://site.example/attachment/images/p3.jpg", next.getStringExtra("remotepath"));

        row(chat, 4).findViewById(R.id.chatting_content_iv).performClick();  // ltlx 0: no video
        // The tap on the video row opens the VIP dialog, identified by its title text, and starts
        // no player.
        assertEquals(app.getString(R.string.str_open_vip_see_video), ((TextView) ShadowAlertDialog
                .getLatestAlertDialog().getWindow().findViewById(R.id.open_vip_dialog_title)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The other member's avatar opens their detail page with their id. My own avatar, on row
        // 5, goes to MainActivity with the view_myspace action.
        row(chat, 4).findViewById(R.id.iv_userhead).performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("id"));
        row(chat, 5).findViewById(R.id.iv_userhead).performClick();
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("view_myspace", next.getAction());
    }

    @Test
    public void playingVoiceKeepsItsOwnAnimationWhenTheListRedrawsAndStopsOnSecondClick() {
        ChatActivity chat = chatWithRows();
        // position 3: 1001's voice; position 6: my own
        int[][] cases = {{3, 4, R.drawable.chatfrom_voice_playing, R.anim.voice_from_icon},
                {6, 7, R.drawable.chatto_voice_playing, R.anim.voice_to_icon}};
        for (int[] c : cases) {
            // Registers a 60-second clip with no preparation delay at the path the screen plays
            // from, voice dir/<id>.amr, so ShadowMediaPlayer can prepare and play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StorageManager.getInstance()
                    .getVoiceDir().getAbsolutePath() + "/" + c[1] + ".amr"), new ShadowMediaPlayer.MediaInfo(60000, 0));
            View voice = row(chat, c[0]).findViewById(R.id.iv_voice);
            assertEquals(c[2], resourceOf(voice));
            voice.performClick();  // downloads the file, then plays it
            // Playing must show both in the static flag and in the icon switching to the
            // animation.
            idleUntil("playing", () -> VoicePlayClickListener.isPlaying && resourceOf(voice) == c[3]);
            assertEquals(String.valueOf(c[1]), chat.playMsgId);
            // refresh(false) rebinds every row. The redrawn icon must still animate, because the
            // screen remembers the playing message in playMsgId rather than in the old view.
            chat.refresh(false);
            View redrawn = row(chat, c[0]).findViewById(R.id.iv_voice);
            assertEquals(c[3], resourceOf(redrawn));
            // A second click on the playing row stops playback, clears playMsgId and restores the
            // idle icon.
            redrawn.performClick();
            assertFalse(VoicePlayClickListener.isPlaying);
            assertNull(chat.playMsgId);
            assertEquals(c[2], resourceOf(row(chat, c[0]).findViewById(R.id.iv_voice)));
        }
    }

    /**
     * Parses a JSON array of messages into Xinxi rows, keeping their order.
     */
    private static List<Xinxi> rows(String json) {
        return new Gson().fromJson(json, new TypeToken<List<Xinxi>>() {}.getType());
    }

    @Test
    public void aVoiceDownloadedWhileAnotherPlaysStopsThatOneAndTheSavedAvatarReviewShowsAfterARestart()
            throws Exception {
        signIn("1005", 1);
        UserSession.getInstance().setFace("http://site.example/attachment/images/10/m1005.jpg");
        UserSession.getInstance().setFaceOk(0);  // avatar under review
        // A fresh UserSession loads what was saved, so the face and the faceOk of 0 must have been
        // stored, not only held in memory.
        new UserSession().init(app);  // the app starts again
        ChatActivity chat = openChat("1005", 1, "1001");
        ListView list = chat.findViewById(R.id.chat_list);
        ((ChatMessageAdapter) list.getAdapter()).addMessagesAtHead(rows("["
                + "{id:4,sendid:1001,mid:1005,leixing:2,mediaId:'http://site.example/attachment/voice/4.amr'},"
                + "{id:7,sendid:1005,mid:1001,leixing:2,mediaId:'http://site.example/attachment/voice/7.amr'}]"));
        chat.refresh(true);
        // Child 0 is their voice (id 4) and child 1 is mine (id 7); both fit on screen.
        idleUntil("two voice rows", () -> list.getChildCount() == 2);
        // My row shows the review label because the reloaded faceOk is 0.
        assertEquals("审核中", ((TextView) list.getChildAt(1).findViewById(R.id.tv_state)).getText().toString());

        File dir = StorageManager.getInstance().getVoiceDir();
        // Only 7.amr exists, so mine can play at once while theirs must download first, although
        // theirs is clicked first.
        assertTrue(new File(dir, "7.amr").createNewFile());  // mine is here already
        for (String name : new String[] {"4.amr", "7.amr"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(dir, name).getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        list.getChildAt(0).findViewById(R.id.iv_voice).performClick();  // downloads, plays when done
        list.getChildAt(1).findViewById(R.id.iv_voice).performClick();  // plays at once
        // Their download ends after mine started, and its playback takes over, so the playing id
        // becomes 4.
        idleUntil("theirs playing", () -> "4".equals(chat.playMsgId));
        idleUntil("redrawn", () -> resourceOf(list.getChildAt(0).findViewById(R.id.iv_voice)) == R.anim.voice_from_icon);
        // My row is back on its idle icon, so starting theirs stopped mine.
        assertEquals(R.drawable.chatto_voice_playing, resourceOf(list.getChildAt(1).findViewById(R.id.iv_voice)));
        list.getChildAt(0).findViewById(R.id.iv_voice).performClick();
        assertFalse(VoicePlayClickListener.isPlaying);
    }

    @Test
    public void anOwnTextRowIsNotReusedForAnOwnVideoSentAfterIt() {
        ChatActivity chat = openChat("1005", 1, "1001");
        ListView list = chat.findViewById(R.id.chat_list);
        ChatMessageAdapter adapter = (ChatMessageAdapter) list.getAdapter();
        adapter.addMessagesAtHead(rows("[{id:8,sendid:1005,mid:1001,leixing:0,content:'你好'}]"));
        chat.refresh(true);
        // One own text row is laid out, leaving a built own-row view that the list can hand back
        // on the next bind.
        idleUntil("own text row", () -> list.getChildCount() == 1);
        // then I send a video: the list binds its rows again, in views it has already made
        adapter.addMessage(rows("[{id:5,sendid:1005,mid:1001,leixing:3,picurl:'images/v5.jpg',"
                + "content:'http://site.example/attachment/v5.mp4'}]").get(0));
        chat.refresh(true);
        idleUntil("both rows", () -> list.getChildCount() == 2);
        assertEquals("你好", ((TextView) list.getChildAt(0).findViewById(R.id.tv_chatcontent)).getText().toString());
        // The second row has the video layout's image, so it was not bound into the text row's
        // view.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.chatting_content_iv).getVisibility());
    }

    @Test
    public void ownPictureAndVideoRowsShow() {
        ChatActivity chat = openChat("1005", 1, "1001");
        List<Xinxi> rows = new Gson().fromJson("[{id:3,sendid:1005,mid:1001,leixing:1,picurl:'images/p3.jpg'},"
                + "{id:5,sendid:1005,mid:1001,leixing:3,picurl:'images/v5.jpg',content:'http://site.example/attachment/v5.mp4'}]",
                new TypeToken<List<Xinxi>>() {}.getType());
        ListView list = chat.findViewById(R.id.chat_list);
        ((ChatMessageAdapter) list.getAdapter()).addMessagesAtHead(rows);
        chat.refresh(true);
        idleUntil("own picture and video rows", () -> list.getChildCount() == 2);
        // Children follow parse order: the picture first, then the video.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_sendPicture).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.chatting_content_iv).getVisibility());
    }
}
