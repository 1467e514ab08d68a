// Stand-in for the bundled Ogg Vorbis player (a device, not rebuilt): a() reads the stream on its
// own thread as playback would; at its end the handler gets 46314 (playback stopped), on a read
// error 46315. b() stops it.
package org.xiph.vorbis.a;

import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

public class a_2 {
    private final InputStream stream;
    private final Handler handler;
    private volatile boolean stopped;

    public a_2(InputStream stream, Handler handler) {
        this.stream = stream;
        this.handler = handler;
    }

    public void a() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int message = 46314;
                try {
                    byte[] buffer = new byte[4096];
                    while (!stopped && stream.read(buffer) > 0) {
                        // playing
                    }
                } catch (IOException e) {
                    message = 46315;
                } finally {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
                handler.sendEmptyMessage(message);
            }
        }, "ogg-player").start();
    }

    public void b() {
        stopped = true;
    }
}
