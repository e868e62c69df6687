package com.quasavex.wh.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.activity.ChatActivity;
import com.quasavex.wh.adapter.ChatMessageAdapter;
import com.quasavex.wh.models.Xinxi;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Job9ChatTest extends AppTestBase {
    @Test
    public void walk() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        signIn("1005", 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("id", "1001")).setup().get();
        ListView list = chat.findViewById(R.id.chat_list);
        System.out.println("COUNT0 " + list.getCount() + " SCREEN " + screenText(chat).replace('\n', '|'));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
        chat.findViewById(R.id.btn_send).performClick();
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("COUNT1 " + list.getCount() + " SCREEN " + screenText(chat).replace('\n', '|'));
        ChatMessageAdapter adapter = (ChatMessageAdapter) list.getAdapter();
        List<Xinxi> msgs = new Gson().fromJson("["
                + "{id:1,sendid:1001,mid:1005,leixing:0,content:'在@@addr@@吗',createtime:1765000000},"
                + "{id:2,sendid:1001,mid:1005,leixing:0,zhaohuid:5,content:'你喜欢旅行吗',wt:[{id:1,name:'喜欢'},{id:2,name:'不喜欢'}],createtime:1765000100},"
                + "{id:3,sendid:1001,mid:1005,leixing:1,picurl:'http://site.example/attachment/images/p.jpg',createtime:1765000200},"
                + "{id:4,sendid:1001,mid:1005,leixing:2,mediaId:'http://site.example/attachment/voice/4.amr',createtime:1765000300},"
                + "{id:5,sendid:1001,mid:1005,leixing:3,picurl:'images/v.jpg',content:'http://site.example/attachment/v.mp4',createtime:1765000400},"
                + "{id:6,sendid:1005,mid:1001,leixing:0,content:'我在',createtime:1765000500}]",
                new TypeToken<List<Xinxi>>() {}.getType());
        adapter.addMessagesAtHead(msgs);
        chat.refresh(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("COUNT2 " + list.getCount() + " children " + list.getChildCount() + " SCREEN " + screenText(chat).replace('\n', '|'));
        for (int i = 0; i < list.getChildCount(); i++) System.out.println("ROW " + i + " " + list.getChildAt(i));
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((mp, shadow) -> System.out.println("MP created"));
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                com.quasavex.wh.utils.StorageManager.getInstance().getVoiceDir().getAbsolutePath() + "/4.amr"),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(2000, 0));
        View voice = list.getChildAt(0).findViewById(R.id.iv_voice);
        System.out.println("VOICE before " + shadowOf(((ImageView) voice).getDrawable()).getCreatedFromResId() + " to " + R.anim.voice_to_icon + " from " + R.anim.voice_from_icon + " static " + R.drawable.chatfrom_voice_playing);
        voice.performClick();
        idleUntil("playing", () -> chat.playMsgId != null);
        System.out.println("VOICE playing " + shadowOf(((ImageView) voice).getDrawable()).getCreatedFromResId() + " " + chat.playMsgId);
        chat.refresh(false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View voice2 = list.getChildAt(0).findViewById(R.id.iv_voice);
        System.out.println("VOICE redraw " + shadowOf(((ImageView) voice2).getDrawable()).getCreatedFromResId() + " " + chat.playMsgId);
    }
}
