/*
 * Holds the text and callback id of one speech in TtsPlayer's pending queue.
 */
package com.belrora.android.evi.speech.tts;

// a speech pending playback
final class QueuedSpeech {
    String text, callbackId;

    QueuedSpeech(String text, String uuid) {
        this.text = text;
        this.callbackId = uuid;
    }
}
