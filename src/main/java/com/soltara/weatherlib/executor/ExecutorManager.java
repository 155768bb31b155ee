/*
 * Keeps one shared set of executors for the process: two thread pools, each fixed at twice the
 * processor count, plus a main executor, all built once in the private constructor. getInstance
 * creates that set lazily with double-checked locking, so concurrent first callers end up with the
 * same instance. Location code submits its downloads straight to the public networkPool field.
 */
package com.soltara.weatherlib.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {

    /**
     * Volatile is what makes the double-checked locking in getInstance work, because a thread that
     * skips the lock still sees a fully constructed instance.
     */
    private static volatile ExecutorManager instance;

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public final ThreadPoolExecutor networkPool;
    private final ThreadPoolExecutor secondaryPool;
    private final Executor mainExecutor;

    private ExecutorManager() {
        final RejectedTaskHandler handler = new RejectedTaskHandler();

        // Core and maximum sizes are equal and the queue is unbounded, so tasks beyond the running
        // threads wait in the queue and no extra threads are started.
        networkPool = new ThreadPoolExecutor(
                CPU_COUNT * 2, CPU_COUNT * 2,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                handler);

        secondaryPool = new ThreadPoolExecutor(
                CPU_COUNT * 2, CPU_COUNT * 2,
                60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                handler);

        mainExecutor = new TaskExecutor();
    }
    
    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                // The second check stops a thread that waited on the lock from building a second
                // instance after another thread has already built one.
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }
    
    private ThreadPoolExecutor getNetworkPool() {
        return networkPool;
    }

    private ThreadPoolExecutor getSecondaryPool() {
        return secondaryPool;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }
}
