/*
 * Receives playback messages for a TtsPlayer: on a stop message it clears busy and hands the
 * oldest queued speech to speak, and on an error message it records a metric event. The player is
 * held through a weak reference, so messages that arrive after the player is gone are ignored.
 */
package com.belrora.android.evi.speech.tts;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class PlaybackHandler extends Handler {
    private final WeakReference<TtsPlayer> owner;
    
    public PlaybackHandler(TtsPlayer player) {
        owner = new WeakReference<TtsPlayer>(player);
    }
    @Override
    public final void handleMessage(Message msg) {
        TtsPlayer player = owner.get();
        if (player == null) return;
        switch (msg.what) {
            case 46314: // playback stopped
                player.busy = false;
                if (player.pending.size() > 0) {
                    QueuedSpeech pendingSpeech = player.pending.removeFirst();
                    player.speak(pendingSpeech.text, pendingSpeech.callbackId);
                }
                break;
            case 46315: // playback error
                player.reportEvent(player.metricEvent, "audioPlaybackError");
                break;
        }
    }
}
