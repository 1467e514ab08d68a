// Stand-in for the speech recognition client: the hypotheses for one utterance, best first.
package com.amazon.bluefront.api.common;

import java.util.List;

public class NBestResult {
    private final List<Hypothesis> hypotheses;

    public NBestResult(List<Hypothesis> hypotheses) {
        this.hypotheses = hypotheses;
    }

    public List<Hypothesis> getHypotheses() {
        return hypotheses;
    }
}
