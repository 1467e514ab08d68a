package com.belrora.android.evi;

import com.amazon.eviarcusservice.ArcusAnswerResponse;

/** Listens for answers (or errors). */
public interface AnswerListener {

    /**
     * Called when an answer has been fetched successfully.
     */
    void onAnswer(ArcusAnswerResponse answer);

    /**
     * Called when an error has occurred.
     */
    void onError(String requestID);
}
