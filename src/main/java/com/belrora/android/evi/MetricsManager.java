package com.belrora.android.evi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.belrora.android.evi.entityviews.DictationUtils;

import java.util.Locale;

/**
 * Helper class to manage the metrics library.
 */
public final class MetricsManager {
	/** the metrics gathering interface. */
	private MetricsFactory metricsFactory;
	
	/** the overall session event */
	private MetricEvent sessionEvent;
	private String appVersion;
	private boolean debug = false;
	
  private static boolean recordingEnabled = true;
	
	public static void setDeviceId(Context context, String id) {
		AndroidMetricsFactoryImpl.setDeviceId(context.getApplicationContext(), id);
	}
	
	static String getDeviceType() {
		if (DictationUtils.isAmazonDevice()) {
			return "A2NDOCCF5ATVTV";
		} else {
			return "A391ZPY3I7GK11";
		}
	}
	
	public MetricsManager(Context context) {
	  Context appContext = context.getApplicationContext();
	  
	  if (DictationUtils.isAmazonDevice()) {
	      // Record under the Amazon device type
	      AndroidMetricsFactoryImpl.setDeviceType(appContext.getApplicationContext(), "A2NDOCCF5ATVTV");
	  } else {
	      // Record under the generic Android device type
	      AndroidMetricsFactoryImpl.setDeviceType(appContext.getApplicationContext(), "A391ZPY3I7GK11");
	  }
	  
	  AppPreferences prefs = new AppPreferences(appContext);
	  setDeviceId(appContext.getApplicationContext(), prefs.getInstallIdentifier());
	  
		// Try to get the first party metrics factory method.  This will only
		// be non-null if the metric service is running locally on the device.
		MetricsFactory service = (MetricsFactory) appContext.getSystemService("com.amazon.client.metrics.api");
		
		// If this fails, try to get a third party metrics factory.
		if (service == null) {
		  Log.i("MetricsManager", "Using third party lib");
			service = AndroidMetricsFactoryImpl.getInstance(appContext.getApplicationContext());
		} else {
      Log.i("MetricsManager", "Using first party lib");
		}
		metricsFactory = service;
		
		this.appVersion = DictationUtils.getAppVersion(context.getApplicationContext());
		
    debug = (context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
	
	public final MetricEvent createEvent(String source) {
    String name = (debug ? "EviAndroidAppDebug" : "EviAndroidApp");
	  MetricEvent event = metricsFactory.createMetricEvent(name, source);
		event.addString("appVersion", appVersion);
		event.addString("locale", Locale.getDefault().toString());
		event.addString("osVersion", String.valueOf(Build.VERSION.SDK_INT));
		event.addString("osUserVersion", Build.VERSION.RELEASE);
		return event;
	}
	
	/**
	 * Shuts down the metrics library.
	 */
	public final void shutdownAsync() {
		
		new ShutdownTask(this).execute();
	}
	
	public final void recordEvent(MetricEvent event) {
		if (!recordingEnabled) {
			// Recording an event while recording is disabled is a programming error
			throw new RecordingDisabledException(event);
		}
		metricsFactory.record(event);
	}
	
	public final void startSession() {
		if (sessionEvent == null) {
			sessionEvent = createEvent("EviApplication");
			sessionEvent.startTimer("SessionTimer");
		}
	}
	
	public final void endSession() {
		if (sessionEvent != null) {
			sessionEvent.stopTimer("SessionTimer");
			recordEvent(sessionEvent);
			sessionEvent = null;
		}
	}

  final MetricsFactory getMetricsFactory() {
    return metricsFactory;
  }

}
