/*
 * Shows the signed-in user's photos in a three-column grid and lets the user add one from the
 * camera or the gallery. onCreate attaches a PhotoAdapter to the grid and calls photosinfo, which
 * asks MatchApi.getThumbs for the user's thumbnails and appends them to the adapter. addiv stores
 * a new camera file path in cameraFilePath before opening the picker. onActivityResult then reads
 * that path back, or takes the gallery path, and hands it to photoUpload. A successful upload
 * clears the adapter and calls photosinfo again, so the grid is rebuilt from the server's list.
 */
package com.quasavex.wh.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.makeramen.roundedimageview.RoundedImageView;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.models.MyPhotosInfo;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.ImageUtils;
import com.quasavex.wh.utils.StorageManager;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.UiUtils;
import com.quasavex.wh.utils.VolleyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@ContentView(R.layout.activity_myphotos)
public class MyPhotosActivity extends BaseActivity {
    private Context context;

    @ViewInject(R.id.iv_addiv)
    private ImageView ivadd;
    private ImageLoader imageLoader;
    private MyPhotosInfo myPhotosInfo;
    @ViewInject(R.id.iv_back)
    private ImageView ivback;

    @ViewInject(R.id.recycler)
    private RecyclerView mRecyclerView;
    private PhotoAdapter myAdapter;
    @OnClick(R.id.iv_addiv)
    public void addiv(View v)
    {
        // The path joins the storage dir, the user id, the literal photo and the current
        // milliseconds, such as <dir>/42photo<millis>.jpg, so each tap gets a new file name. It
        // must be stored before the picker opens, because the camera branch of onActivityResult
        // finds the file only through this field.
        cameraFilePath = StorageManager.getInstance().getStorageDir().getAbsolutePath() + "/"
                + UserSession.getInstance().getUserId() + "photo"  +System.currentTimeMillis()+".jpg";
        AreaUtils.showAvatarPicker(this, cameraFilePath, false);
    }
    private String cameraFilePath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // photo taken with the camera
            case 3:
                // resultCode is not checked here, so this existence test is what keeps a capture
                // that wrote no file from being uploaded.
                if (cameraFilePath != null && new File(cameraFilePath).exists()) {
                    photoUpload(cameraFilePath);
                }
                break;
            // photo picked from the gallery
            case 4:
                if (data != null) {
                    if (data.getData() != null) {
                        // A null intent, an intent without a data URI, or a null resolved path all
                        // end with no upload and no message.
                        final String path = AreaUtils.getPicturePath(this, data.getData());
                        if (path != null) {
                            photoUpload(path);
                        }
                    }
                }
                break;
        }
    }
    /**
     * Handles the whole upload in this one call, because getThumbs returns the parsed reply
     * directly. The progress dialog is closed on every path, including when nothing is sent.
     */
    private void photoUpload(final String path)
    {

        final CustomProgressDialog cpd = CustomProgressDialog.showDialog(this, getString(R.string.uploading_text));
        // compressAndSave returns the encoded image or null. A null result skips the request, and
        // the else branch below only closes the dialog.
        String photoEncoding = ImageUtils.compressAndSave(this, path);
        if(photoEncoding!=null) {
            String userId = UserSession.getInstance().getUserId();
            Map<String, String> params = new HashMap<String, String>();
            params.put("mid", userId);
            params.put("op","photo");
            params.put("photo",photoEncoding);
            try {
                JSONObject jo = MatchApi.getThumbs(params);
                if (jo != null && jo.has("r")) {
                    int r = jo.getInt("r");
                    // r == -1 and a reply that fails to parse show the error toast. Any other
                    // non-zero r, or r == 0 without a "photo" key, ends without a message.
                    if (-1 == r) {
                        UiUtils.showToast(getApplicationContext(), R.string.str_upload_photo_error);
                    } else if (0 == r) {
                        if(jo.has("photo")){
                            UiUtils.showToast(getApplicationContext(), R.string.str_upload_photo_success);
                            int sex = UserSession.getInstance().getSex();
                            boolean ready = UserSession.getInstance().isReady();
                            // uploadPhoto is called only when sex is 2, or when sex is 1 and the
                            // session is ready. Any other value, such as 0, only refreshes the
                            // grid.
                            if(2==sex|| (1==sex&& ready)){
                                MatchApi.uploadPhoto(this, jo.getString("photo"));
                            }
                            // addPhotos appends, so the list is cleared first. Without this, the
                            // reload would show every old photo twice next to the new one.
                            myAdapter.clearPhotos();
                            photosinfo();
                        }
                    }
                }
            }
            catch (Exception e) {
                UiUtils.showToast(getApplicationContext(), R.string.str_upload_photo_error);
            }
            finally {
                // Runs even when an exception above was caught, so the dialog never stays open
                // after an upload attempt.
                try {
                    if (cpd != null) {
                        if (cpd.isShowing()) {
                            cpd.dismiss();
                        }
                    }
                }
                catch (Exception e) {}
            }
        }else{
            if(cpd!=null&&cpd.isShowing()){
                cpd.dismiss();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        context = this;

        imageLoader= VolleyManager.getInstance(context).getImageLoader();
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(layoutManager);
        myAdapter=new PhotoAdapter(this);
        mRecyclerView.setAdapter(myAdapter);
        photosinfo();
    }
    /**
     * Sends only mid, with no op key, and reads the reply in the same call. Any exception,
     * including a Gson parse failure, is swallowed and leaves the grid as it was; finally still
     * closes the dialog.
     */
    private void photosinfo()
    {
        final CustomProgressDialog cpd = CustomProgressDialog.showDialog(this, getString(R.string.loading_text));
        String userId = UserSession.getInstance().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", userId);
        try {
            JSONObject jo = MatchApi.getThumbs(params);
            if (jo != null && jo.has("r")) {
                int r = jo.getInt("r");
                if (0 == r) {
                    myPhotosInfo = (new Gson()).fromJson(jo.toString(), MyPhotosInfo.class);
                    // A missing or empty thumb list shows the fixed toast. addPhotos still runs,
                    // accepts the null, and just refreshes the grid.
                    if (myPhotosInfo.getThumb() == null || myPhotosInfo.getThumb().size() == 0) {
                        UiUtils.showToast(this, "暂无照片，请上传");
                    }
                    myAdapter.addPhotos(myPhotosInfo.getThumb());
                }
            }
        }
        catch (Exception e) { }
        finally {
            if (cpd != null && cpd.isShowing()) {
                cpd.dismiss();
            }
        }
    }
    /**
     * Holds the thumb beans shown in the grid. thumbs grows only through addPhotos and is emptied
     * by clearPhotos, and each of these ends with notifyDataSetChanged.
     */
    public class PhotoAdapter extends RecyclerView.Adapter {

        private List<MyPhotosInfo.ThumbBean> thumbs;

        public PhotoAdapter(MyPhotosActivity myPhotosActivity) {
            // The activity argument is not stored; the adapter reaches the activity as an inner
            // class instead.
            thumbs = new ArrayList();
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_gv_item, parent, false);
            if (v == null) {
                v = LayoutInflater.from(context).inflate(R.layout.photo_gv_item, parent, false);
            }
            final PhotoViewHolder holder = new PhotoViewHolder(v);
            holder.image = (RoundedImageView) v.findViewById(R.id.iv_gv_photo);
            int[] screenSize = UiUtils.getScreenSize(MyPhotosActivity.this);
            // Cells are sized only when the screen size comes back as two values with a positive
            // width. Otherwise the size from the item layout stays.
            if(screenSize!=null && 2==screenSize.length) {
                if(screenSize[0]>0){
                    // Three cells share the screen width after each loses its horizontal padding.
                    // With width 1080 and padding of 6 on each side, side = (1080 - 12*3)/3 = 348,
                    // and height equals width, so each cell is square.
                    int side = (screenSize[0] - (v.getPaddingLeft()+v.getPaddingRight())*3)/3;
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    lp.width = side;
                    lp.height = side;
                    v.setLayoutParams(lp);
                }
            }
            return holder;
        }

        public void clearPhotos() {
            thumbs.clear();
            notifyDataSetChanged();
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPhoto((PhotoViewHolder) holder, position);

        }

        private void bindPhoto(PhotoViewHolder holder, int position) {
            // The thumb string is read as a local file path through Uri.fromFile, and the same
            // string goes to ShowBigImage as remotepath with type mine. A null or empty value sets
            // no image and no click listener.
            final String photo = thumbs.get(position).getThumb();
                if(!StringUtils.isNullOrEmpty(photo)){
                    holder.image.setImageURI(Uri.fromFile(new File(photo)));
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyPhotosActivity.this, ShowBigImage.class);
                        intent.putExtra("remotepath", photo);
                        intent.putExtra("type", "mine");
                        MyPhotosActivity.this.startActivity(intent);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return thumbs.size();
        }

        public void addPhotos(List<MyPhotosInfo.ThumbBean> photoList) {
            // A null or empty list adds nothing, but refresh still notifies, so the grid redraws
            // with what it already holds.
            if (photoList != null && !photoList.isEmpty()) {
                thumbs.addAll(photoList);
            }
            refresh();
        }

        public void refresh() {

            notifyDataSetChanged();
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public RoundedImageView image;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                image = (RoundedImageView) itemView.findViewById(R.id.iv_gv_photo);
            }
        }
    }
}
