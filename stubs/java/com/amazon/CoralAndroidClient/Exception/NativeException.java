// Stand-in for the Coral Android client library: a failure below the service (connection, parsing).
package com.amazon.CoralAndroidClient.Exception;

public class NativeException extends ClientException {
    public NativeException(String message) {
        super(message);
    }

    public NativeException(Throwable cause) {
        super(cause);
    }
}
