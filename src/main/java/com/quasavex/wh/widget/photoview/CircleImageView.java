/*
 * Clips an ImageView's drawing to the largest circle centred in the view. clipToCircle is public
 * and static so CircleNetworkImageView can share it: it takes any view, canvas and path and
 * returns the save count. Each caller then draws and restores that count.
 */
package com.quasavex.wh.widget.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView drawn inside the largest circle centred in the view.
 */
public class CircleImageView extends ImageView {
    /**
     * Reused on every draw; clipToCircle resets it first.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = clipToCircle(this, canvas, clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Saves the canvas and clips it to the largest circle centred in the view; returns the save
     * count to restore.
     */
    public static int clipToCircle(View view, Canvas canvas, Path clipPath) {
        // Read on every draw, so the circle follows size changes. Example: a 200 × 100 view gets
        // centre (100, 50) and radius 50.
        float width = view.getWidth();
        float height = view.getHeight();
        clipPath.reset();
        clipPath.addCircle(width / 2, height / 2, Math.min(width, height) / 2, Path.Direction.CW);
        // The save comes before the clip, so restoring this count removes the clip.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        return saveCount;
    }
}
