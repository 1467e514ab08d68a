// Stand-in for the Coral Android client library: a JSON object.
package com.amazon.CoralAndroidClient.Model;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StructureValue extends Value {
    private final Map<String, Value> members = new LinkedHashMap<String, Value>();

    public void put(String name, Value value) {
        members.put(name, value);
    }

    @Override
    public Object toJsonValue() {
        JSONObject object = new JSONObject();
        try {
            for (Map.Entry<String, Value> member : members.entrySet()) {
                object.put(member.getKey(), member.getValue().toJsonValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }

    public String toJson() {
        return toJsonValue().toString();
    }
}
