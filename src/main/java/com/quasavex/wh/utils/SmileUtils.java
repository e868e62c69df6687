/*
 * Wraps the text in a Spannable with no spans added; the context argument is not used.
 */
package com.quasavex.wh.utils;

import android.content.Context;
import android.text.Spannable;

public class SmileUtils {

    /**
     * The app ships no emoticon images, so the text comes back as a plain Spannable.
     */
    public static Spannable getSmiledText(Context context, String text) {
        return Spannable.Factory.getInstance().newSpannable(text);
    }
}
