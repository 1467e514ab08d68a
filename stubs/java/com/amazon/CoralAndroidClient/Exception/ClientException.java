// Stand-in for the Coral Android client library: any failure of a call.
package com.amazon.CoralAndroidClient.Exception;

public class ClientException extends Exception {
    public ClientException() {
    }

    public ClientException(String message) {
        super(message);
    }

    public ClientException(Throwable cause) {
        super(cause);
    }
}
