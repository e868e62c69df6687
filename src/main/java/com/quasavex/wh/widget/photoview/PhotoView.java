/*
 * Adds nothing to ImageView except the constructor used when inflating from XML.
 */
package com.quasavex.wh.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The full-screen image of ShowBigImage. Its callers only use ImageView's own methods.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
