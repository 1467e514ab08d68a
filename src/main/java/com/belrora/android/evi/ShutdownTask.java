/*
 * Calls the metrics library's shutdown on an AsyncTask background thread, so whatever work it does
 * happens off the calling thread.
 */
package com.belrora.android.evi;

import android.os.AsyncTask;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;

final class ShutdownTask extends AsyncTask<Void, Void, Void> {
  final MetricsManager owner;

  ShutdownTask(MetricsManager owner) {
    this.owner = owner;
  }
  
  @Override
  protected final Void doInBackground(Void... params) {
    // The static shutdown is used, so it does not depend on the owner passed in.
    AndroidMetricsFactoryImpl.shutdown();
    return null;
  }

  @Override
  protected final void onProgressUpdate(Void... values) {
  }

  @Override
  protected final void onPostExecute(Void result) {
  }

}
