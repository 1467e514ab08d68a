/*
 * Drives dictation from the conversation screen's mic button. Host.hear sets what the recognizer
 * reads next, and the tests follow the mic drawable, the VU meter and the query extras through
 * listening, answering and failure. Failed recognitions cover empty and blank speech, audio that
 * cannot be read, an unreachable server, a URL without a scheme and no URL at all. Each failure is
 * identified by its toast.
 */
package com.belrora.android.evi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belrora.android.evi.entityviews.DictationUtils;
import com.belrora.android.evi.host.Host;

import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VoiceTest extends AppTestBase {

    /**
     * The drawable the mic button shows, compared with the mic, mic_pending and mic_on resources.
     */
    private int mic() throws Exception {
        return imageResource(host.activity().findViewById(R.id.dictationButton));
    }

    private int visibility(int id) {
        return host.activity().findViewById(id).getVisibility();
    }

    @Test
    public void spokenQuestionShowsTheListeningUiAndIsAsked() throws Exception {
        launchConfigured();
        Host.hear("is a whale a mammal");
        host.activity().findViewById(R.id.dictationButton).performClick();
        assertEquals(R.drawable.mic_pending, mic());
        // Steps the main looper one task at a time, sleeping 5 ms while it is idle, for at most
        // 500 rounds, so the passing mic_on state is caught before later tasks move past it.
        for (int i = 0; i < 500 && mic() != R.drawable.mic_on; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals(R.drawable.mic_on, mic());
        assertEquals(View.VISIBLE, visibility(R.id.vuMeter));
        assertEquals(View.GONE, visibility(R.id.query_extras));

        // Waits until the answer is in and the newest request's row is in the list.
        assertTrue(host.waitFor(() -> host.answered() && rowOf(EntityManagerService.getRequestId()) >= 0, 10000));
        assertTrue(text(0).startsWith("Is a whale a mammal"));
        assertTrue(text(0).contains("A whale is a mammal."));
        assertEquals(R.drawable.mic, mic());
        assertEquals(View.GONE, visibility(R.id.vuMeter));
        assertFalse(host.service.get().isListening());
    }

    /**
     * Runs one recognition expected to fail and returns the latest toast. A null heard keeps
     * whatever bluefront.audio already points to. After each failure the mic is reset, the query
     * extras show again and no row is added.
     */
    private String failedRecognition(String heard) throws Exception {
        // Clearing toasts first lets a null result mean no toast was shown for this attempt.
        ShadowToast.reset();
        if (heard != null) {
            Host.hear(heard);
        }
        host.activity().findViewById(R.id.dictationButton).performClick();
        assertTrue(host.waitFor(() -> !host.service.get().isListening(), 10000));
        assertEquals(R.drawable.mic, mic());
        assertEquals(View.VISIBLE, visibility(R.id.query_extras));
        assertEquals(0, host.rowCount());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void failedRecognitionResetsTheUiAndSaysWhy() throws Exception {
        launchConfigured();
        // Empty speech shows no toast, while blank speech shows the no-results toast.
        assertNull(failedRecognition(""));
        assertEquals(host.app.getString(R.string.asr_no_results_toast), failedRecognition("   "));
        // A directory in bluefront.audio cannot be read as a file, which must give the audio
        // error.
        System.setProperty("bluefront.audio", Files.createTempDirectory("unreadable").toString());
        assertEquals(host.app.getString(R.string.asr_audio_error_toast), failedRecognition(null));

        int closed;
        // Binding port 0 and closing the socket gives a local port just freed, so connecting to it
        // is expected to fail as a network error.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        DictationUtils.setServerUrl("http://127.0.0.1:" + closed + "/recognize");
        assertEquals(host.app.getString(R.string.asr_network_error_toast), failedRecognition("hello"));
        // Without a scheme the URL is malformed, which must give the general error toast rather
        // than the network one.
        DictationUtils.setServerUrl("127.0.0.1:" + closed + "/recognize");
        assertEquals(host.app.getString(R.string.asr_error_toast), failedRecognition("hello"));

        // With no server URL, a tap shows asr_no_url straight away, without waiting for the
        // service.
        DictationUtils.setServerUrl(null);
        host.activity().findViewById(R.id.dictationButton).performClick();
        assertEquals(host.app.getString(R.string.asr_no_url), ShadowToast.getTextOfLatestToast());
    }
}
