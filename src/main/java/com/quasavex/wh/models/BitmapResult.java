/*
 * Pairs a Bitmap with a flag telling whether it still needs compressing; both are set and read
 * through plain accessors.
 */
package com.quasavex.wh.models;

import android.graphics.Bitmap;

public class BitmapResult {
    private Bitmap bitmap;

    /**
     * bitmap是否需要压缩
     */
    private boolean needCompress;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isNeedCompress() {
        return needCompress;
    }

    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }
}
