/*
 * Draws a NetworkImageView's bitmap through a separable box blur. onDraw takes the bitmap from the
 * current BitmapDrawable, and blur runs blurRows twice, once over rows and once over columns
 * through a transposed buffer. The result is drawn where ImageView would place the sharp image.
 * The blurred copy lives in fields and is rebuilt only when another bitmap object or another
 * radius is seen, so plain redraws cost a single drawBitmap.
 */
package com.quasavex.wh.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that shows its bitmap blurred with a box blur of the radius given to
 * setRadios (in pixels of the bitmap); radius 0 shows it sharp. The blurred copy is kept until
 * the bitmap or the radius changes.
 */
public class BlurNetworkImageView extends NetworkImageView {
    private int radius = 0;
    /**
     * Source bitmap and radius that the cached blurred copy was made from; onDraw checks them on
     * every draw.
     */
    private Bitmap blurSource;
    private int blurRadius;
    private Bitmap blurred;

    public BlurNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadios(int radios) {
        this.radius = radios;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        // Non-bitmap drawables and radius 0 or below go to ImageView's own drawing, untouched.
        if (radius <= 0 || bitmap == null) {
            super.onDraw(canvas);
            return;
        }
        // Compares bitmap identity, not contents: a new Bitmap object triggers a new blur, while
        // the same object drawn again reuses the cache.
        if (bitmap != blurSource || radius != blurRadius) {
            blurred = blur(bitmap, radius);
            blurSource = bitmap;
            blurRadius = radius;
        }
        // Same placement as ImageView: padding, then the image matrix, into the drawable's bounds.
        int saveCount = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(getImageMatrix());
        // A null source rectangle scales the whole blurred bitmap, which is the source's size,
        // into the drawable's bounds.
        canvas.drawBitmap(blurred, null, drawable.getBounds(), null);
        canvas.restoreToCount(saveCount);
    }

    private static Bitmap blur(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Two full-size buffers: pixels holds the source and then the final result, and rows holds
        // the transposed intermediate.
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        blurRows(pixels, rows, width, height, radius);
        // rows holds the image transposed, so blurring its rows blurs the columns.
        blurRows(rows, pixels, height, width, radius);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel of every row of in (width x height) with the radius pixels on each side,
     * edges repeated, and writes the result transposed into out (height x width).
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        // Window length: with radius 2 each output is the sum of 5 pixels divided by 5, truncated.
        int div = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Primes the channel sums with the window centred on pixel 0; positions left of the
            // row repeat pixel 0.
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                // Slides the window one step: it adds the pixel entering at x + radius + 1 and
                // drops the one at x - radius, both clamped to the row, so a row costs the same
                // whatever the radius. Example with radius 1 and one channel 10, 20, 30:
                // 10+10+20=40 gives 13, then 40+30-10=60 gives 20, then 60+30-10=80 gives 26.
                int add = in[row + Math.min(x + radius + 1, width - 1)];
                int remove = in[row + Math.max(x - radius, 0)];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }
}
