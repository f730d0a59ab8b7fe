package com.velreza.handyman.ui.view;

import android.os.SystemClock;

import com.velreza.handyman.sync.LoggerUTL;

/**
 * Handle click fastly.
 */
public class ViewClickVelocityController {

    /** Default timeout of click handling. */
    public final static long ONE_CLICK_TIMEOUT = 1000;

    /** Timeout of click handling. */
    private long timeout = ONE_CLICK_TIMEOUT;

    /** Last click time. */
    private long lastClickTime;

    public ViewClickVelocityController() {
        // nothing
    }

    public ViewClickVelocityController(final long timeout) {
        this.timeout = timeout;
    }

    /** Need to handle user action (or not due to fast actions). */
    public synchronized boolean needToHandleClick() {
        final boolean result;
        long currentTime = SystemClock.elapsedRealtime();
        // fast click
        if (currentTime - lastClickTime < timeout) {
            LoggerUTL.w(getClass(), "Terminate click: too fast");
            result = false;
        }
        else {
            lastClickTime = currentTime;
            result = true;
        }
        return result;
    }
}
