/*
 * Callback for feedback requests that only logs service and runtime failures; a successful reply
 * is ignored, and nothing reaches the answer listener either way.
 */
package com.belrora.android.evi;

import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.NativeException;

/** Handles the results of the feedback requests. */
final class FeedbackResultHandler implements ResultHandler {

    @Override
    public void onException(ClientException cause) {
        if (cause instanceof CoralException) {
            Log.e("EviClient", "Feedback service error", cause);
        }
        if (cause instanceof NativeException) {
            Log.e("EviClient", "Feedback runtime error", cause);
        }
    }

    @Override
    public void onSuccess(ClientOutput results) {
        return;
    }
}
