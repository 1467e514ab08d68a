// Stand-in for the Coral Android client library: a JSON boolean.
package com.amazon.CoralAndroidClient.Model;

public class BooleanValue extends Value {
    private final boolean value;

    public BooleanValue(boolean value) {
        this.value = value;
    }

    @Override
    public Object toJsonValue() {
        return value;
    }
}
