/*
 * Draws text twice: first the layout is stroked in the outline colour, then TextView's normal fill
 * goes on top. The stroke straddles each glyph's edge and the fill covers its inner half, so
 * roughly half of outlineWidth shows outside the letters. Every setter redraws the view at once.
 */
package com.quasavex.wh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that draws an outline (a stroke of outlineWidth px in outlineColor) round its
 * letters, under the normal text. The outline is on by default and is drawn once a width above
 * 0 is set; setHasOutline(false) turns it off.
 */
public class OutlineTextView extends TextView {
    private boolean hasOutline = true;
    private float outlineWidth = 0;
    private int outlineColor = 0;

    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasOutline(boolean hasOutline) {
        this.hasOutline = hasOutline;
        invalidate();
    }

    public void setOutlineWidth(float outlineWidth) {
        this.outlineWidth = outlineWidth;
        invalidate();
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // getLayout is null before the first measure; then only the plain text is drawn.
        if (hasOutline && outlineWidth > 0 && layout != null) {
            // The layout draws with this view's paint; super.onDraw sets the text colour again.
            TextPaint paint = getPaint();
            // Changes the view's own paint, since the layout draws with it; the stroke pass
            // therefore needs no second paint.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outlineWidth);
            paint.setColor(outlineColor);
            int saveCount = canvas.save();
            // The layout's coordinates start inside the total padding, compound drawables
            // included, which matches where TextView draws it.
            canvas.translate(getTotalPaddingLeft(), getTotalPaddingTop());
            layout.draw(canvas);
            canvas.restoreToCount(saveCount);
            // Puts the paint back to fill with no stroke; without this super.onDraw would draw
            // hollow letters.
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
        }
        super.onDraw(canvas);
    }
}
