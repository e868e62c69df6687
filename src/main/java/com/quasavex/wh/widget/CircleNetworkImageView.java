/*
 * Clips a NetworkImageView to a centred circle using CircleImageView's shared helper, then lets
 * NetworkImageView draw inside it.
 */
package com.quasavex.wh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.quasavex.wh.widget.photoview.CircleImageView;

/**
 * A NetworkImageView drawn inside the largest circle centred in the view.
 */
public class CircleNetworkImageView extends NetworkImageView {
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final Path clipPath = new Path();

    public CircleNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = CircleImageView.clipToCircle(this, canvas, clipPath);
        super.onDraw(canvas);
        // Restores the save made by the helper, so the clip stops at this view's own content.
        canvas.restoreToCount(saveCount);
    }
}
