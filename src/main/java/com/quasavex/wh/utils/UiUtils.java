/*
 * Small UI helpers: short toasts that skip a null context, a fixed wheel-picker style, and the
 * default display's pixel size.
 */
package com.quasavex.wh.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.quasavex.wh.R;

import kankan.wheel.widget.WheelView;

public class UiUtils
{
    public static void showToast(Context context, int strId)
    {
        if (context==null)
            return;
        Toast toast =  Toast.makeText(context, strId, Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * Unlike the resource-id overload, this one also skips null or empty text.
     */
    public static void showToast(Context context, String strMsg)
    {
        if (context == null || strMsg == null || strMsg.isEmpty())
            return;
        Toast toast = Toast.makeText(context, strMsg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Sets transparent foreground and background, no drawn shadows, and three visible rows.
     */
    public static void styleWheel(WheelView wheel)
    {
        wheel.setWheelForeground(R.color.transparent);
        wheel.setWheelBackground(R.color.transparent);
        wheel.setShadowColor(0xff000000, 0x88000000, 0x000000);
        wheel.setDrawShadows(false);
        wheel.setVisibleItems(3);
    }

    /**
     * Returns width at index 0 and height at index 1, both in pixels. The context must not be
     * null.
     */
    public static int[] getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }
}
