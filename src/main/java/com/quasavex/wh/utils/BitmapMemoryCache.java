/*
 * A lazily created singleton wraps one LruCache that measures bitmaps in bytes, and every caller
 * of getInstance shares it.
 */
package com.quasavex.wh.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Process-wide in-memory bitmap cache keyed by a URL or path, bounded to an eighth of the heap
 * and evicting the least recently used bitmaps.
 */
public class BitmapMemoryCache {
    private static BitmapMemoryCache instance = null;

    private final LruCache<String, Bitmap> cache;

    /**
     * synchronized so two threads cannot create two instances; get and put on LruCache are
     * themselves synchronized.
     */
    public static synchronized BitmapMemoryCache getInstance() {
        if (instance == null) {
            instance = new BitmapMemoryCache();
        }
        return instance;
    }

    private BitmapMemoryCache() {
        // Same budget as BitmapLruCache, one eighth of maxMemory in bytes; for example, a 256 MB
        // heap gives 33554432 bytes.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    public Bitmap getBitmap(String key) {
        // Returns null on a miss; the caller must then load the bitmap and put it here itself.
        return cache.get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // A put under an existing key replaces the old bitmap, and the least recently used entries
        // are evicted until the total fits. LruCache rejects a null key or bitmap with a
        // NullPointerException.
        cache.put(key, bitmap);
    }
}
