// Stand-in for the speech recognition client: one recognised text with its confidence.
package com.amazon.bluefront.api.common;

public class Hypothesis {
    private final String utterance;
    private final float confidence;

    public Hypothesis(String utterance, float confidence) {
        this.utterance = utterance;
        this.confidence = confidence;
    }

    public String getUtterance() {
        return utterance;
    }

    public float getConfidence() {
        return confidence;
    }
}
