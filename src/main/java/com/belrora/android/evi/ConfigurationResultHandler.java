/*
 * Handles the reply to a configuration request: it saves the server-supplied timeout and timeout
 * text into the app preferences and points dictation at the supplied speech endpoint. Failures are
 * only logged and, unlike answer requests, reach no listener.
 */
package com.belrora.android.evi;

import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.eviarcusservice.ArcusConfigurationResponse;
import com.belrora.android.evi.entityviews.DictationUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Callback class for configuration requests.
 */
final class ConfigurationResultHandler implements ResultHandler {
  /** EVI service client. */
  final EviClient client;

  /**
   * Creates a new result handler.
   * 
   * @param eviClient EVI service client
   */
  ConfigurationResultHandler(EviClient eviClient) {
    this.client = eviClient;
  }

  @Override
  public void onException(ClientException cause) {
    if (cause instanceof CoralException) {
      Log.e("EviClient", "Configuration service error", cause);
    }
    if (cause instanceof NativeException) {
      Log.e("EviClient", "Configuration runtime error", cause);
    }
  }

  @Override
  public void onSuccess(ClientOutput result) {
    if (result instanceof ArcusConfigurationResponse) {
      ArcusConfigurationResponse config = (ArcusConfigurationResponse) result;
      // Preferences are opened through the context held by the EviClient.
      AppPreferences ap = new AppPreferences(client.context);
      // Only positive timeouts are stored, so zero or a negative value leaves the previous value
      // in place. Each value is committed synchronously as its own edit.
      if (config.getTimeout() > 0) {
        int timeout = config.getTimeout();
        ap.getPreferences().edit().putInt("evi_timeout_milliseconds", timeout).commit();
      }
      // Missing or blank strings are skipped, so the stored timeout text and the dictation server
      // URL keep their earlier values.
      if (StringUtils.isNotBlank(config.getTimeoutText())) {
        String timeoutText = config.getTimeoutText();
        ap.getPreferences().edit().putString("evi_timeout_text", timeoutText).commit();
      }
      if (StringUtils.isNotBlank(config.getAsrEndpoint())) {
        DictationUtils.setServerUrl(config.getAsrEndpoint());
      }
    }
  }
}
