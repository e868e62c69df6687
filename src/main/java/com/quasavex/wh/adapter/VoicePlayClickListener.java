/*
 * Plays the voice message behind a chat row when it is clicked, downloading the file first if it
 * is not cached. The static isPlaying and currentPlayListener are shared by every instance, so
 * starting one message stops whichever is playing. ChatActivity.playMsgId records the id of the
 * message now playing, so a second click on the same row stops it. Downloads go through xUtils
 * HttpUtils on a new thread, and the file path is cached in UserSession under the media id.
 * stopPlayVoice resets the icon, releases the player and refreshes the adapter.
 */
package com.quasavex.wh.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.ChatActivity;
import com.quasavex.wh.models.Xinxi;
import com.quasavex.wh.utils.StorageManager;
import com.quasavex.wh.utils.StringUtils;

import java.io.File;

public class VoicePlayClickListener implements View.OnClickListener {
	Xinxi xinxi;
	ImageView unreadIcon;
	private String localFilePath;
	ImageView voiceIconView;

	private AnimationDrawable voiceAnimation = null;
	MediaPlayer mediaPlayer = null;
	/**
	 * Shared by all rows; set only once a player has prepared and started, and cleared in
	 * stopPlayVoice.
	 */
	public static boolean isPlaying = false;
	/**
	 * The instance whose playback is current; any new click calls stopPlayVoice on it.
	 */
	public static VoicePlayClickListener currentPlayListener = null;
	private BaseAdapter adapter;
	Activity activity;
	/**
	 * sendId equal to mid marks the user's own message, which selects the "to" animation and icon
	 * instead of the "from" ones.
	 */
	int sendId;
	int mid;

	public VoicePlayClickListener(Xinxi xinxi, ImageView v, ImageView unreadIcon, BaseAdapter adapter,
			Activity activity) {
		this.xinxi = xinxi;
		this.unreadIcon = unreadIcon;
		this.adapter = adapter;
		voiceIconView = v;
		this.activity = activity;
		// Throws NumberFormatException if the session user id is not an integer string.
		this.mid = Integer.parseInt(UserSession.getInstance().getUserId());
		this.sendId = xinxi.getSendid();
	}

	private void downloadVoice(final String mediaId) {
		localFilePath = getLocalFilePath(mediaId);
		// The download runs only when the computed path is empty or the file is absent; otherwise
		// the path is cached and played at once.
		if (StringUtils.isNullOrEmpty(localFilePath) || !new File(localFilePath).exists()) {
			// The constructor argument is in milliseconds, so 30 * 1000 gives a 30 second timeout.
			final HttpUtils utils = new HttpUtils(30 * 1000);
			RequestCallBack<File> callBack = new RequestCallBack<File>() {

				@Override
				public void onFailure(HttpException error, String msg) {

					// Deletes any partial file, so the exists check will not take it for a
					// finished download next time.
					File file = new File(localFilePath);
					if (file.exists()) {
						file.delete();
					}
				}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					UserSession.getInstance().putCache(mediaId, localFilePath);
					// Another message may have started while this one downloaded.
					if (isPlaying) {
						currentPlayListener.stopPlayVoice();
					}
					playVoice(localFilePath);
				}

			};
			new Thread(new Runnable() {

				@Override
				public void run() {

					utils.download(mediaId, localFilePath, callBack);
				}
			}).start();
		} else {
			UserSession.getInstance().putCache(mediaId, localFilePath);
			playVoice(localFilePath);
		}
	}

	/**
	 * For example, a mediaId of "a/b/c.amr" maps to voiceDir + "/c.amr", while "c.amr" with no
	 * slash maps to mediaDir + "/c.amr".
	 */
	private String getLocalFilePath(final String mediaId) {
		if (mediaId.contains("/")) {
			return StorageManager.getInstance().getVoiceDir().getAbsolutePath() + "/" + mediaId.substring(mediaId.lastIndexOf("/") + 1);
		} else {
			return StorageManager.getInstance().getMediaDir().getAbsolutePath() + "/" + mediaId;
		}
	}

	private void showAnimation() {

		// 播放录音动画
		if (sendId == mid) {
			voiceIconView.setImageResource(R.anim.voice_to_icon);
		} else {
			voiceIconView.setImageResource(R.anim.voice_from_icon);
		}
		// The resources set above are animation lists, so the drawable can be cast to
		// AnimationDrawable and started.
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}

	@Override
	public void onClick(View view) {
		@SuppressWarnings("unused")
		String st = activity.getResources().getString(R.string.Is_download_voice_click_later);
		// A click on the row that is already playing acts as a stop toggle; a click on any other
		// row stops the current playback and goes on to play.
		if (isPlaying) {
			if (((ChatActivity) activity).playMsgId != null
					&& ((ChatActivity) activity).playMsgId.equals(String.valueOf(xinxi.getId()))) {
				currentPlayListener.stopPlayVoice();
				return;
			}
			currentPlayListener.stopPlayVoice();
		}
		final String mediaId = xinxi.getMediaId();
		// The UserSession cache maps the media id to a local path; a missing entry or a deleted
		// file leads to a download.
		this.localFilePath = UserSession.getInstance().getCache(mediaId);
		if (StringUtils.isNullOrEmpty(localFilePath) || !new File(localFilePath).exists()) {
			downloadVoice(mediaId);
		} else {
			playVoice(localFilePath);
		}
	}

	public void playVoice(String filePath) {
		if (!StringUtils.isNullOrEmpty(filePath)) {
			((ChatActivity) activity).playMsgId = String.valueOf(xinxi.getId());
			AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			mediaPlayer = new MediaPlayer();
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			try {
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
				// The completion handler releases the player and sets it to null before calling
				// stopPlayVoice, so that method skips stop and release on a player already freed.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
						mediaPlayer = null;
						stopPlayVoice(); // stop animation
					}

				});
				// The shared state is set only after prepare succeeds, so a failed file leaves the
				// previous state unchanged.
				isPlaying = true;
				currentPlayListener = this;
				mediaPlayer.start();
				showAnimation();

				// 如果是接收的消息
				if (sendId != mid) {
					if (unreadIcon != null && unreadIcon.getVisibility() == View.VISIBLE) {
						unreadIcon.setVisibility(View.INVISIBLE);

					}
				}
			} catch (Exception e) {
				mediaPlayer.release();
				mediaPlayer = null;
				((ChatActivity) activity).playMsgId = null;
			}
		}
	}

	public void stopPlayVoice() {
		// voiceAnimation is only set by showAnimation, so calling this before playback has started
		// throws NullPointerException.
		voiceAnimation.stop();
		if (sendId == mid) {
			voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
		} else {
			voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		isPlaying = false;
		((ChatActivity) activity).playMsgId = null;
		// Refreshes the list so that rows redraw with the playMsgId that was just cleared.
		adapter.notifyDataSetChanged();
	}
}
