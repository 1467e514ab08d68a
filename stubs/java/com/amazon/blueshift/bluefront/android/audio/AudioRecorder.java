// Stand-in for the speech recognition client's recorder. The microphone is a device and is not
// rebuilt: the "audio" is the file that the system property bluefront.audio names (empty when it
// is unset or missing), read in chunks as recording would deliver them; an unreadable file is an
// audio error.
package com.amazon.blueshift.bluefront.android.audio;

import android.content.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class AudioRecorder {
    private final String path;
    private byte[] audio;
    private int position;

    AudioRecorder(String path) {
        this.path = path;
    }

    /** The next chunk of recorded audio, or null when the recording is over. */
    public byte[] read(int size) throws IOException {
        if (audio == null) {
            audio = path != null && Files.exists(Paths.get(path)) ? Files.readAllBytes(Paths.get(path)) : new byte[0];
        }
        if (position >= audio.length) {
            return null;
        }
        int end = Math.min(audio.length, position + size);
        byte[] chunk = Arrays.copyOfRange(audio, position, end);
        position = end;
        return chunk;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder audioTimeouts(AudioTimeouts timeouts) {
            return this;
        }

        public AudioRecorder build() {
            return new AudioRecorder(System.getProperty("bluefront.audio"));
        }
    }
}
