/*
 * Checks crash reporting at application start against Robolectric's DropBoxManager shadow. Entries
 * are seeded as dropbox records, EviApplication.onCreate is called again, and the number of
 * recorded metric events from the CrashDetection source is compared with a baseline taken first. A
 * second test drives CrashDescriptorDedupeUtil directly over two SharedPreferences files. It
 * checks that a stored descriptor survives a persist with no new crash, and that a pruned
 * descriptor stays gone.
 */
package com.belrora.android.evi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.DropBoxManager;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.device.crashmanager.CrashDescriptorDedupeUtil;
import com.amazon.device.crashmanager.SettingsStore;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashDetectionTest {
    private final EviApplication app = (EviApplication) RuntimeEnvironment.getApplication();

    /**
     * Counts every matching event recorded so far in the process, including those from earlier
     * tests, so callers take a baseline and compare differences.
     */
    private long crashReports() {
        return AndroidMetricsFactoryImpl.getRecordedEvents().stream()
                .filter(event -> "CrashDetection".equals(event.getSource())).count();
    }

    private void crash(String tag, long time, int pid, String trace) {
        // Shapes the body like a platform crash entry: a header with process and PID, a blank
        // line, then the trace; two entries with the same trace still differ by their PID.
        String entry = "Process: com.belrora.android.evi\nPID: " + pid + "\nFlags: 0x0\n\n" + trace;
        shadowOf((DropBoxManager) app.getSystemService(Context.DROPBOX_SERVICE))
                .addData(tag, time, entry.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void eachCrashOnTheDeviceIsReportedOnceAcrossStarts() {
        String npe = "java.lang.NullPointerException\n\tat com.belrora.android.evi.EviClient.startLocationUpdates(EviClient.java:1)\n";
        long now = System.currentTimeMillis();
        long before = crashReports();
        crash("data_app_crash", now - 3000, 100, npe);
        crash("data_app_crash", now - 2000, 200, npe);
        crash("data_app_anr", now - 1000, 300, "ANR in com.belrora.android.evi\n");
        app.onCreate();
        // Three seeded entries, two sharing the NPE trace and one ANR, must yield exactly two
        // reports on this start.
        assertEquals(2, crashReports() - before);

        // A fourth entry repeating the already reported NPE trace adds no report, while a new tag
        // with a different trace adds one.
        crash("data_app_crash", now, 400, npe);
        app.onCreate();
        assertEquals(2, crashReports() - before);
        crash("system_app_crash", now + 1000, 500, "java.lang.OutOfMemoryError\n");
        app.onCreate();
        assertEquals(3, crashReports() - before);
    }

    @Test
    public void aStartWithNoNewCrashKeepsTheCutoffAndAPruneStays() {
        SharedPreferences descriptors = app.getSharedPreferences("test.descriptors", Context.MODE_PRIVATE);
        SettingsStore settings = new SettingsStore(app.getSharedPreferences("test.settings", Context.MODE_PRIVATE));
        CrashDescriptorDedupeUtil first = new CrashDescriptorDedupeUtil(descriptors, settings);
        // One instance records npe at time 1000 and persists, then a second instance persists
        // having recorded nothing; the third must still see the first one's entry.
        first.increaseCounter("npe", 1000);
        first.persistCrashDescriptors();
        new CrashDescriptorDedupeUtil(descriptors, settings).persistCrashDescriptors();

        CrashDescriptorDedupeUtil third = new CrashDescriptorDedupeUtil(descriptors, settings);
        third.increaseCounter("npe", 1000);
        third.persistCrashDescriptors();
        // Recording the same descriptor at the same time 1000 again leaves its count at 1.
        assertEquals(1, third.getCount("npe"));
        // After prune and persist, the same instance must no longer hold npe.
        third.prune("npe");
        third.persistCrashDescriptors();
        assertFalse(third.contains("npe"));
    }
}
