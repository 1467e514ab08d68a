/*
 * Receives the service callback for one answer request and forwards it to the EviClient's
 * AnswerListener. A successful answer response goes to onAnswer, and any failure goes to onError
 * with the request ID kept from construction.
 */
package com.belrora.android.evi;

import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.eviarcusservice.ArcusAnswerResponse;

/** Callback class for answer requests. */
final class AnswerResultHandler implements ResultHandler {
    final EviClient client;
    private String requestId;

    /**
     * The request ID is captured per handler so an error report can name which request failed,
     * since the exception itself goes only to the log.
     */
    AnswerResultHandler(EviClient client, String requestId) {
        this.client = client;
        this.requestId = requestId;
    }

    @Override
    public void onException(ClientException cause) {
        if (cause instanceof CoralException) {
            Log.e("EviClient", "Answer service error", cause);
        }
        if (cause instanceof NativeException) {
            Log.e("EviClient", "Answer runtime error", cause);
        }
        // Other ClientException subtypes are not logged but are still reported, and with no
        // listener set the failure is dropped.
        if (client.listener != null) {
            client.listener.onError(requestId);
        }
    }

    @Override
    public void onSuccess(ClientOutput result) {
        // Output of any other type is ignored without calling the listener.
        if (!(result instanceof ArcusAnswerResponse)) {
            return;
        }

        ArcusAnswerResponse answer = (ArcusAnswerResponse) result;
        if (client.listener != null) {
            client.listener.onAnswer(answer);
        }
    }
}
