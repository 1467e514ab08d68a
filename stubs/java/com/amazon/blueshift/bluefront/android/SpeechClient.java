// Stand-in for the speech recognition client. startListening records from the AudioRecorder
// stand-in (onReadyForSpeech, onRmsChanged per chunk, onEndOfSpeech), POSTs the audio with the
// request's id, locale and max result count to the recogniser, and hands its n-best list to
// onBluefrontResults as an Arrf. No audio gives onNoSpeechTimeout; an unreadable recording gives
// onError(3) (audio), an HTTP failure onError(2) (network), no result onError(7) (no match).
// Callbacks run on the main thread.
package com.amazon.blueshift.bluefront.android;

import android.os.Handler;
import android.os.Looper;

import com.amazon.bluefront.api.common.Arrf;
import com.amazon.bluefront.api.common.Hypothesis;
import com.amazon.bluefront.api.common.NBestResult;
import com.amazon.blueshift.bluefront.android.audio.AudioRecorder;
import com.amazon.blueshift.bluefront.android.http.URLWrapper;
import com.amazon.blueshift.bluefront.android.request.SpeechRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechClient<T> {
    private static final int ERROR_NETWORK = 2;
    private static final int ERROR_AUDIO = 3;
    private static final int ERROR_NO_MATCH = 7;

    private final SpeechRequest request;
    private final AudioRecorder recorder;
    private final URLWrapper url;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SpeechRequestListener listener;
    private volatile boolean stopped;
    private volatile boolean cancelled;

    public SpeechClient(SpeechRequest request, AudioRecorder recorder, URLWrapper url) {
        this.request = request;
        this.recorder = recorder;
        this.url = url;
    }

    public void setSpeechRequestListener(SpeechRequestListener listener) {
        this.listener = listener;
    }

    public void startListening() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                recognise();
            }
        }, "speech-client").start();
    }

    /** Ends the recording early; what was recorded is still sent. */
    public void stopListening() {
        stopped = true;
    }

    /** Drops the request; no further callbacks. */
    public void cancel() {
        cancelled = true;
        stopped = true;
    }

    private void recognise() {
        post(new Callback() {
            public void run(SpeechRequestListener l) {
                l.onReadyForSpeech(null);
            }
        });
        ByteArrayOutputStream audio = new ByteArrayOutputStream();
        try {
            for (byte[] chunk; !stopped && (chunk = recorder.read(16)) != null; ) {
                audio.write(chunk, 0, chunk.length);
                final float level = rms(chunk);
                post(new Callback() {
                    public void run(SpeechRequestListener l) {
                        l.onRmsChanged(level);
                    }
                });
            }
        } catch (IOException e) {
            error(ERROR_AUDIO);
            return;
        }
        if (audio.size() == 0) {
            post(new Callback() {
                public void run(SpeechRequestListener l) {
                    l.onNoSpeechTimeout();
                }
            });
            return;
        }
        post(new Callback() {
            public void run(SpeechRequestListener l) {
                l.onEndOfSpeech();
            }
        });
        try {
            final Arrf result = send(audio.toByteArray());
            final List<NBestResult> utterances = result.getUtterances();
            if (utterances.isEmpty() || utterances.get(0).getHypotheses().isEmpty()) {
                error(ERROR_NO_MATCH);
            } else {
                post(new Callback() {
                    public void run(SpeechRequestListener l) {
                        l.onBluefrontResults(result);
                    }
                });
            }
        } catch (IOException e) {
            error(ERROR_NETWORK);
        } catch (JSONException e) {
            final SpeechClientException failure = new SpeechClientException("Unreadable recogniser answer", e);
            post(new Callback() {
                public void run(SpeechRequestListener l) {
                    l.onError(failure);
                }
            });
        }
    }

    private Arrf send(byte[] audio) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) url.getURL().openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setRequestProperty("X-Request-Id", String.valueOf(request.getRequestId()));
        connection.setRequestProperty("X-Locale", String.valueOf(request.getLocale()));
        connection.setRequestProperty("X-Max-Results", String.valueOf(request.getMaxResultCount()));
        try (OutputStream out = connection.getOutputStream()) {
            out.write(audio);
        }
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException("Recogniser answered " + connection.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        JSONArray utterances = new JSONObject(body.toString("UTF-8")).getJSONArray("utterances");
        List<NBestResult> results = new ArrayList<NBestResult>();
        for (int i = 0; i < utterances.length(); i++) {
            JSONArray hypotheses = utterances.getJSONObject(i).getJSONArray("hypotheses");
            List<Hypothesis> list = new ArrayList<Hypothesis>();
            for (int j = 0; j < hypotheses.length(); j++) {
                JSONObject h = hypotheses.getJSONObject(j);
                list.add(new Hypothesis(h.getString("utterance"), (float) h.getDouble("confidence")));
            }
            results.add(new NBestResult(list));
        }
        return new Arrf(results);
    }

    /** Root mean square of the samples (unsigned 8-bit around 128), from 0 to 1. */
    private static float rms(byte[] chunk) {
        double sum = 0;
        for (byte b : chunk) {
            double sample = ((b & 0xff) - 128) / 128.0;
            sum += sample * sample;
        }
        return (float) Math.sqrt(sum / chunk.length);
    }

    private void error(final int code) {
        post(new Callback() {
            public void run(SpeechRequestListener l) {
                l.onError(code);
            }
        });
    }

    private interface Callback {
        void run(SpeechRequestListener listener);
    }

    private void post(final Callback callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    callback.run(listener);
                }
            }
        });
    }
}
