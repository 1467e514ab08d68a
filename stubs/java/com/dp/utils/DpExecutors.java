// Stand-in for the device platform utilities: executor factories.
package com.dp.utils;

import java.util.concurrent.ThreadFactory;

public final class DpExecutors {
    private DpExecutors() {
    }

    public static DpScheduledThreadPoolExecutor newSingleThreadScheduledExecutor(final String name) {
        return new DpScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
