// Stand-in for the speech recognition client: the recogniser's result, one n-best list per
// utterance.
package com.amazon.bluefront.api.common;

import java.util.List;

public class Arrf {
    private final List<NBestResult> utterances;

    public Arrf(List<NBestResult> utterances) {
        this.utterances = utterances;
    }

    public List<NBestResult> getUtterances() {
        return utterances;
    }
}
