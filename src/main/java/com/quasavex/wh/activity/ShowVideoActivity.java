/*
 * Plays a video given by the remotepath extra full screen, preferring a local copy. UserSession's
 * cache maps the remote path to a local file. If no entry is recorded or that file is gone,
 * downloadVideo builds a path in the storage cache directory from the URL's last segment. It then
 * plays a file already at that path, or downloads it behind a progress dialog. When a file is
 * found or finishes downloading, its path is recorded in the cache and it is played. When playback
 * ends and the session is not ready, the VIP dialog is shown.
 */
package com.quasavex.wh.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.fragment.dialog.VipDialog;
import com.quasavex.wh.utils.StorageManager;
import com.quasavex.wh.utils.StringUtils;

import java.io.File;

public class ShowVideoActivity extends BaseActivity {

    private String localFilePath;
    private String remotePath;
    private VideoView videoView;
    private RelativeLayout loadingLayout;

    private void downloadVideo(final String url) {
        // Overwrites the field so the download callbacks below write to, record and delete this
        // same file.
        localFilePath = getLocalFilePath(url);
        boolean isLocalExist = false;
        if (!(StringUtils.isNullOrEmpty(localFilePath))
                && new File(localFilePath).exists()) {
            isLocalExist = true;
        }
        if (isLocalExist) { // 本地存在，直接显示本地的,不走网络下载
            // 添加到缓存
            UserSession.getInstance().putCache(url, localFilePath);
            this.showLocalVideo(localFilePath);
        } else {
            loadingLayout.setVisibility(View.GONE);
            final CustomProgressDialog progressDialog = CustomProgressDialog.showDialog(this, getString(R.string.is_down_please_wait));
            // The 30000 passed to HttpUtils is a 30 second timeout for this download.
            final HttpUtils httpUtils = new HttpUtils(30000);
            final RequestCallBack<File> callback = new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    loadingLayout.setVisibility(View.GONE);
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Recording the path lets a later open of the same URL play from disk without
                    // downloading again.
                    UserSession.getInstance().putCache(url, localFilePath);
                    // 显示本地视频
                    showLocalVideo(localFilePath);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // 下载失败
                    File file = new File(localFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }

            };
            new Thread(new Runnable() {
                @Override
                public void run() {
                    httpUtils.download(url,
                            localFilePath, callback);
                }
            }).start();

        }

    }

    /**
     * Keeps only the text after the last slash, so video/clip.mp4 becomes the cache dir plus
     * /clip.mp4. Two URLs ending in the same file name therefore share one local file. A path with
     * no slash is used whole.
     */
    private String getLocalFilePath(String remotePath) {
        String path = "";
        if (remotePath.contains("/")) {
            path = StorageManager.getInstance().getCacheDir()
                    .getAbsolutePath()
                    + "/"
                    + remotePath.substring(remotePath.lastIndexOf("/") + 1);
        } else {
            path = StorageManager.getInstance().getCacheDir()
                    .getAbsolutePath()
                    + "/" + remotePath;
        }

        return path;
    }

    private void showLocalVideo(String localFilePath) {
        videoView.setVideoPath(localFilePath);
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and the full-screen flags are applied before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        setContentView(R.layout.showvideo_activity);

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        videoView = (VideoView) findViewById(R.id.vv_show);

        remotePath = getIntent().getStringExtra("remotepath");
        localFilePath = UserSession.getInstance().getCache(remotePath);

        // A recorded path is used only if its file still exists; otherwise the video goes through
        // downloadVideo again.
        if (StringUtils.isNullOrEmpty(localFilePath) || !(new File(localFilePath).exists())) {
            this.downloadVideo(remotePath);
        } else {
            this.showLocalVideo(localFilePath);
        }
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Only a session that is not ready sees the VIP prompt when playback ends; a ready
                // session gets no action.
                if(!UserSession.getInstance().isReady()){
                    VipDialog.getInstance().setActivity(ShowVideoActivity.this).setTitle(getString(R.string.str_open_vip_see_full_video)).show(true);
                }
            }
        });

    }
}
