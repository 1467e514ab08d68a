/*
 * Sets up app-wide services when the process starts: a MetricsManager, whose session pauseServices
 * and resumeServices end and start, and crash detection fed with the device type, the install
 * identifier and the manager's metrics factory.
 */
package com.belrora.android.evi;

import android.app.Application;

import com.amazon.device.crashmanager.CrashDetectionHelper;

public class EviApplication extends Application {

  private MetricsManager manager = null;

  /**
   * manager is set only in onCreate, so these methods must not run before the application is
   * created.
   */
  public final void pauseServices() {
    manager.endSession();
  }

  public final void resumeServices() {
    manager.startSession();
  }

  public final MetricsManager getManager() {
    return manager;
  }

  @Override
  public void onCreate() {
    // Load the AsyncTask class early, on the main thread
    try {
        Class.forName("android.os.AsyncTask");
    } catch (Throwable ignore) {
    }

    super.onCreate();

    manager = new MetricsManager(this);

    NoTokenAuthHelper authHelper = new NoTokenAuthHelper();
    AppPreferences prefs = new AppPreferences(this);
    CrashDetectionHelper.setUpCrashDetection(MetricsManager.getDeviceType(), prefs.getInstallIdentifier(), authHelper, manager.getMetricsFactory(), this.getApplicationContext());
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    // Metrics shutdown runs after the framework's own termination handling.
    manager.shutdownAsync();
  }
}
