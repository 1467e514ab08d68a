// Stand-in for the speech recognition client: how long recording waits for speech and runs at most.
package com.amazon.blueshift.bluefront.android.audio;

public class AudioTimeouts {
}
