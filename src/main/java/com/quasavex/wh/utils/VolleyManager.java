/*
 * Holds one app-wide set of Volley resources, built on the first getInstance call: a default
 * request queue, a second queue on MultipartHurlStack, and an ImageLoader that uses the default
 * queue with a BitmapLruCache.
 */
package com.quasavex.wh.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.quasavex.wh.utils.http.MultipartHurlStack;

public class VolleyManager {
    private static VolleyManager instance = null;

    private RequestQueue requestQueue;
    private final RequestQueue mCustomRequestQueue;
    private ImageLoader imageLoader;

    /**
     * Only the context from the first call builds the queues; contexts passed later are ignored.
     */
    public static VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    private VolleyManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
        mCustomRequestQueue = Volley.newRequestQueue(context, new MultipartHurlStack());
        imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    // 自定义mRequestQueue
    public RequestQueue getCustomRequestQueue() {
        return mCustomRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
