/*
 * Holds the reply to an answer request: the Answer itself, a ByTheWay part, TTS parameters and the
 * request identifier. Fields are set one at a time after the no-argument constructor, none is
 * required, and each may be null. Equality and hashing both span all four fields.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ArcusAnswerResponse implements ClientInput, ClientOutput {
    private static final int classNameHashCode = Helper.hash("com.amazon.eviarcusservice.ArcusAnswerResponse");

    private ByTheWay byTheWay;

    private Answer answer;

    private String requestId;

    private TTSParameters ttsParameters;

    public ArcusAnswerResponse() {
    }

    /**
     * Returns false for null or any other type; otherwise all four fields must match under
     * Helper.equals, checked in order, with the first difference ending the chain.
     */
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof ArcusAnswerResponse) {
            ArcusAnswerResponse rhs = (ArcusAnswerResponse) obj;
            isEqual = Helper.equals(byTheWay, rhs.byTheWay)
                    && Helper.equals(answer, rhs.answer)
                    && Helper.equals(requestId, rhs.requestId)
                    && Helper.equals(ttsParameters, rhs.ttsParameters);
        }
        return isEqual;
    }

    /**
     * @return answer
     */
    public Answer getAnswer() {
        return this.answer;
    }

    /**
     * @return byTheWay
     */
    public ByTheWay getByTheWay() {
        return this.byTheWay;
    }

    public String getRequestId() {
        return this.requestId;
    }

    /**
     * @return ttsParameters
     */
    public TTSParameters getTtsParameters() {
        return this.ttsParameters;
    }

    /**
     * Uses the same four fields as equals, seeded with the class-name hash, so equal responses
     * hash alike.
     */
    public int hashCode() {
        return Helper.hash(classNameHashCode, byTheWay, answer, requestId, ttsParameters);
    }

    /**
     * @param answer
     */
    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    /**
     * @param byTheWay
     */
    public void setByTheWay(ByTheWay byTheWay) {
        this.byTheWay = byTheWay;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * @param ttsParameters
     */
    public void setTtsParameters(TTSParameters ttsParameters) {
        this.ttsParameters = ttsParameters;
    }
}
