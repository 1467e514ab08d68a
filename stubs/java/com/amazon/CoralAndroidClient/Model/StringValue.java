// Stand-in for the Coral Android client library: a JSON string.
package com.amazon.CoralAndroidClient.Model;

public class StringValue extends Value {
    private String value;

    public StringValue() {
    }

    public StringValue(String value) {
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Object toJsonValue() {
        return value;
    }
}
