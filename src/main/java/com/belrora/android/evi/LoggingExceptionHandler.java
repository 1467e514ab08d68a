/*
 * Puts a logging step in front of the process's default uncaught-exception handler. install wraps
 * whatever handler is current, and each uncaught exception is logged and then passed to that
 * wrapped handler.
 */
package com.belrora.android.evi;

import android.util.Log;

/** Logs uncaught exceptions. */
public final class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultExceptionHandler;

    // constructor
    private LoggingExceptionHandler(Thread.UncaughtExceptionHandler pDefaultExceptionHandler) {
        defaultExceptionHandler = pDefaultExceptionHandler;
    }

    public static void install() {
        Thread.UncaughtExceptionHandler currentUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The check stops a second install from wrapping this handler in itself.
        if ((currentUncaughtExceptionHandler == null)
                || (!(currentUncaughtExceptionHandler instanceof LoggingExceptionHandler))) {
            Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(currentUncaughtExceptionHandler));
        }
    }

    // implementation for uncaughtException interface
    @Override
    public void uncaughtException(Thread pThread, Throwable pThrowable) {
        // Only a fixed message is logged, not the throwable, and with no previous handler nothing
        // further happens here.
        Log.e("EviExceptionHandler", "Uncaught exception.");

        // pass the exception on to the previous handler
        if (defaultExceptionHandler != null) {
            defaultExceptionHandler.uncaughtException(pThread, pThrowable);
        }
    }

}
