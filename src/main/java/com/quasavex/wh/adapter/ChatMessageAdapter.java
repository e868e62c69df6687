/*
 * Shows one conversation's messages in a ListView, each row drawn from a Xinxi record kept in an
 * in-memory list. getView picks a layout through createItemView from the sender and getLeixing(),
 * caches that layout's child views in a ViewHolder, and sets the avatar. It then hands the row to
 * one bind method per kind (text, question, picture, voice, video) and fills in the timestamp.
 * Pictures and thumbnails come from the shared BitmapMemoryCache or a Volley request, and the view
 * is tagged with its URL so a late bitmap skips a recycled row. The add methods do not notify, so
 * callers refresh afterwards. The context must be an Activity, and several click handlers further
 * cast it to ChatActivity.
 */
package com.quasavex.wh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.ChatActivity;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.activity.ShowBigImage;
import com.quasavex.wh.activity.ShowVideoActivity;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.dialog.VipDialog;
import com.quasavex.wh.models.SearchMemberInfo;
import com.quasavex.wh.models.Wt;
import com.quasavex.wh.models.Xinxi;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.BitmapMemoryCache;
import com.quasavex.wh.utils.SmileUtils;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.TimeUtils;
import com.quasavex.wh.utils.UiUtils;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.widget.photoview.CircleImageView;
import com.quasavex.wh.widget.tagview.OnTagClickListener;
import com.quasavex.wh.widget.tagview.TagItem;
import com.quasavex.wh.widget.tagview.TagView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

