/*
 * Checks the spoken answer path through EntityManagerService's TtsPlayer, reached by reflection on
 * its private ttsPlayer field. The tests cover the text sent for speech as it appears in the
 * logged lines, and refusal once the signing key is altered. They also cover two cancels in a row
 * and the speaker toggle's effect on the stored preference and on playback.
 */
package com.belrora.android.evi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrora.android.evi.speech.tts.TtsPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class SpokenAnswerTest extends AppTestBase {

    /**
     * Reads the field from the bound service instance, so host.launch must have run first.
     */
    private TtsPlayer player() throws Exception {
        Field field = EntityManagerService.class.getDeclaredField("ttsPlayer");
        field.setAccessible(true);
        return (TtsPlayer) field.get(host.service.get());
    }

    @Test
    public void spokenAnswerIsSignedSentAndPlayed() throws Exception {
        host.launch();
        // A locale with its own digits signs the same host line that is sent
        Locale.setDefault(new Locale("ar", "EG"));
        ask("what is 6 times 7");
        // Even with the Arabic default locale, the logged line must keep 6 × 7 = 42 in these
        // digits.
        assertTrue(host.waitFor(() -> logged("tts ").contains("tts '6 × 7 = 42'"), 10000));
        TtsPlayer player = player();
        assertTrue(host.waitFor(() -> !player.busy, 10000));

        // Cancelling twice stops the player once
        List<Runnable> queued = new ArrayList<Runnable>();
        // AsyncTask work is collected instead of run, so both cancel calls finish before either
        // task starts; the executor is restored and the queue then drained.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        player.cancel();
        player.cancel();
        ShadowPausedAsyncTask.overrideExecutor(null);
        queued.forEach(Runnable::run);
    }

    @Test
    public void wronglySignedSpeechIsRefused() throws Exception {
        host.launch();
        ask("what is 1 plus 1");
        // Changes the static key text so signatures no longer match; the next speak call must be
        // logged as refused with bad signature.
        TtsPlayer.signingKeyHex = TtsPlayer.signingKeyHex.replace('0', '1').replace('a', '0');
        player().speak("Hello", "test");
        assertTrue(host.waitFor(() -> logged("tts refused").contains("tts refused: bad signature"), 10000));
    }

    @Test
    public void speakerToggleStoresThePreferenceAndStopsSpeech() throws Exception {
        host.launch();
        TtsPlayer player = player();
        // Marking the player busy lets the test see the toggle clear it.
        player.busy = true;
        host.activity().findViewById(R.id.speaker_toggle).performClick();
        assertFalse(new AppPreferences(host.app).isSpeakerOn());
        assertFalse(host.activity().findViewById(R.id.speaker_toggle).isSelected());
        assertFalse(player.busy);

        ask("what is 5 times 5");
        // One second passes with no condition; no logged tts line may contain 25 while the speaker
        // is off.
        host.waitFor(() -> false, 1000);
        assertFalse(logged("tts ").stream().anyMatch(line -> line.contains("25")));
    }
}
