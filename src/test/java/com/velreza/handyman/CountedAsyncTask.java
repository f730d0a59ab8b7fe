package com.velreza.handyman;

import android.os.AsyncTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Robolectric's AsyncTask, each task counted from its start until its work (and the posting of its
 * result) has run, on the executor it asked for, so AppStart.settle waits for tasks a pool has
 * taken but not yet begun. Registered in robolectric.properties.
 */
@Implements(AsyncTask.class)
public class CountedAsyncTask<Params, Progress, Result> extends ShadowPausedAsyncTask<Params, Progress, Result> {
    static final AtomicInteger unfinished = new AtomicInteger();

    @Implementation
    @Override
    protected AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        return super.executeOnExecutor(work -> {
            unfinished.incrementAndGet();
            executor.execute(() -> {
                try {
                    work.run();
                } finally {
                    unfinished.decrementAndGet();
                }
            });
        }, params);
    }
}
