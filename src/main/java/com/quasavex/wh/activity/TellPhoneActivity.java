package com.quasavex.wh.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.dialog.VipDialog;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.widget.CircleNetworkImageView;

import java.io.IOException;

/**
 * <strong>功能描述：</strong>语音聊天<br>
 */
public class TellPhoneActivity extends BaseActivity {
    private CircleNetworkImageView facePhoto;
    private ImageView ivguaduan;
    private String toid;
    private MediaPlayer mediaPlayer;
    private Context context;
    private int acceptDelaySeconds;
    private int imdialog;
    /**
     * Used only to schedule runnables; handleMessage adds nothing. It is created with the activity
     * on the main thread, so posted runnables may update views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private Runnable runnable;
    private String face;
    private ApiClient mApiClient;
    private ImageLoader imageLoader;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tellphone);
        // Whole-second delay from 4 to 8. Math.random() is in [0,1), so 4 + r*5 stays below 9 and
        // the cast truncates; r = 0.95 gives 8.75, stored as 8.
        acceptDelaySeconds = (int) (4 + Math.random() * (5));
        imdialog = (int) (1 + Math.random() * (2));
        mApiClient = ApiClient.getInstance(this);
        imageLoader = VolleyManager.getInstance(this).getImageLoader();
        Intent intent = getIntent();
        face = intent.getStringExtra("face");
        toid = intent.getStringExtra("id");
        facePhoto = (CircleNetworkImageView) findViewById(R.id.voicecall_head_accept);
        facePhoto.setImageUrl(face, imageLoader);
        ivguaduan = (ImageView) findViewById(R.id.iv_guaduan);
        final TextView stateView = (TextView) findViewById(R.id.voicecall_state);
        context = this;
        mediaPlayer = new MediaPlayer();
        // Addresses a raw resource by package name and resource id, so MediaPlayer can load it
        // through a Uri.
        Uri sounduri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.ring);
        final Uri uriaccept = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/"
                + R.raw.connect);
        AudioManager openVoiceManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        openVoiceManager.setMode(AudioManager.MODE_NORMAL);
        openVoiceManager.setSpeakerphoneOn(true);
        // Stream type must be set before the player is prepared.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

        try {
            mediaPlayer.setDataSource(getApplicationContext(), sounduri);
            mediaPlayer.prepareAsync();

        } catch (IOException e) {

        }
        // The prepared callback comes back through this thread's looper, so registering it after
        // prepareAsync() still catches it.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer.setVolume(0.6f, 0.6f);
                mediaPlayer.start();

            }
        });
        mediaPlayer.setLooping(true);
        ivguaduan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Accept sequence: switches to the connect sound, turns the status text green, opens the
        // VIP dialog 300 ms later and sends the accept message.
        runnable = new Runnable() {

            @Override
            public void run() {
                // reset() returns the player to idle. setDataSource is only allowed in that state.
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(getApplicationContext(), uriaccept);
                    mediaPlayer.prepare();
                } catch (IOException e) {
                }
                mediaPlayer.start();
                stateView.setText("对方已接受，正在连接中...");
                stateView.setTextColor(Color.GREEN);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        VipDialog.getInstance().setActivity(TellPhoneActivity.this)
                                .setTitle(getString(R.string.str_open_vip_voice_chat)).show(true);

                    }
                }, 300);
                // The session user id comes before toid here, the reverse of the invite and
                // hang-up messages.
                AreaUtils.sendReplyMessage(getString(R.string.voice_chat_ta_accept_invite), 1, UserSession.getInstance()
                        .getUserId(), toid, TellPhoneActivity.this);

            }
        };
        // The accept sequence is scheduled only when the session is not ready. Otherwise the ring
        // keeps looping until hung up.
        if (!UserSession.getInstance().isReady()) {

            handler.postDelayed(runnable, acceptDelaySeconds * 1000);
        }

        AreaUtils.sendReplyMessage(getString(R.string.voice_chat_invite_ta), 1, toid, UserSession.getInstance().getUserId(),
                this);
    }

    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Drops the pending accept sequence and its VIP dialog so they cannot run after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs on every pause, so the hang-up message is also sent when the screen is left through
     * finish().
     */
    protected void onPause() {
        super.onPause();
        AreaUtils.sendReplyMessage(getString(R.string.voice_chat_you_ring_off), 1, toid, UserSession.getInstance()
                .getUserId(), this);
    };

    protected void onStop() {
        super.onStop();
        mediaPlayer.stop();
    }

}
