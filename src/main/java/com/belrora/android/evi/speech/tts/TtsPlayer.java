/*
 * Turns text into speech requests and plays them one at a time. speak either queues the text or
 * builds a JSON request (text, voice, OGG output), starts metric timers, sets busy and launches a
 * SpeechTask with the shared handler. PlaybackHandler later clears busy and takes the next queued
 * speech. cancel empties the queue, stops the current player on a background task and clears busy.
 * The static endpoint and credential fields must all be set before speak sends anything.
 */
package com.belrora.android.evi.speech.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.amazon.client.metrics.MetricEvent;
import com.belrora.android.evi.MetricsManager;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class TtsPlayer {
    /**
     * Assigned by SpeechTask after a 2xx response; cancel sets it back to null.
     */
    org.xiph.vorbis.a.a_2 player;
    private MetricsManager metrics;
    Context context;
    public SpeechListener listener;
    /**
     * True from the moment a request starts until PlaybackHandler sees a stop message or cancel
     * runs; SpeechTask checks it after starting playback.
     */
    public boolean busy = false;
    // TTS service endpoint, signing credentials and voice
    public static String endpoint, accessKeyId, signingKeyHex, requestDate, credentialRegion, defaultVoice;
    /**
     * FIFO queue: speak appends to the end and PlaybackHandler takes from the front.
     */
    LinkedList<QueuedSpeech> pending = new LinkedList<QueuedSpeech>();
    /**
     * Event of the most recent request; cancel reports it, and it may be null before any request.
     */
    MetricEvent metricEvent;
    /**
     * Built with this player, which it holds only weakly.
     */
    private final PlaybackHandler handler = new PlaybackHandler(this);

    public TtsPlayer(Context context) {
        this.initialize(context);
    }

    public final void initialize(Context appContext) {
        context = appContext;
        metrics = new MetricsManager(appContext);
    }

    @SuppressLint({"InlinedApi", "NewApi"})
    public final void speak(String text, String uuid) {
        // Text is queued while anything is waiting, not only while busy, so it cannot jump ahead
        // of earlier queued text.
        if (busy || pending.size() > 0) {
            pending.add(new QueuedSpeech(text, uuid));
        } else {
            // If any of these is null, the text is dropped without being queued and busy stays
            // false.
            if (credentialRegion != null && endpoint != null && accessKeyId != null && requestDate != null && signingKeyHex != null) {
                JSONObject root;
                try {
                    JSONObject input = new JSONObject();
                    input.put("Data", text);

                    JSONObject voice = new JSONObject();
                    if (defaultVoice == null) {
                        // Voice used whenever defaultVoice is unset.
                        voice.put("Name", "Amy");
                    } else {
                        voice.put("Name", defaultVoice);
                    }

                    JSONObject outputFormat = new JSONObject();
                    outputFormat.put("Codec", "OGG");
                    outputFormat.put("Container", "OGG");

                    root = new JSONObject();
                    root.put("Input", input);
                    root.put("Voice", voice);
                    root.put("OutputFormat", outputFormat);
                } catch (JSONException exception) {
                    // This shouldn't happen
                    return;
                }

                // ResponseWait keeps running until SpeechTask gets the HTTP response code.
                metricEvent = metrics.createEvent("TextToSpeech");
                metricEvent.startTimer("Total");
                metricEvent.startTimer("NetworkTotal");
                metricEvent.startTimer("ResponseWait");
                busy = true;
                final SpeechTask task = new SpeechTask(this, root, requestDate, uuid, metricEvent, handler);
                // From Honeycomb on, execute runs tasks one after another, so the thread pool
                // executor is chosen there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    task.execute();
                } else {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Reports the current event as cancelled, drops queued speech, clears player and runs the
     * cleared player's b() on a background task. Clearing busy lets a running SpeechTask notice
     * and cancel itself.
     */
    public final void cancel() {
        reportEvent(metricEvent, "cancelled");
        pending.clear();
        if (player != null) {
            // The local copy keeps the old player reachable for the background task after the
            // field is cleared.
            final org.xiph.vorbis.a.a_2 stopping = player;
            player = null;
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected final Void doInBackground(Void... params) {
                    stopping.b();
                    return null;
                }
                @Override
                protected final void onProgressUpdate(Void... progress) {}
                @Override
                protected final void onPostExecute(Void result) {}
            };
            task.execute();
        }
        busy = false;
    }

    final void reportEvent(MetricEvent event, String reason) {
        // Nothing is recorded when no event exists.
        if (event == null) return;
        // The reason name becomes a counter of 1 on the event, and then each named timer is
        // removed before the event is recorded.
        event.addCounter(reason, 1);
        event.removeTimer("ResponseWait");
        event.removeTimer("Receiving");
        event.removeTimer("NetworkTotal");
        event.removeTimer("Total");
        event.removeTimer("Playback");
        event.removeTimer("PreparePlayback");
        metrics.recordEvent(event);
    }
}
