// Stand-in for the Coral Android client library: a JSON array.
package com.amazon.CoralAndroidClient.Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ListValue extends Value {
    private final List<Value> values = new ArrayList<Value>();

    public void add(Value value) {
        values.add(value);
    }

    @Override
    public Object toJsonValue() {
        JSONArray array = new JSONArray();
        for (Value value : values) {
            array.put(value.toJsonValue());
        }
        return array;
    }
}
