/*
 * Robolectric tests for device platform helpers. They cover reading the platform package's version
 * once it is signed like this app, keeping a generated serial number after its in-memory cache is
 * cleared, two collection helpers, and a receiver that counts down its latch only for its own
 * callback id.
 */
package com.amazon.dcp.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.amazon.dcp.common.BuildInfo;
import com.amazon.dcp.common.ThirdPartyDeviceUtils;
import com.amazon.dcp.framework.CollectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DcpHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dcpVersionNeedsTheDcpPackageSignedLikeThisOne() {
        // Before the package is installed, the lookup reports DCP_NOT_FOUND.
        assertEquals(BuildInfo.DCP_NOT_FOUND, BuildInfo.getDcpVersion(app));
        Signature signature = new Signature("abcd");
        // Gives this app the same signature as the package installed below; the version is read
        // under that setup.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {signature};
        PackageInfo dcp = new PackageInfo();
        dcp.packageName = BuildInfo.DCP_PACKAGE_NAME;
        dcp.versionCode = 1400000;
        dcp.signatures = new Signature[] {signature};
        shadowOf(app.getPackageManager()).installPackage(dcp);
        assertEquals(1400000, BuildInfo.getDcpVersion(app));
        // Checked only to run without throwing once a version is found.
        BuildInfo.checkForStaleVersion(app);
    }

    @Test
    public void serialNumberIsKeptAcrossARestart() throws Exception {
        String serial = ThirdPartyDeviceUtils.getSerialNumber(app);
        // The serial is 32 lowercase hex characters.
        assertTrue(serial.matches("[0-9a-f]{32}"));
        Field state = ThirdPartyDeviceUtils.class.getDeclaredField("sSerialNumber");
        state.setAccessible(true);
        // Clears the static cache by reflection, so getting the same value back shows the serial
        // is kept beyond that field.
        state.set(null, null);
        assertEquals(serial, ThirdPartyDeviceUtils.getSerialNumber(app));
    }

    @Test
    public void collectionHelpers() {
        // containsAny is true when any of the given values is in the list.
        assertTrue(CollectionHelpers.containsAny(Arrays.asList("a", "b"), "x", "b"));
        assertFalse(CollectionHelpers.containsAny(Arrays.asList("a", "b"), "x"));
        assertArrayEquals(new String[] {"a", "b"}, CollectionHelpers.toArray(Arrays.asList("a", "b"), String.class));
    }

    @Test
    public void queuedReceiverReleasesItsLatchOnlyForItsOwnMessage() {
        AtomicReference<String> id = new AtomicReference<String>();
        AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        CountDownLatch queued = new CountDownLatch(1);
        MessageQueuedReceiver receiver = new MessageQueuedReceiver("message-1", id, failure, queued);

        // A foreign callback id and an intent with no id both leave the latch at 1.
        receiver.onReceive(app, new Intent().putExtra("com.amazon.dcp.messaging.extras.MSG_CALLBACK_ID", "message-2"));
        receiver.onReceive(app, new Intent());
        assertEquals(1, queued.getCount());

        // The matching callback id releases the latch and stores the queued message id, with no
        // failure recorded.
        receiver.onReceive(app, new Intent().putExtra("com.amazon.dcp.messaging.extras.MSG_CALLBACK_ID", "message-1")
                .putExtra("com.amazon.dcp.messaging.extras.QUEUE_MESSAGE_ID", "queued-9"));
        assertEquals(0, queued.getCount());
        assertEquals("queued-9", id.get());
        assertNull(failure.get());
    }
}
