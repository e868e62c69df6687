/*
 * Shifts a TextView's drawing right so that its left drawable, the drawable padding and the text
 * sit centred together across the space inside the padding. Views without a left drawable draw
 * unchanged.
 */
package com.quasavex.wh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose left compound drawable and text are drawn together, centred horizontally.
 * Meant for the default start gravity: the whole content is shifted right by half the free width.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // Measures the text as one line, so the centring fits single-line text.
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = left.getIntrinsicWidth() + getCompoundDrawablePadding() + textWidth;
            // Example: width 200, no padding, a 24 px drawable, 8 px padding and 88 px of text
            // give a body of 120 and free space of 80, so everything moves 40 right. Content wider
            // than the view makes this negative and shifts it left.
            float freeWidth = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            int saveCount = canvas.save();
            canvas.translate(freeWidth / 2, 0);
            super.onDraw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.onDraw(canvas);
        }
    }
}
