// Stand-in for the speech recognition client: the callbacks of one recognition, on the main thread.
package com.amazon.blueshift.bluefront.android;

import android.os.Bundle;

public interface SpeechRequestListener {
    void onBeginningOfSpeech();

    void onBluefrontResults(Object result);

    void onBufferReceived(byte[] buffer);

    void onEndOfSpeech();

    void onError(int error);

    void onError(SpeechClientException error);

    void onEvent(int eventType, Bundle params);

    void onMaxSpeechTimeout();

    void onNoSpeechTimeout();

    void onPartialResults(Bundle partialResults);

    void onReadyForSpeech(Bundle params);

    void onResults(Bundle results);

    void onRmsChanged(float rmsdB);

    void onSilenceDetected();
}
