// Stand-in for the device platform utilities: a scheduled executor with named threads.
package com.dp.utils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class DpScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {
    public DpScheduledThreadPoolExecutor(int threads, ThreadFactory factory) {
        super(threads, factory);
    }

    /** Stops taking work, drops what is scheduled, and waits briefly for what runs. */
    public void properShutdown() {
        shutdownNow();
        try {
            awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
