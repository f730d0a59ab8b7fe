/*
 * Wraps the subclass's doInBackgroundThread work so that a UI animation can finish before the
 * result is handed back. The run is padded to a minimum duration. Then, if the listener reports a
 * started animation, the thread waits on the listener's lock until another thread notifies that
 * lock.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.sync.LoggerUTL;

public abstract class BackgroundThread<Params, Progress, Result> extends Task<Params, Progress, Result> {
    private AnimationListener animationListener;
    /**
     * Minimum total duration in milliseconds when an animation is required.
     */
    protected long timeForTread = 300;

    protected BackgroundThread() {
    }

    protected BackgroundThread(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    protected abstract Result doInBackgroundThread(Params... params);

    @Override
    protected Result doInBackground(Params... params) {

        long startTime = System.currentTimeMillis();
        Result result = doInBackgroundThread(params);
        long finishTime = System.currentTimeMillis();

        LoggerUTL.d(getClass(), "Background thread time: " + (finishTime - startTime));

        boolean isAnimationRequired = animationListener == null || animationListener.isAnimationRequired();

        LoggerUTL.d(getClass(), "Animation is required: " + isAnimationRequired);

        // Pads the run up to timeForTread: work that took 120 ms sleeps 300 - 120 = 180 ms. If the
        // sleep is interrupted it simply ends early and the result is still returned.
        if (isAnimationRequired && ((finishTime - startTime) < timeForTread)) {
            LoggerUTL.d(getClass(), "Sleep time: " + (timeForTread - finishTime + startTime));
            try {
                Thread.sleep(timeForTread - finishTime + startTime);
            } catch (InterruptedException e) {
                LoggerUTL.e(getClass(), "Background thread was interrupted");
            }
        }

        if (animationListener != null) {
            // The started flag is read while the lock is held, so a notify sent under the same
            // lock cannot slip in between the check and the wait. There is no loop, so a single
            // wakeup ends the wait.
            synchronized (animationListener.getAnimationLock()) {
                if (animationListener.isAnimationStarted()) {
                    try {
                        LoggerUTL.d(getClass(), "Background thread: wait the animation");
                        animationListener.getAnimationLock().wait();
                    } catch (InterruptedException e) {
                        LoggerUTL.e(getClass(), "Background thread was interrupted");
                    }
                }
            }
        }

        LoggerUTL.d(getClass(), "Background thread: onPostExecute");
        return result;
    }

    public interface AnimationListener {

        boolean isAnimationRequired();

        boolean isAnimationStarted();

        Object getAnimationLock();
    }
}
