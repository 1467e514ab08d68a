// Stand-in for the speech recognition client: a failure inside the client.
package com.amazon.blueshift.bluefront.android;

public class SpeechClientException extends Exception {
    public SpeechClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
