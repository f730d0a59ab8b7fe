package com.velreza.handyman.utl;

import android.os.AsyncTask;
import android.os.Build;

public abstract class Task<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Runs the task on the thread pool executor where it is available.
     */
    public void executeTask(Params... params) {
        // From HONEYCOMB on, execute() runs tasks one at a time, so the pool executor is requested
        // explicitly for parallel runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }
}
