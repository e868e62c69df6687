/*
 * A global throttle with one shared timestamp for all callers, so an allowed click anywhere blocks
 * every caller for the next second.
 */
package com.quasavex.wh.utils;

/**
 * Drops repeated clicks: a click within MIN_INTERVAL ms of the last allowed one is refused.
 */
public class ClickGuard {
    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime = 0;

    public static synchronized boolean isAllowed() {
        long now = System.currentTimeMillis();
        // For example, if the last allowed click was at 10000 ms, a click at 10999 is refused (999
        // < 1000) and one at 11000 is allowed and becomes the new mark. Refused clicks never move
        // the mark.
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
