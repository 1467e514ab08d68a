// Stand-in for the device platform logger: writes a method, a message and key/value pairs to
// android.util.Log.
package com.amazon.dp.logger;

import android.util.Log;

public class DPLogger {
    private final String tag;

    public DPLogger() {
        this("DPLogger");
    }

    public DPLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String method, String message, Object... keyValues) {
        Log.d(tag, format(method, message, keyValues));
    }

    public void info(String method, String message, Object... keyValues) {
        Log.i(tag, format(method, message, keyValues));
    }

    public void warn(String method, String message, Object... keyValues) {
        Log.w(tag, format(method, message, keyValues));
    }

    private static String format(String method, String message, Object... keyValues) {
        StringBuilder text = new StringBuilder(method).append(": ").append(message);
        for (int i = 0; i < keyValues.length; i++) {
            text.append(i % 2 == 0 ? " " : "=").append(keyValues[i]);
        }
        return text.toString();
    }
}
