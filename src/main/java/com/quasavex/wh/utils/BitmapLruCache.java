/*
 * Adapts Android's LruCache to Volley's ImageLoader.ImageCache so that bitmaps already loaded are
 * served from memory.
 */
package com.quasavex.wh.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The memory cache behind VolleyManager's ImageLoader: bitmaps by cache key, bounded to an eighth
 * of the heap, least recently used evicted first.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        // maxMemory is in bytes and sizeOf reports bytes, so the limit is an eighth of the heap;
        // for example, a 64 MB heap gives 8388608 bytes.
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Row bytes times height is the pixel memory; for example, a 100x100 ARGB_8888 bitmap
        // counts 400 * 100 = 40000 bytes.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
