// Stand-in for the Android device (see Host): the start command's runner. Launches the app, then asks
// each line of standard input as a user would (typed; a line starting with "/say " is spoken to the
// microphone) and prints what the conversation screen shows for it once the answer is in.
package com.belrora.android.evi.host;

import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConversationHost {
    @Test
    public void run() throws Exception {
        Host.startServices();
        Host host = new Host();
        host.installPlayServices();
        String[] fix = System.getProperty("host.location", "51.5035,-0.0912").split(",");
        host.setLocation(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
        host.launch();
        host.waitFor(() -> false, 500);
        System.out.println("Evi is ready. Type a question (or /say <words>), end with Ctrl-D.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            int before = host.rowCount();
            if (line.startsWith("/say ")) {
                host.say(line.substring(5));
            } else {
                host.type(line);
            }
            boolean done = host.waitFor(() -> host.rowCount() > before && host.answered(), 30000);
            host.waitFor(() -> false, 300);
            for (int i = before; i < host.rowCount(); i++) {
                View row = host.row(i);
                System.out.println("  " + String.join("\n  ", host.texts(row)));
            }
            if (!done) {
                System.out.println("  (no answer yet)");
            }
            System.out.println();
        }
        host.finish();
    }
}
