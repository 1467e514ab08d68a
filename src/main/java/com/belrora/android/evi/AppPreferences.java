/*
 * Wraps the application's private shared preferences so other classes read settings through typed
 * getters with built-in defaults. The install identifier is created lazily on first read, saved,
 * registered with the metrics library as the device id, and counted once in a metrics event.
 */
package com.belrora.android.evi;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.client.metrics.MetricEvent;

import java.util.UUID;

/**
 * Helper class to hide the details of application preferences from the rest of the application.
 */
public final class AppPreferences {
	public Context context;
	
	/**
	 * Basic constructor.
	 */
	public AppPreferences(Context context) {
		// A null context is rejected here rather than later, when getPreferences would dereference
		// it.
		if (context == null) {
			throw new NullPointerException();
		}
		
		this.context = context;
	}
	
	/**
	 * Gets the shared preferences for the application.
	 */
	public final SharedPreferences getPreferences() {
		return context.getSharedPreferences("com.belrora.android.evi.APPLICATION_PREFERENCES", Context.MODE_PRIVATE);
	}
	
	public final String getInstallIdentifier() {
		String installId = getPreferences().getString("evi_install_identifier",  null);
		// A missing or empty stored value both count as absent, so a new random UUID is made and
		// saved.
		if (installId == null || installId.length() <= 0) {
			installId = UUID.randomUUID().toString();
			// commit writes synchronously. MetricsManager's constructor, built just below, reads
			// this identifier again and so finds the saved value instead of making another one.
			getPreferences().edit().putString("evi_install_identifier", installId).commit();
			MetricsManager.setDeviceId(this.context, installId);
			MetricsManager mgr = new MetricsManager(this.context);
			MetricEvent event = mgr.createEvent("EviApplication");
			event.addCounter("CreateInstallIdentifier", 1.0);
			mgr.recordEvent(event);
		}
		return installId;
	}
	
	public final int getTimeoutMilliseconds() {
		// The default is 15000 ms (15 s) when no timeout has been stored.
		return getPreferences().getInt("evi_timeout_milliseconds", 15000);
	}
	
  public final boolean isSpeakerOn() {
    return getPreferences().getBoolean("speaker_on", true);
  }
}
