// Stand-in for the device platform utilities: fails at once when an expectation does not hold.
package com.dp.utils;

public final class FailFast {
    private FailFast() {
    }

    public static void expectTrue(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }
}
