/*
 * Callback through which a cancelled speech is reported by its id.
 */
package com.belrora.android.evi.speech.tts;

public interface SpeechListener {
    public void onCancelled(String uuid);
}
