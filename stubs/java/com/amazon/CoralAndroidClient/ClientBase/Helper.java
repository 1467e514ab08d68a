// Stand-in for the Coral Android client library: value equality and hashing for model classes.
package com.amazon.CoralAndroidClient.ClientBase;

import java.util.Arrays;
import java.util.Objects;

public final class Helper {
    private Helper() {
    }

    public static int hash(String className) {
        return className.hashCode();
    }

    public static int hash(int seed, Object... fields) {
        return 31 * seed + Arrays.deepHashCode(fields);
    }

    public static boolean equals(Object a, Object b) {
        return Objects.deepEquals(a, b);
    }
}
