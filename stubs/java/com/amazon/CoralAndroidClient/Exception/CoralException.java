// Stand-in for the Coral Android client library: an error answered by the service.
package com.amazon.CoralAndroidClient.Exception;

public class CoralException extends ClientException {
    public CoralException() {
    }

    public CoralException(String message) {
        super(message);
    }
}
