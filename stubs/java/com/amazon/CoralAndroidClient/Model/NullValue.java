// Stand-in for the Coral Android client library: JSON null.
package com.amazon.CoralAndroidClient.Model;

import org.json.JSONObject;

public class NullValue extends Value {
    @Override
    public Object toJsonValue() {
        return JSONObject.NULL;
    }
}
