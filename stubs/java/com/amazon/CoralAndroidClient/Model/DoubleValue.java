// Stand-in for the Coral Android client library: a JSON number.
package com.amazon.CoralAndroidClient.Model;

public class DoubleValue extends Value {
    private final double value;

    public DoubleValue(double value) {
        this.value = value;
    }

    @Override
    public Object toJsonValue() {
        return value;
    }
}
