/*
 * Logs a rejected task under the weatherlib tag and otherwise drops it, so the submitter gets no
 * RejectedExecutionException.
 */
package com.soltara.weatherlib.executor;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Drops a task offered to a pool that was shut down.
 */
public class RejectedTaskHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        Log.w("weatherlib", "task rejected: " + task);
    }
}
