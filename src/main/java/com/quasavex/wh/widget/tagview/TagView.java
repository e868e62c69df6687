/*
 * Lays out tag TextViews in wrapping rows. Tags are first collected in a list; refresh() then
 * rebuilds one styled TextView per tag. onMeasure and onLayout walk the children with the same
 * wrapping rule: the first tag of a row never wraps, and a later one starts a new row when its
 * right edge would pass the right padding. Both also use the same 8 dp spacing between columns and
 * rows. setTagWidth and setSingleLine act only on the next refresh().
 */
package com.quasavex.wh.widget.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tags as TextViews laid out left to right, wrapping into rows. Tags are collected with
 * add() and shown by refresh(). setTagWidth gives every tag one width in dp (otherwise a tag is
 * as wide as its text); setSingleLine keeps each tag's text on one line, cut off with "…".
 */
public class TagView extends ViewGroup {
    private static final int SPACING_DP = 8;
    private static final int PADDING_H_DP = 8;
    private static final int PADDING_V_DP = 4;

    private final List<TagItem> tags = new ArrayList<TagItem>();
    private int tagWidth = 0;
    private boolean singleLine = false;
    private OnTagClickListener onTagClickListener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The int cast truncates: 8 dp at density 1.5 gives 12 px, and 0.5 dp at density 1 gives 0.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTagWidth(int widthDp) {
        // Converted once at call time; 0 or less makes tags as wide as their text again.
        this.tagWidth = dp(widthDp);
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void add(TagItem tag) {
        tags.add(tag);
    }

    /**
     * Clears both the data and the views; add() alone changes nothing on screen until refresh().
     */
    public void removeAllTags() {
        tags.clear();
        removeAllViews();
    }

    /**
     * Replaces the shown views by one per tag added so far.
     */
    public void refresh() {
        // Dropping the old views first means repeated refreshes never duplicate tags.
        removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final TagItem tag = tags.get(i);
            // Copied into final locals so that the click listener below keeps this tag's own
            // values.
            final int index = i;
            TextView textView = new TextView(getContext());
            textView.setText(tag.text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.textSize);
            textView.setTextColor(tag.textColor);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(dp(PADDING_H_DP), dp(PADDING_V_DP), dp(PADDING_H_DP), dp(PADDING_V_DP));
            if (singleLine) {
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
            }
            GradientDrawable background = new GradientDrawable();
            background.setColor(tag.backgroundColor);
            // With borderColor 0 the 1 dp border is transparent but still drawn.
            background.setStroke(dp(1), tag.borderColor);
            if (tag.style == 1) {
                background.setCornerRadius(dp(4));
            }
            textView.setBackgroundDrawable(background);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the listener at click time, so one set after refresh() still receives
                    // clicks.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag, index);
                    }
                }
            });
            addView(textView, new LayoutParams(tagWidth > 0 ? tagWidth : LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every tag stays on one row.
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int spacing = dp(SPACING_DP);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int usedRight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // measureChild subtracts this view's padding from the spec before sizing the tag.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // Example, density 1, width 300, no padding: tags 120, 120 and 80 wide end at 120,
            // then 248, and the third would reach 336 > 300, so it starts row two. A lone tag
            // wider than the row stays on its row and overflows.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w;
            // Taken before the spacing is added, so trailing space never widens the view.
            usedRight = Math.max(usedRight, x);
            x += spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // Wrap-content width is the widest row plus padding, capped by an AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedRight + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        // After the loop y is the top of the last row, so its height is added. With no children
        // this is just the vertical padding.
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats the measure pass's wrapping against the real width. Any change to the rule must
        // be made in both places, or tags are placed outside the measured height.
        int maxRight = r - l - getPaddingRight();
        int spacing = dp(SPACING_DP);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
