// Stand-in for the Coral Android client library: a service error of a type the client does not know.
package com.amazon.CoralAndroidClient.Exception;

public class CoralUnknownException extends CoralException {
    private final String type;

    public CoralUnknownException(String type, String body) {
        super(type + ": " + body);
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
