/*
 * Shows one image full screen in a zoomable PhotoView, taking its path from the remotepath extra.
 * When the type extra is mine, the path is read as a local file. Otherwise the bitmap comes from
 * the in-memory cache, or is fetched with Volley and then cached under the same path. Tapping the
 * image or pressing Back closes the screen.
 */
package com.quasavex.wh.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.quasavex.wh.R;
import com.quasavex.wh.utils.BitmapMemoryCache;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.widget.photoview.PhotoView;

import java.io.File;

public class ShowBigImage extends BaseActivity {
	private PhotoView image;

	@Override
	public void onBackPressed() {
	    finish();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_big_image);
		super.onCreate(savedInstanceState);

		image = (PhotoView) findViewById(R.id.image);
		// 获取传过来的图片的路径
		final String path = getIntent().getExtras().getString("remotepath");

        if (getIntent().hasExtra("type")
                && "mine".equals(getIntent().getStringExtra("type"))) {

            image.setImageURI(Uri.fromFile(new File(path)));

        } else {

            // The remote path is the cache key, so a bitmap stored in the response below is reused
            // the next time the same image is opened.
            Bitmap bitmap = BitmapMemoryCache.getInstance().getBitmap(path);
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            } else {
                ImageRequest request = new ImageRequest(path , new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        if(bitmap !=null) {
                            BitmapMemoryCache.getInstance().putBitmap(path , bitmap);
                            image.setImageBitmap(bitmap);
                        }
                    }
                } , 0, 0 , ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888 , new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
                VolleyManager.getInstance(this).getRequestQueue().add(request);
            }
        }
        image.setClickable(true);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

}
