// Stand-in for the Coral Android client library: a value of a request structure, written as JSON.
package com.amazon.CoralAndroidClient.Model;

public abstract class Value {
    public abstract Object toJsonValue();
}