public class ChatMessageAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Id of the other participant, sent as the "id" parameter when answering a question, parsed
	 * into the mid of the reply message, and opened when a received avatar is tapped.
	 */
	private String targetId;
	/**
	 * Profile of the other participant, used only for received-row avatars; while null those rows
	 * show the default icon.
	 */
	private SearchMemberInfo searchMemberInfo;
	private Map<String, Timer> timers = new Hashtable<String, Timer>();
	/**
	 * Adapter positions are indexes into this list: addMessage appends and addMessagesAtHead
	 * prepends.
	 */
	private List<Xinxi> messages = new ArrayList<Xinxi>();
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private ApiClient apiClient;

	/**
	 * The context is cast to Activity, so a non-Activity context throws ClassCastException here.
	 */
	public ChatMessageAdapter(Context context, String targetId) {
		this.targetId = targetId;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.activity = (Activity) context;
		apiClient = ApiClient.getInstance(context);
		imageLoader = VolleyManager.getInstance(context).getImageLoader();
	}

	/**
	 * Every sent message uses the single sent layout, whatever its kind. Received rows choose by
	 * getLeixing(): 0 is a question row when it has a positive question id and a non-empty answer
	 * list, otherwise plain text; 1 is picture, 2 voice, 3 video. Any other kind returns null.
	 */
	private View createItemView(final Xinxi xinxi,int position) {
		final int itemType = xinxi.getLeixing();
		// The session user id must be numeric text, or parseInt throws NumberFormatException.
		final int myUserId = Integer.parseInt(UserSession.getInstance()
				.getUserId());
		View view = null;
		if (xinxi.getSendid() == myUserId) {
			view = inflater.inflate(R.layout.row_sent_message, null);
		} else {
			if (itemType == 0) {
				if(xinxi.getZhaohuid() > 0 && xinxi.getWt() != null && !xinxi.getWt().isEmpty()){
					view = inflater.inflate(R.layout.row_received_question,
							null);
				}else{
					view = inflater.inflate(R.layout.row_received_message,
							null);
				}
			} else if (1 == itemType) {
				view = inflater.inflate(R.layout.row_received_picture, null);
			} else if (2 == itemType) {
				view = inflater.inflate(R.layout.row_received_voice, null);
			} else if (3 == itemType) {
				view = inflater.inflate(R.layout.row_received_video, null);
			}
		}
		return view;
	}

	/**
	 * The cache is keyed by the raw picture URL, but the download goes to
	 * apiClient.tomedia(picUrl). A cache hit is shown at once, and a miss is fetched
	 * asynchronously with no downscaling (width and height 0). Errors are ignored, so the view
	 * keeps whatever drawable it already had.
	 */
	private void loadPictureInto(final ImageView imageView, final Xinxi xinxi) {
		final String picUrl = xinxi.getPicurl();

		Bitmap cacheBitmap = BitmapMemoryCache.getInstance().getBitmap(picUrl);
		if (cacheBitmap != null) {
			imageView.setImageBitmap(cacheBitmap);
		} else {

			String thumbUrl = apiClient.tomedia(picUrl);
			ImageRequest ir = new ImageRequest(thumbUrl,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(final Bitmap response) {
							if (response != null) {
								BitmapMemoryCache.getInstance().putBitmap(
										picUrl, response);
								// bindVideoMessage tags the view with the picture url it binds.
								if (picUrl.equals(imageView.getTag())) {
									imageView.setImageBitmap(response);
								}
							}
						}
					}, 0, 0, ImageView.ScaleType.CENTER_CROP,
					Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError e) {

						}
					});

			// Volley hands the response to the listener on the main thread, so the listener can
			// touch the ImageView directly.
			VolleyManager.getInstance(context).getRequestQueue().add(ir);

		}
		// The click handler is attached even while the bitmap is still loading, so the thumbnail
		// can be tapped before it appears.
		imageView.setClickable(true);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an ltlx() value of 2 starts playback, passing the video URL from
				// getContent(). Any other value shows the VIP dialog instead.
				int ltlx = ((ChatActivity) activity).ltlx();
				if (2 == ltlx) {
					Intent intent = new Intent(activity,
							ShowVideoActivity.class);
					intent.putExtra("remotepath", xinxi.getContent());
					activity.startActivity(intent);
				} else {
					VipDialog.getInstance()
							.setActivity(activity)
							.setTitle(
									activity.getString(R.string.str_open_vip_see_video))
							.show(false);
				}

			}
		});
	}

	/**
	 * Replaces @@...@@ placeholder tokens with fixed phrases and then displays the text. The call
	 * tokens (END_CALL, REJECT_CALL, REJECT_RECV_CALL, NOT_ANSWER, NOT_DIAL_UP) get mirrored
	 * wording for sent and received messages, so each side reads the event from the local user's
	 * point of view. Tokens that are absent leave the text unchanged. getContent() must be
	 * non-null, since contains() is called on it.
	 */
	private void bindTextMessage(Xinxi xinxi, final ViewHolder holder,
			final int position) {
		final int myUserId = Integer.parseInt(UserSession.getInstance()
				.getUserId());
		// Only sex values 1 and 2 are handled below; for any other value the XH_ZUANSHI and
		// ZUANSHI_NOT_ENOUGH tokens stay in the text unreplaced.
		int myUserSex = UserSession.getInstance().getSex();
		if (xinxi.getSendid() == myUserId) {

			String contentStr = xinxi.getContent();

			// Unlike the call tokens, this replacement depends only on the user's sex and is the
			// same for sent and received messages.
			if (contentStr.contains("@@XH_ZUANSHI@@")) {
				if (1 == myUserSex) {
					contentStr = contentStr.replace("@@XH_ZUANSHI@@",
							"消耗了您");
				} else if (2 == myUserSex) {
					contentStr = contentStr.replace("@@XH_ZUANSHI@@",
							"您收入了");
				}
			}

			if (contentStr.contains("@@END_CALL@@")) {

				contentStr = contentStr.replace("@@END_CALL@@",
						"对方挂断了您");

			}

			if (contentStr.contains("@@REJECT_CALL@@")) {
				contentStr = contentStr.replace("@@REJECT_CALL@@",
						"您取消了拨打");

			}

			if (contentStr.contains("@@REJECT_RECV_CALL@@")) {
				contentStr = contentStr.replace("@@REJECT_RECV_CALL@@",
						"对方拒绝了您");

			}

			if (contentStr.contains("@@NOT_ANSWER@@")) {
				contentStr = contentStr.replace("@@NOT_ANSWER@@",
						"对方未接听您");

			}
			if (contentStr.contains("@@ZUANSHI_NOT_ENOUGH@@")) {
				if (1 == myUserSex) {
					contentStr = contentStr.replace(
							"@@ZUANSHI_NOT_ENOUGH@@", "您");
				} else if (2 == myUserSex) {
					contentStr = contentStr.replace(
							"@@ZUANSHI_NOT_ENOUGH@@", "对方");
				}
			}

			if (contentStr.contains("@@NOT_DIAL_UP@@")) {

				contentStr = contentStr.replace("@@NOT_DIAL_UP@@",
						"电话未拨通");

			}
			
			setMessageText(xinxi, contentStr, holder, position);
		} else {

			String contentStr = xinxi.getContent();

			// Only received messages substitute @@addr@@, using the city from the current session.
			if (contentStr.contains("@@addr@@")) {
				contentStr = contentStr.replace("@@addr@@",
						UserSession.getInstance().getCity());
			}

			if (contentStr.contains("@@XH_ZUANSHI@@")) {
				if (1 == myUserSex) {
					contentStr = contentStr.replace("@@XH_ZUANSHI@@",
							"消耗了您");
				} else if (2 == myUserSex) {
					contentStr = contentStr.replace("@@XH_ZUANSHI@@",
							"您收入了");
				}
			}

			if (contentStr.contains("@@END_CALL@@")) {
				contentStr = contentStr.replace("@@END_CALL@@",
						"您挂断了对方");
			}

			if (contentStr.contains("@@REJECT_CALL@@")) {
				contentStr = contentStr.replace("@@REJECT_CALL@@",
						"对方取消了");

			}

			if (contentStr.contains("@@REJECT_RECV_CALL@@")) {
				contentStr = contentStr.replace("@@REJECT_RECV_CALL@@",
						"您拒绝了对方");

			}

			if (contentStr.contains("@@NOT_ANSWER@@")) {
				contentStr = contentStr.replace("@@NOT_ANSWER@@",
						"您未接听对方");

			}

			if (contentStr.contains("@@ZUANSHI_NOT_ENOUGH@@")) {
				if (1 == myUserSex) {
					contentStr = contentStr.replace(
							"@@ZUANSHI_NOT_ENOUGH@@", "您");
				} else if (2 == myUserSex) {
					contentStr = contentStr.replace(
							"@@ZUANSHI_NOT_ENOUGH@@", "对方");
				}
			}

			if (contentStr.contains("@@NOT_DIAL_UP@@")) {

				contentStr = contentStr.replace("@@NOT_DIAL_UP@@",
						"您有一个未接来电");

			}
			// tipLayout is touched only on received text rows; sent rows leave it as inflated.
			holder.tipLayout.setVisibility(View.GONE);

			setMessageText(xinxi, contentStr, holder, position);

		}
	}

	/**
	 * Only received pictures are bound here. For a sent picture this method does nothing beyond
	 * tagging the progress bar with the row position.
	 */
	private void bindPictureMessage(final Xinxi xinxi, final ViewHolder holder,
			final int position, View convertView) {
		holder.progressBar.setTag(position);
		final int myUserId = Integer.parseInt(UserSession.getInstance()
				.getUserId());
		if (xinxi.getSendid() != myUserId) {
			// Received pictures have no upload state, so the progress bar and percentage text are
			// hidden.
			holder.progressBar.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			// The placeholder is set before the cache lookup, so a recycled row never shows the
			// previous message's picture while the new one loads.
			holder.pictureView.setImageResource(R.drawable.default_image);
			final String picUrl = xinxi.getPicurl();
			// Tagged with picUrl, so a late bitmap is not set on a row recycled for another message.
			holder.pictureView.setTag(picUrl);
			Bitmap cacheBitmap = BitmapMemoryCache.getInstance().getBitmap(
					picUrl);
			if (cacheBitmap != null) {
				holder.pictureView.setImageBitmap(cacheBitmap);
			} else {
				// This path requests the raw picUrl as is, without tomedia, and fits it with
				// FIT_CENTER; loadPictureInto converts the URL and crops instead.
				ImageRequest ir = new ImageRequest(picUrl,
						new Response.Listener<Bitmap>() {
							@Override
							public void onResponse(final Bitmap response) {
								if (response != null) {
									BitmapMemoryCache.getInstance().putBitmap(
											picUrl, response);
									if (picUrl.equals(holder.pictureView.getTag())) {
										holder.pictureView.setImageBitmap(response);
									}
								}
							}
						}, 0, 0, ImageView.ScaleType.FIT_CENTER,
						Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError e) {

							}
						});

				VolleyManager.getInstance(context).getRequestQueue().add(ir);
			}
			holder.pictureView.setClickable(true);
			holder.pictureView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Tapping opens the full-size viewer with the same raw URL that was used for
					// the thumbnail.
					Intent intent = new Intent(activity, ShowBigImage.class);
					intent.putExtra("remotepath", picUrl);
					activity.startActivity(intent);
				}
			});
		}
	}

	private void setMessageText(Xinxi msg, String txt, ViewHolder holder,
			int position) {
		// SmileUtils turns the text into a Spannable; BufferType.SPANNABLE keeps its spans when
		// the TextView stores it.
		Spannable span = SmileUtils.getSmiledText(context, txt);
		holder.contentText.setText(span, TextView.BufferType.SPANNABLE);
		final int myUserId = Integer.parseInt(UserSession.getInstance()
				.getUserId());
		if (msg.getSendid() == myUserId) {
		}
	}

	/**
	 * Shows the question text, and for a received question also its answers as tappable tags. A
	 * tap posts the chosen answer to the server and updates the list from the reply.
	 */
	private void bindQuestionMessage(final Xinxi xinxi, final ViewHolder holder,
			final int position) {

		Spannable span = SmileUtils.getSmiledText(context, xinxi.getContent());
		holder.contentText.setText(span, TextView.BufferType.SPANNABLE);
		final int myUserId = Integer.parseInt(UserSession.getInstance()
				.getUserId());
		if (xinxi.getSendid() != myUserId) {
			// received question: offer its answers as clickable tags
			if (xinxi.getZhaohuid() <= 0 || xinxi.getWt() == null
					|| xinxi.getWt().isEmpty()) {
				// Hides the tag row and the hint when the message has no question id or no
				// answers.
				holder.tagLayout.setVisibility(View.GONE);
				holder.questionTip.setVisibility(View.GONE);
			} else {
				holder.questionTip.setVisibility(View.VISIBLE);
				holder.tagLayout.setVisibility(View.VISIBLE);
				holder.tagLayout.setTagWidth(130);
				holder.tagLayout.setSingleLine(true);
				// The TagView belongs to a recycled holder, so the tags left from the last bound
				// question are removed before the new ones are added.
				holder.tagLayout.removeAllTags();
				List<Wt> wtList = xinxi.getWt();
				int wt_count = wtList.size();
				for (int i = 0; i < wt_count; i++) {
					Wt wt = wtList.get(i);
					// Each tag carries the answer's id, which the click handler below sends back
					// as "ansid".
					TagItem item = new TagItem(wt.getId(), wt.getName());
					item.textSize = 14f;
					item.backgroundColor = Color.parseColor("#FD6B8F");
					item.textColor = Color.parseColor("#FFFFFF");
					item.style = 1;
					item.borderColor = item.backgroundColor;
					holder.tagLayout.add(item);
				}
				holder.tagLayout.refresh();
				holder.tagLayout.setOnTagClickListener(new OnTagClickListener() {

					@Override
					public void onTagClick(TagItem tag, int tagIndex) {
						int questionId = xinxi.getZhaohuid();
						int ansid = tag.id;
						String myUserId = UserSession.getInstance().getUserId();
						Map<String, String> params = new HashMap<String, String>();
						params.put("mid", myUserId);
						params.put("op", "ans");
						params.put("id", targetId);
						params.put("wtid", String.valueOf(questionId));
						params.put("ansid", String.valueOf(ansid));
						JSONObject resObj = null;
						try {
							// MatchApi.handleMessage is called directly inside the click handler,
							// and its JSONObject result is used right away. A reply missing "r" or
							// "status", or carrying any other code pair, is silently ignored.
							resObj = MatchApi.handleMessage(params);
							if (resObj != null && resObj.has("r")
									&& resObj.has("status")) {

								int rcode = resObj.getInt("r");
								int statuscode = resObj.getInt("status");
								// For example, a reply with r 0, status 20008, data "ok" and time
								// 1700000000 adds a sent text message "ok" with that creation time
								// in seconds.
								if (rcode == 0
										&& 20008 == statuscode) {
									Xinxi textMessage = new Xinxi();
									// The local user is set as sender, so the new message takes
									// the sent-text view type (1) and appears at the end of the
									// list.
									textMessage.setSendid(Integer
											.parseInt(myUserId));
									textMessage.setMid(Integer
											.parseInt(targetId));
									textMessage.setType(0);
									textMessage.setLeixing(0);
									textMessage
											.setContent(resObj
													.getString("data"));
									textMessage.setCreatetime(resObj
											.getInt("time"));
									addMessage(textMessage);
									// Emptying this question's answer list makes getItemViewType
									// return 0 for it, so on refresh the row is redrawn as plain
									// received text with no tags.
									messages.get(position).getWt().clear();
									((ChatActivity) activity).refresh(true);
								} else if (-1 == rcode
										&& 20007 == statuscode) {
									// For r -1 with status 20007, the server's own "msg" text is
									// shown to the user.
									UiUtils.showToast(
											activity,
											resObj.getString("msg"));
								}
							}
						} catch (Exception e) {
							// Any exception, including a JSON field missing from a success reply,
							// is reported as a network error.
							UiUtils.showToast(activity, R.string.str_err_network);
						}

					}
				});

			}

		}

	}

	/**
	 * The download button is reset on every bind. Only received videos get a thumbnail, and it is
	 * loaded only when both the thumbnail URL and the video URL are non-empty; otherwise the
	 * placeholder stays and loadPictureInto never attaches its play handler.
	 */
	private void bindVideoMessage(Xinxi xinxi, ViewHolder holder,
			int position, View convertView) {
		String picUrl = xinxi.getPicurl();
		String videoUrl = xinxi.getContent();
		final int myUserId = Integer.parseInt(UserSession.getInstance()
				.getUserId());
		holder.downloadButton.setImageResource(R.drawable.video_download_btn_nor);
		if (xinxi.getSendid() != myUserId) {
			holder.pictureView.setImageResource(R.drawable.default_image);
			// Tagged with picUrl, so a late thumbnail is not set on a row recycled for another message.
			holder.pictureView.setTag(picUrl);
			if (!StringUtils.isNullOrEmpty(picUrl)
					&& !StringUtils.isNullOrEmpty(videoUrl)) {
				loadPictureInto(holder.pictureView, xinxi);
			}
		}

	}

	/**
	 * Shows the voice bubble in one of two states. A new VoicePlayClickListener is attached on
	 * each bind, and it receives this adapter and the row's icon views.
	 */
	private void bindVoiceMessage(Xinxi xinxi, ViewHolder holder,
			int position, View convertView) {
		
		xinxi.getMediaId();
		final int myUserId = Integer.parseInt(UserSession.getInstance()
				.getUserId());

		holder.contentText.setVisibility(View.INVISIBLE);
		View.OnClickListener listener = new VoicePlayClickListener(xinxi,
				holder.pictureView, holder.unreadIcon, this, activity);
		holder.pictureView.setOnClickListener(listener);

		// The animation is shown only when ChatActivity's playMsgId matches this message's id and
		// the static VoicePlayClickListener.isPlaying is set. That way a row scrolled off and back
		// during playback shows the animation again.
		if (((ChatActivity) activity).playMsgId != null
				&& ((ChatActivity) activity).playMsgId.equals(String.valueOf(xinxi.getId()))
				&& VoicePlayClickListener.isPlaying) {
			if (xinxi.getSendid() == myUserId) {
				holder.pictureView.setImageResource(R.anim.voice_to_icon);
			} else {
				holder.pictureView.setImageResource(R.anim.voice_from_icon);
			}
			// The cast relies on the voice_to_icon and voice_from_icon resources inflating to an
			// AnimationDrawable; any other drawable type makes it throw ClassCastException.
			AnimationDrawable voiceAnimation = (AnimationDrawable) holder.pictureView
					.getDrawable();
			voiceAnimation.start();
		} else {
			if (xinxi.getSendid() == myUserId) {
				holder.pictureView
						.setImageResource(R.drawable.chatto_voice_playing);
			} else {
				holder.pictureView
						.setImageResource(R.drawable.chatfrom_voice_playing);
			}
		}

		if (xinxi.getSendid() != myUserId) {

			// Received voice rows always hide the unread marker and the progress bar here.
			holder.unreadIcon.setVisibility(View.INVISIBLE);
			holder.progressBar.setVisibility(View.INVISIBLE);

		}

	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
	 */
	public Xinxi getMessageAt(int position) {
		return this.messages.get(position);
	}

	/**
	 * Unlike the add methods, this notifies at once. It also clears the profile, so received
	 * avatars fall back to the default icon until setSearchMemberInfo is called again.
	 */
	public void clearMessages() {
		this.messages.clear();
		this.searchMemberInfo = null;
		this.notifyDataSetChanged();
	}

	/**
	 * Does not notify; rows already drawn keep their avatar until they are next bound.
	 */
	public void setSearchMemberInfo(SearchMemberInfo member) {
		this.searchMemberInfo = member;
	}

	/**
	 * Neither add method notifies the list. The caller must call refresh() or
	 * notifyDataSetChanged() afterwards.
	 */
	public void addMessage(Xinxi msg) {
		this.messages.add(msg);
	}

	/**
	 * Inserts the batch at index 0 in its given order, which moves every existing message down by
	 * msgs.size() positions. A null or empty list is ignored.
	 */
	public void addMessagesAtHead(List<Xinxi> msgs) {
		if (msgs != null && !msgs.isEmpty()) {
			this.messages.addAll(0, msgs);
		}
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getMessageAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever messages are prepended.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must be greater than every value returned by getItemViewType; the values used are 0, 1,
		// 2, 5, 6, 7, 8, 9 and 17.
		return 18;
	}

	/**
	 * Rows are recycled only between positions of the same type, and getView relies on that to
	 * reuse a holder whose fields fit the message kind. For example, a sent picture (leixing 1)
	 * gives 2, and a received question gives 17.
	 */
	@Override
	public int getItemViewType(int position) {
		Xinxi msg = messages.get(position);
		int leixing = msg.getLeixing();
		int myUserId = Integer
				.parseInt(UserSession.getInstance().getUserId());

		// All sent messages share one layout in createItemView, but getView fills the holder per
		// getLeixing(), so each kind has its own type: 1 text, 2 picture, 6 voice, 8 video.
		if (msg.getSendid() == myUserId) {
			// Sent text, and any sent kind other than 1 to 3, gives 1.
			return leixing == 1 ? 2 : leixing == 2 ? 6 : leixing == 3 ? 8 : 1;
		} else {
			if (leixing == 0) {
				// received message
				if(msg.getZhaohuid() > 0 && msg.getWt() != null && !msg.getWt().isEmpty()){
					return 17;
				}else{
					return 0;
				}
			} else if (1 == leixing) {
				// received picture
				return 5;
			} else if (2 == leixing) {
				// received voice
				return 7;
			} else if (3 == leixing) {
				// received video
				return 9;
			}
		}
		// -1 is AdapterView's ignore type, so rows of an unknown received kind are never recycled.
		return -1;
	}

	/**
	 * A new row is inflated and its holder filled by looking up ids for its kind. A recycled row
	 * has the same type, so its stored holder already matches. The avatar is then set up by sender
	 * and the kind's bind method runs, followed by the timestamp.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Xinxi xinxi = this.getMessageAt(position);
		final int myUserId = Integer.parseInt(UserSession.getInstance()
				.getUserId());
		final int senderId = xinxi.getSendid();
		final int itemType = xinxi.getLeixing();
		ViewHolder holder = null;
		// The lookup ids depend only on getLeixing(), so sent and received rows of one kind search
		// their own layout for the same ids.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.createItemView(xinxi,position);
			if (convertView != null) {
				if (itemType == 0) {
					// A failed cast is swallowed here, leaving the remaining holder fields null.
					try {
						holder.progressBar = (ProgressBar) convertView
								.findViewById(R.id.pb_sending);
						holder.statusIcon = (ImageView) convertView
								.findViewById(R.id.msg_status);
						holder.avatar = (NetworkImageView) convertView
								.findViewById(R.id.iv_userhead);
						holder.authBadge = (CircleImageView) convertView
								.findViewById(R.id.iv_userhead_auth);
						holder.stateText = (TextView) convertView
								.findViewById(R.id.tv_state);
						holder.contentText = (TextView) convertView
								.findViewById(R.id.tv_chatcontent);
						holder.userIdText = (TextView) convertView
								.findViewById(R.id.tv_userid);
						holder.tipLayout = (LinearLayout) convertView
								.findViewById(R.id.layout_message_tip);
					} catch (Exception e) {
					}
					
					// The tag row and hint exist only in the question layout. These fields stay
					// null in plain text holders, which never reach bindQuestionMessage.
					if(xinxi.getZhaohuid() > 0 && xinxi.getWt() != null && !xinxi.getWt().isEmpty()){
						holder.tagLayout = (TagView) convertView
								.findViewById(R.id.tag_view);
						holder.questionTip = (TextView) convertView
								.findViewById(R.id.tv_question_tip);
					}
				} else if (1 == itemType) {
					try {
						holder.pictureView = (ImageView) convertView
								.findViewById(R.id.iv_sendPicture);
						holder.avatar = (NetworkImageView) convertView
								.findViewById(R.id.iv_userhead);
						holder.authBadge = (CircleImageView) convertView
								.findViewById(R.id.iv_userhead_auth);
						holder.stateText = (TextView) convertView
								.findViewById(R.id.tv_state);
						holder.contentText = (TextView) convertView
								.findViewById(R.id.percentage);
						holder.progressBar = (ProgressBar) convertView
								.findViewById(R.id.progressBar);
						holder.statusIcon = (ImageView) convertView
								.findViewById(R.id.msg_status);
						holder.userIdText = (TextView) convertView
								.findViewById(R.id.tv_userid);
					} catch (Exception e) {
					}

				} else if (2 == itemType) {
					try {
						holder.pictureView = (ImageView) convertView
								.findViewById(R.id.iv_voice);
						holder.avatar = (NetworkImageView) convertView
								.findViewById(R.id.iv_userhead);
						holder.authBadge = (CircleImageView) convertView
								.findViewById(R.id.iv_userhead_auth);
						holder.stateText = (TextView) convertView
								.findViewById(R.id.tv_state);
						holder.contentText = (TextView) convertView
								.findViewById(R.id.tv_length);
						holder.progressBar = (ProgressBar) convertView
								.findViewById(R.id.pb_sending);
						holder.statusIcon = (ImageView) convertView
								.findViewById(R.id.msg_status);
						holder.userIdText = (TextView) convertView
								.findViewById(R.id.tv_userid);
						holder.unreadIcon = (ImageView) convertView
								.findViewById(R.id.iv_unread_voice);
					} catch (Exception e) {
					}
				} else if (3 == itemType) {
					try {
						holder.pictureView = (ImageView) convertView
								.findViewById(R.id.chatting_content_iv);
						holder.avatar = (NetworkImageView) convertView
								.findViewById(R.id.iv_userhead);
						holder.authBadge = (CircleImageView) convertView
								.findViewById(R.id.iv_userhead_auth);
						holder.stateText = (TextView) convertView
								.findViewById(R.id.tv_state);
						holder.contentText = (TextView) convertView
								.findViewById(R.id.percentage);
						holder.progressBar = (ProgressBar) convertView
								.findViewById(R.id.progressBar);
						holder.statusIcon = (ImageView) convertView
								.findViewById(R.id.msg_status);
						holder.sizeText = (TextView) convertView
								.findViewById(R.id.chatting_size_iv);
						holder.lengthText = (TextView) convertView
								.findViewById(R.id.chatting_length_iv);
						holder.downloadButton = (ImageView) convertView
								.findViewById(R.id.chatting_status_btn);
						holder.statusContainer = (LinearLayout) convertView
								.findViewById(R.id.container_status_btn);
						holder.userIdText = (TextView) convertView
								.findViewById(R.id.tv_userid);
					} catch (Exception e) {
					}
				}

				// The holder is stored on the row so that a recycled convertView can skip the
				// findViewById lookups.
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder != null) {

			if (senderId == myUserId) {
				// Tapping your own avatar opens MainActivity with the view_myspace action.
				// FLAG_ACTIVITY_NEW_TASK is set because the intent is started from the stored
				// context.
				holder.avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MainActivity.class);
						intent.setAction("view_myspace");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
				String face = UserSession.getInstance().getFace();
				if (!StringUtils.isNullOrEmpty(face)) {
					UserSession.getInstance().getSex();
					UserSession.getInstance().isReady();
					int faceOk = UserSession.getInstance().getFaceOk();

					// Only face status 0 or 3 shows the badge and a review-status label; any other
					// value leaves their visibility as it already was.
					if (0 == faceOk) {
						holder.authBadge.setVisibility(View.VISIBLE);
						holder.stateText.setVisibility(View.VISIBLE);
						holder.stateText.setText("审核中");
					} else if (3 == faceOk) {
						holder.authBadge.setVisibility(View.VISIBLE);
						holder.stateText.setVisibility(View.VISIBLE);
						holder.stateText.setText("审核拒绝");
					}

					holder.avatar.setImageUrl(face, imageLoader);
				} else {
					holder.avatar.setImageResource(R.drawable.user_icon_default);
				}
				// These two views are looked up again on every bind of a sent row, rather than
				// once when the holder is created.
				holder.ackText = (TextView) convertView
						.findViewById(R.id.tv_ack);
				holder.deliveredText = (TextView) convertView
						.findViewById(R.id.tv_delivered);
			} else {

				// Sender id 0 gets a fixed remote thumbnail and no click listener.
				if (0 == senderId) {
					holder.avatar
							.setImageUrl(
									"http://images.example/addons/jy_ppp/images/adminthumb.png",
									imageLoader);
				} else {

					if (searchMemberInfo != null) {

						String face = searchMemberInfo.getFace();
						if (!StringUtils.isNullOrEmpty(face)) {
							// The other participant's face is resolved through tomedia together
							// with their sex.
							holder.avatar
									.setImageUrl(
											apiClient.tomedia(face,
													searchMemberInfo.getSex()),
											imageLoader);
						} else {
							holder.avatar
									.setImageResource(R.drawable.user_icon_default);
						}

					} else {
						holder.avatar
								.setImageResource(R.drawable.user_icon_default);
					}
					// The tap always opens targetId's detail page, since every non-zero received
					// sender in this adapter is taken to be the conversation target.
					holder.avatar.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							AreaUtils.openUserDetail(context, targetId, false);
						}
					});
				}

			}
			switch (itemType) {
			case 0:
				// textMessage
				if(xinxi.getZhaohuid() > 0 && xinxi.getWt() != null && !xinxi.getWt().isEmpty()){
					bindQuestionMessage(xinxi, holder, position);
				}else{
					bindTextMessage(xinxi, holder, position);
				}
				break;
			case 1:
				bindPictureMessage(xinxi, holder, position, convertView);
				break;
			case 2:
				bindVoiceMessage(xinxi, holder, position, convertView);
				break;
			case 3:
				bindVideoMessage(xinxi, holder, position, convertView);
				break;
			default:
				break;
			}

			TextView timestampView = (TextView) convertView
					.findViewById(R.id.timestamp);
			// createtime is in seconds. Multiplying by 1000L promotes the product to long; for
			// 1700000000 the result, 1700000000000, would overflow an int.
			Date date = new Date(xinxi.getCreatetime() * 1000L);
			String timeStamp = TimeUtils.formatChatTime(date);
			timestampView.setText(timeStamp);
			timestampView.setVisibility(View.VISIBLE);

		}
		return convertView;
	}

	/**
	 * Cache of one row's child views. Which fields get filled depends on the message kind the row
	 * was created for; the rest stay null.
	 */
	public static class ViewHolder {

		ProgressBar progressBar;
		TextView contentText;
		ImageView statusIcon;
		ImageView pictureView;
		NetworkImageView avatar;
		CircleImageView authBadge;
		TextView stateText;
		TextView userIdText;
		ImageView unreadIcon;
		TextView ackText;
		TextView deliveredText;
		TextView sizeText;
		TextView lengthText;
		ImageView downloadButton;
		LinearLayout statusContainer;
		TagView tagLayout;
		TextView questionTip;
		LinearLayout tipLayout;
	}

}
