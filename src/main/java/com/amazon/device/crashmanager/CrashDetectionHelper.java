/*
 * Scans the device's drop box for entries under the crash tags, computes a descriptor for each
 * entry, and records one metric event per descriptor that is neither already stored nor already
 * reported in this call. Every artifact, reported or not, raises the stored counter for its
 * descriptor. The descriptor store is saved once, after all sources are drained. Which entries
 * each source yields is decided by the factory, which is given the settings store.
 */
package com.amazon.device.crashmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.DropBoxManager;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.device.utils.OAuthHelper;
import com.amazon.dp.logger.DPLogger;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads the device's crash entries at start and reports each distinct crash once, as a metric
 * event. The crash upload server can't be had, so nothing is uploaded.
 */
public final class CrashDetectionHelper {
	private static final DPLogger log = new DPLogger(CrashDetectionHelper.class.getSimpleName());
	static final Set<String> CRASH_TAGS = new HashSet<String>(Arrays.asList(
			"data_app_crash", "data_app_anr", "data_app_native_crash", "system_app_crash", "system_app_anr"));

	private CrashDetectionHelper() {
	}

	public static void setUpCrashDetection(final String deviceType, final String installId, final OAuthHelper authHelper,
			final MetricsFactory metricsFactory, final Context context) {
		final SettingsStore settingsStore = new SettingsStore(
				context.getSharedPreferences("com.amazon.device.crashmanager.settings", Context.MODE_PRIVATE));
		final SharedPreferences descriptors =
				context.getSharedPreferences("com.amazon.device.crashmanager.descriptors", Context.MODE_PRIVATE);
		final DropBoxManager dropBox = (DropBoxManager) context.getSystemService(Context.DROPBOX_SERVICE);
		// Without the drop box service, the method returns before any descriptors are read or
		// saved.
		if (dropBox == null) {
			return;
		}
		final CrashDescriptorDedupeUtil dedupe = new CrashDescriptorDedupeUtil(descriptors, settingsStore);
		// Tracks descriptors within this call: reported.add returns false for one already seen, so
		// two identical crashes in one scan give a single event.
		final Set<String> reported = new HashSet<String>();
		for (final ArtifactSource source :
				new DefaultNotBootupUploadArtifactSourceFactory(settingsStore, dropBox, CRASH_TAGS).constructArtifactSources()) {
			for (Artifact artifact = source.getNextArtifact(); artifact != null; artifact = source.getNextArtifact()) {
				final String descriptor = descriptorOf(artifact);
				// The order of the checks matters: a descriptor already in the store is never
				// added to reported, and one already reported in this call is skipped.
				if (!dedupe.contains(descriptor) && reported.add(descriptor)) {
					final MetricEvent event = metricsFactory.createMetricEvent("CrashManager", "CrashDetection");
					event.addString("deviceType", deviceType);
					event.addString("installId", installId);
					event.addString("tag", artifact.getTag());
					event.addString("descriptor", descriptor);
					event.addCounter("crash", 1.0);
					metricsFactory.record(event);
				}
				// Counts every occurrence, including duplicates and descriptors already known,
				// together with the artifact's creation time.
				dedupe.increaseCounter(descriptor, artifact.getCreationTimeMillis());
			}
		}
		dedupe.persistCrashDescriptors();
	}

	/**
	 * A crash's descriptor is the SHA-1 of its tag and its stack trace: the entry's text after the
	 * header lines (process, pid, flags), which change from one run to the next.
	 */
	static String descriptorOf(final Artifact artifact) {
		final String text = artifact.getText() == null ? "" : artifact.getText();
		// Splits the header from the body at the first blank line. For example, "Process: x\nPID:
		// 5\n\nat A.b" keeps only "at A.b"; text with no blank line is hashed whole.
		final int body = text.indexOf("\n\n");
		final String trace = body < 0 ? text : text.substring(body + 2);
		try {
			final byte[] digest = MessageDigest.getInstance("SHA-1")
					.digest((artifact.getTag() + "\n" + trace).getBytes(StandardCharsets.UTF_8));
			// %040x pads with zeros to 40 hex digits, SHA-1's 160 bits. BigInteger(1, …) reads the
			// digest as positive, so a leading 0x00 byte doesn't shorten the result.
			return String.format("%040x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			log.warn("descriptorOf", "No SHA-1", e);
			// The fallback gives at most 8 hex digits, from String.hashCode of the trace alone
			// without the tag.
			return Integer.toHexString(trace.hashCode());
		}
	}
}
