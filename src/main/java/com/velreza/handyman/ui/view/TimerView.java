/*
 * Shows a count of seconds as two zero-padded numbers with a divider between them, and can advance
 * the count itself. While the view is attached to a window, a runnable that reschedules itself
 * fires on each 500 ms boundary of the uptime clock. Each run flips the divider state and rebuilds
 * the text, and on every second run while active it adds one second. The text keeps a space where
 * the divider goes, and onDraw paints the divider into that gap. An optional TimeRounder changes
 * both the shown value and whether a tick counts.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velreza.handyman.utl.DateUTL;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Timer.
 */
public class TimerView extends TextView {

    public static final long TIME_IN_SECONDS_NOT_USED = -999;
    private static final String TIME_DIVIDER = ":";

    private Handler handler;
    private Runnable ticker;
    /**
     * Set on detach so that a run already queued stops instead of rescheduling itself.
     */
    private volatile boolean tickerStopped = false;
    private long timeInSeconds = TIME_IN_SECONDS_NOT_USED;
    private TimeRounder timeRounder;
    /**
     * Flipped on every tick; the count advances only on ticks that turn it back to true, so once
     * per two 500 ms ticks.
     */
    private boolean showDivider = true;
    private volatile boolean active;
    private volatile boolean animate;

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        tickerStopped = false;
        super.onAttachedToWindow();
        handler = new Handler();
        ticker = new Runnable() {
            @Override
            public void run() {
                if (!tickerStopped) {
                    // text view
                    showDivider = !showDivider;
                    updateTimeView();
                    // time changed
                    if (active && showDivider) {
                        incrementTime();
                    }
                    // update view
                    invalidate();
                    // schedule next
                    long now = SystemClock.uptimeMillis();
                    // Rounds up to the next multiple of 500, so ticks stay aligned instead of
                    // drifting by each run's duration: now 1234 gives 1234 % 500 = 234, so next is
                    // 1500; now 1500 gives 2000, never a zero delay.
                    long next = now + (500 - now % 500);
                    handler.postAtTime(ticker, next);
                }
            }
        };
        ticker.run();
    }

    /**
     * Update complete time-view.
     */
    private void updateTimeView() {
        // round time
        long roundedTime = timeRounder != null ? timeRounder.roundTime(getTime()) : getTime();
        // The rounded value is only displayed, and the stored count stays unrounded; if the list
        // lacks the full HOUR capacity, the text is left unchanged.
        List<Long> calculatedTimeComponents = DateUTL.getTimeComponents(roundedTime, DateUTL.MaxComponent.HOUR);
        if (calculatedTimeComponents.size() == DateUTL.MaxComponent.HOUR.getCapacity()) {
            DecimalFormat format = new DecimalFormat("00");
            // Components 3 and 7 give "03 07"; the space is the slot that onDraw fills with the
            // divider.
            setText(format.format(calculatedTimeComponents.get(0)) + " " + format.format(calculatedTimeComponents.get(1)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw divider to animate
        if (showDivider || !active || !animate) {
            // The divider is skipped only on ticks where showDivider is false while both active
            // and animate are set, so it blinks once per second; otherwise it stays visible.
            String text = getText().toString();
            if (text != null && text.contains(" ")) {
                String hours = text.substring(0, text.indexOf(" "));

                float hoursWidth = getTextWidth(hours);
                // Centres the divider in the space: a 10 px space and a 4 px ":" give xCor 3.
                float xCor = (getTextWidth(" ") - getTextWidth(TIME_DIVIDER)) / 2;
                canvas.drawText(TIME_DIVIDER, hoursWidth + xCor, getBaseline(), getPaint());
            }
        }
    }

    protected float getTextWidth(String text) {
        float[] widths = new float[text.length()];
        getPaint().getTextWidths(text, widths);
        float resultWidth = 0;
        for (float value : widths) {
            resultWidth += value;
        }
        return resultWidth;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tickerStopped = true;
        // Removes the pending tick so that nothing runs after detaching.
        handler.removeCallbacks(ticker);
    }

    /**
     * Get time.
     *
     * @return time in sec.
     */
    private synchronized long getTime() {
        return timeInSeconds;
    }

    /**
     * Increment time using rounder logic if specified.
     */
    private synchronized void incrementTime() {
        // With a rounder, the count advances only when needIncrement agrees for the current value;
        // without one, every call adds one.
        if (timeRounder == null || timeRounder.needIncrement(timeInSeconds)) {
            timeInSeconds++;
        }
    }

    /**
     * Set time in seconds.
     *
     * @param timeInSeconds time in seconds
     */
    public synchronized void setTime(long timeInSeconds) {
        this.timeInSeconds = timeInSeconds;
        updateTimeView();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    public TimeRounder getTimeRounder() {
        return timeRounder;
    }

    public void setTimeRounder(TimeRounder timeRounder) {
        this.timeRounder = timeRounder;
    }

    /**
     * Up round time invocation.
     */
    public interface TimeRounder {
        boolean needIncrement(long timeInSec);

        /**
         * Maps the stored count to the displayed value; the result is never stored back.
         */
        long roundTime(long timeInSec);
    }

}
