package com.quasavex.wh.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.ActionBarFragment;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.fragment.dialog.VipDialog;
import com.quasavex.wh.models.Comment;
import com.quasavex.wh.models.UserVideo;
import com.quasavex.wh.models.Video;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.TimeUtils;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.widget.CircleNetworkImageView;
import com.quasavex.wh.widget.ExpandListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@ContentView(R.layout.activity_uservideos)
public class UserVideosActivity extends BaseFragmentActivity {
    private ActionBarFragment mActionBarFragment;
    @ViewInject(R.id.my_list_video)
    private PullToRefreshListView videoListView;
    private VideoAdapter videoListAdapter;
    private ImageLoader imageLoader;
    private ApiClient mApiClient;
    private UserVideo userVideo = new UserVideo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        imageLoader = VolleyManager.getInstance(this).getImageLoader();
        mApiClient = ApiClient.getInstance(this);
        // The action bar fragment comes from the injected layout, so this lookup must follow
        // inject.
        mActionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        mActionBarFragment.setTitle("Ta的私房视频");
        mActionBarFragment.setLeftImage(R.drawable.ea, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final String id = getIntent().getStringExtra("id");
        // Without an id no adapter is set and nothing is requested, so the list stays empty.
        if (StringUtils.isNullOrEmpty(id)) {
            return;
        }
        videoListAdapter = new VideoAdapter(this);
        videoListView.setMode(PullToRefreshBase.Mode.BOTH);
        // A pull at either end reloads the whole list, which op=video returns in one piece.
        videoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fillData(id);
                videoListView.onRefreshComplete();
            }
        });
        videoListView.setAdapter(videoListAdapter);
        fillData(id);
    }

    // 填充ListView数据
    private void fillData(String id) {
        // Dismissed in finally, so every early return and every exception closes the dialog.
        CustomProgressDialog dialog = CustomProgressDialog.showDialog(this, getString(R.string.loading_text));
        // 请求消息
        String myid = UserSession.getInstance().getUserId();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("mid", myid);
        paramMap.put("id", id);
        paramMap.put("op", "video");
        // 处理结果
        try {
            JSONObject result = MatchApi.getChatDetail(paramMap);
            // A result is used only when "r" exists and equals 0 and a "video" object is present.
            // Anything else leaves the list empty.
            if (null == result || !result.has("r") || result.getInt("r") != 0 || !result.has("video")) {
                return;
            }
            String dataStr = result.getJSONObject("video").toString();
            Gson gson = new Gson();
            // This one object supplies the avatar, nickname, age and date for every row.
            userVideo = new UserVideo();
            userVideo = gson.fromJson(dataStr, UserVideo.class);
            // Returning here adds no rows, so getView never reads the null userVideo.
            if (null == userVideo) {
                return;
            }
            List<Video> videos = userVideo.getVideos();
            // A reload replaces the rows instead of listing them twice.
            videoListAdapter.videos.clear();
            videoListAdapter.addVideos(videos);
        } catch (Exception e) {
        } finally {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    // 私房视频适配器
    private class VideoAdapter extends BaseAdapter {
        /**
         * Holds its own list. The constructor and addVideos copy elements in, so later changes to
         * a caller's list do not show up.
         */
        private List<Video> videos = new ArrayList<Video>();
        private Context context;
        private LayoutInflater inflater = null;

        public VideoAdapter(Context context) {
            this(context, null);
        }

        public VideoAdapter(Context context, List<Video> videos) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.videos.clear();
            if (null != videos && !videos.isEmpty()) {
                this.videos.addAll(videos);
            }
        }

        public Video getVideo(int index) {
            return videos.get(index);
        }

        public void refresh() {
            this.notifyDataSetChanged();
        }

        /**
         * Null or empty input adds nothing but still notifies the list.
         */
        public void addVideos(List<Video> videos) {
            if (null != videos && !videos.isEmpty()) {
                this.videos.addAll(videos);
            }
            refresh();
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return getVideo(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final VideoViewHolder videoViewHolder;
            View currentView = null;
            // A new row is inflated only when there is no recycled view. Its holder is kept in the
            // tag and read back on reuse.
            if (convertView == null) {
                currentView = inflater.inflate(R.layout.item_list_uservideos, null);
                videoViewHolder = new VideoViewHolder();
                videoViewHolder.avatarView = (CircleNetworkImageView) currentView.findViewById(R.id.dvhead);
                videoViewHolder.nicknameView = (TextView) currentView.findViewById(R.id.dvNicheng);
                videoViewHolder.cityAgeView = (TextView) currentView.findViewById(R.id.dvCityAge);
                videoViewHolder.sendTimeView = (TextView) currentView.findViewById(R.id.dvSendTime);
                videoViewHolder.titleView = (TextView) currentView.findViewById(R.id.dvTitle);
                videoViewHolder.videoPicView = (NetworkImageView) currentView.findViewById(R.id.dvVideoPic);
                videoViewHolder.descView = (TextView) currentView.findViewById(R.id.dvDes);
                videoViewHolder.commentListView = (ExpandListView) currentView.findViewById(R.id.list_talks);
                videoViewHolder.unlockButton = (TextView) currentView.findViewById(R.id.dvlockBt);
                videoViewHolder.commentButton = (TextView) currentView.findViewById(R.id.dvcomBt);
                currentView.setTag(videoViewHolder);
            } else {
                currentView = convertView;
                videoViewHolder = (VideoViewHolder) currentView.getTag();
            }
            // 填充用户信息
            int sex = userVideo.getSex();
            String photoUrl = userVideo.getAvatar();
            videoViewHolder.avatarView.setImageUrl(mApiClient.tomedia(photoUrl, sex), imageLoader);
            videoViewHolder.nicknameView.setText(userVideo.getNicheng());
            // The city comes from the session, while the age comes from userVideo.
            String cityName = UserSession.getInstance().getCity();
            // Birth and creation times are in seconds. Multiplying by 1000L keeps the product in a
            // long: 1,500,000,000 s times 1000 far exceeds the int limit of 2,147,483,647.
            String ageStr = TimeUtils.getAgeFromMillis(userVideo.getBrith() * 1000L)
                    + context.getString(R.string.age_unit);
            videoViewHolder.cityAgeView.setText(cityName + "·" + ageStr);
            videoViewHolder.sendTimeView.setText(TimeUtils.formatTime(userVideo.getCreatetime() * 1000L, "yyyy年MM月dd日"));
            // 填充视频信息
            Video video = getVideo(position);
            videoViewHolder.titleView.setText(video.getTitle());
            videoViewHolder.videoPicView.setImageUrl(video.getPicurl(), imageLoader);
            // For example, 12 unlocks and 30 flowers give "12人查看了该视频，获取了30朵鲜花".
            String videoDes = video.getJiesuo_num() + "人查看了该视频，获取了" + video.getXianhua_num() + "朵鲜花";
            videoViewHolder.descView.setText(videoDes);
            // 评论列表
            CommentAdapter commentListAdapter = new CommentAdapter(context, video.getComments());
            videoViewHolder.commentListView.setAdapter(commentListAdapter);
            videoViewHolder.unlockButton.setText(String.valueOf(video.getJiesuo_num()));
            videoViewHolder.commentButton.setText(String.valueOf(video.getComment_num()));

            // Listeners are set again on every bind. All three only open the VIP dialog and do not
            // depend on position.
            videoViewHolder.videoPicView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VipDialog.getInstance().setActivity(UserVideosActivity.this)
                            .setTitle(getString(R.string.str_open_vip_see_personal_video))
                            .show(false);

                }
            });

            videoViewHolder.unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipDialog.getInstance().setActivity(UserVideosActivity.this)
                            .setTitle(getString(R.string.str_open_vip_see_personal_video))
                            .show(false);

                }
            });
            videoViewHolder.commentButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    VipDialog.getInstance().setActivity(UserVideosActivity.this)
                            .setTitle(getString(R.string.str_open_vip_comment_personal_video))
                            .show(false);

                }
            });
            return currentView;
        }

        class VideoViewHolder {
            CircleNetworkImageView avatarView;
            TextView nicknameView;
            TextView cityAgeView;
            TextView sendTimeView;
            TextView titleView;
            NetworkImageView videoPicView;
            TextView descView;
            ExpandListView commentListView;
            TextView unlockButton;
            TextView commentButton;
        }
    }

    // 评论适配器
    private class CommentAdapter extends BaseAdapter {
        private List<Comment> comments = new ArrayList<Comment>();
        private Context context;
        private LayoutInflater inflater = null;

        public CommentAdapter(Context context, List<Comment> comments) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.comments.clear();
            if (null != comments && !comments.isEmpty()) {
                this.comments.addAll(comments);
            }
        }

        public Comment getComment(int index) {
            return comments.get(index);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return getComment(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentViewHolder viewHolder;
            View currentView = null;
            if (convertView == null) {
                currentView = inflater.inflate(R.layout.item_list_talks, null);
                viewHolder = new CommentViewHolder();
                viewHolder.commentText = (TextView) currentView.findViewById(R.id.tv_comment);
                currentView.setTag(viewHolder);
            } else {
                currentView = convertView;
                viewHolder = (CommentViewHolder) currentView.getTag();
            }
            Comment comment = getComment(position);
            String nickName = comment.getNick();
            String commentStr = comment.getContent();
            // The nick span covers [0, nick length). The comment span starts at the same point and
            // so also colours ": ". For nick "Li" and comment "hi", the text "Li: hi" gets the
            // nick span 0–2 and the comment span 2–6.
            int nickNameStart = 0;
            // Nick and content must be non-null, because length() is called on both.
            int nickNameEnd = nickNameStart + nickName.length();
            int commentStart = nickName.length();
            int commentEnd = nickName.length() + ": ".length() + commentStr.length();
            SpannableStringBuilder textSpanBuilder = new SpannableStringBuilder();
            textSpanBuilder.append(nickName + ": " + commentStr);
            ForegroundColorSpan nickSpan = new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.comment_nick));
            ForegroundColorSpan commentSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.bx));
            textSpanBuilder.setSpan(nickSpan, nickNameStart, nickNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textSpanBuilder.setSpan(commentSpan, commentStart, commentEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.commentText.setText(textSpanBuilder);
            return currentView;
        }

        class CommentViewHolder {
            public TextView commentText;
        }
    }
}
