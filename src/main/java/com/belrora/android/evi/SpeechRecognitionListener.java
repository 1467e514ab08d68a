/*
 * Receives speech recognizer callbacks for one request, drives the microphone UI through
 * DictationUtils, and records one metrics event for that request. The constructor starts the Total
 * and Connecting timers. Ready-for-speech swaps Connecting for Recording. End of speech, the
 * max-speech timeout or silence swaps Recording for ResponseWait. Results stop ResponseWait and
 * hand the hypotheses on. Results and errors both end in submitMetrics, which stops Total and
 * records the event with the request id and status code.
 */
package com.belrora.android.evi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.Toast;

import com.amazon.bluefront.api.common.Arrf;
import com.amazon.bluefront.api.common.Hypothesis;
import com.amazon.bluefront.api.common.NBestResult;
import com.amazon.blueshift.bluefront.android.SpeechClientException;
import com.amazon.blueshift.bluefront.android.SpeechRequestListener;
import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointType;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsException;
import com.belrora.android.evi.entityviews.DictationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener for Blueshift API.
 */
public final class SpeechRecognitionListener implements SpeechRequestListener {
  
  private Activity activity;
  /**
   * The one event is shared by every callback; timers started in one callback are stopped in a
   * later one.
   */
  private MetricEvent metricEvent;
  /**
   * True only between onReadyForSpeech and stopRecording, so the VU meter updates only while audio
   * is being captured.
   */
  private boolean recording = false;
  private String requestId;
  
  public SpeechRecognitionListener(Activity activity, String requestId) {
    this.activity = activity;
    this.requestId = requestId;
    
    EntityManagerService.ensureInstance();
    MetricsManager metricsManager = EntityManagerService.getMetricsManager();
    this.metricEvent = metricsManager.createEvent("Speech2");
    
    // Counters start at zero so every recorded event carries them, even when no bailout or manual
    // endpoint happens.
    metricEvent.addCounter("bailout", 0.0);
    metricEvent.startTimer("Total");
    metricEvent.startTimer("Connecting");  
    metricEvent.addCounter("manuallyEndpointed", 0.0);    
  }
  
  private void submitMetrics(int statusCode) {
    metricEvent.stopTimer("Total");
    
    // Any code other than 200 counts as a failure, including recognizer error codes and the 666
    // passed by the client-error and no-speech paths. The phase timers are dropped and Total is
    // reported again under ErrorTotal, with the same value and sample count.
    if (statusCode != 200) {
      // If there was any error we will remove all timers and change the Total to ErrorTotal    
      metricEvent.removeTimer("ResponseWait");
      metricEvent.removeTimer("Recording");
      metricEvent.removeTimer("Connecting");
      
      // Need to change the Total timer to ErrorTotal
      List<DataPoint> dataPoints = metricEvent.getAsDataPoints();
      DataPoint total = null;
      for (DataPoint dp : dataPoints) {
        if (dp.getName().equals("Total")) {
          total = dp;
          break;
        }
      }
      if (total != null) {
        dataPoints.remove(total);
        
        DataPoint d = new DataPoint("ErrorTotal", total.getValue(), total.getSamples(), DataPointType.TI);
    
        // addDataPoint may throw a MetricsException
        try {
          // If this add fails, the error is only logged and the event is still recorded below.
          metricEvent.addDataPoint(d);
        }
        catch (MetricsException me) {
          Log.e("SpeechRecognitionListen", "Error rewriting error total time.");
        }
      }
    }
    
    metricEvent.addString("requestId",requestId);
    metricEvent.addString("statusCode", String.valueOf(statusCode));
    
    // The service instance is ensured again because the event is recorded through its
    // MetricsManager when the callback runs.
    EntityManagerService.ensureInstance();
    EntityManagerService.getMetricsManager().recordEvent(metricEvent);
  }
  
  private void stopRecording(boolean endpointedManually) {
    // Only end of speech and the max-speech timeout pass true; silence detection passes false, so
    // the counter stays 0.
    if (endpointedManually)
      metricEvent.addCounter("manuallyEndpointed", 1.0);
    
    DictationUtils.showProcessingMic(activity);
    recording = false;
    metricEvent.stopTimer("Recording");
    metricEvent.startTimer("ResponseWait");
    
  }
  
  public final void dismissListeningUi() {
    // Reset the UI simply by notifying that the user is not speaking
    DictationUtils.showPendingMic(activity);
  }
  
  @Override
  public final void onBeginningOfSpeech() {
    // Not used in our implementation
  }

  @Override
  public final void onBluefrontResults(Object result) {
    
    Arrf arrf = (Arrf)result;
    metricEvent.stopTimer("ResponseWait");
    DictationUtils.resetDictationUi(activity);
    
    // Some result processing
    ArrayList<String> queryStrings = new ArrayList<String>();
    float[] queryScores = null;
    
    List<NBestResult> utterances = arrf.getUtterances();
    
    if (utterances != null && utterances.size() > 0) {
      // Only the first utterance's hypotheses are used. queryScores[i] matches queryStrings index
      // i; if there are no utterances, an empty list and null scores are handed on.
      List<Hypothesis> hypothesises = utterances.get(0).getHypotheses();
      
      if (hypothesises != null) {
        queryScores = new float[hypothesises.size()];
        int i = 0;
      
        for (Hypothesis hypothesis : hypothesises) {
          queryStrings.add(hypothesis.getUtterance());
          queryScores[i] = hypothesis.getConfidence();
          ++i;
        }
      }
    }

    DictationUtils.handleSpeechResults(activity, queryStrings, queryScores);
    // 200 marks success, so the Connecting, Recording and ResponseWait timers are kept.
    submitMetrics(200);
  }
  
  @Override
  public final void onBufferReceived(byte[] buffer) {
    // Not used in our implementation
  }
  
  @Override
  public final void onEndOfSpeech() {
    stopRecording(true);
  }
  
  @Override
  public final void onError(int error) {
    // With no activity, no toast or counters are set, but the event is still submitted with the
    // error code as its status.
    if (activity != null) {
      DictationUtils.resetDictationUi(activity);
      // No-match and speech-timeout share one "no results" message; any code not listed gets the
      // generic error toast.
      switch(error) {
        case SpeechRecognizer.ERROR_NO_MATCH:
        case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
          Toast.makeText(activity, R.string.asr_no_results_toast, Toast.LENGTH_LONG).show();
          break;
        case SpeechRecognizer.ERROR_AUDIO:
          Toast.makeText(activity, R.string.asr_audio_error_toast, Toast.LENGTH_LONG).show();
          break;
        case SpeechRecognizer.ERROR_NETWORK:
          Toast.makeText(activity, R.string.asr_network_error_toast, Toast.LENGTH_LONG).show();
          break;
        case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
          Toast.makeText(activity, R.string.asr_response_timeout_error_toast, Toast.LENGTH_LONG).show();
          break;
        default:
          Toast.makeText(activity, R.string.asr_error_toast, Toast.LENGTH_LONG).show();
          break;
      }
      
      if (metricEvent != null) {
        metricEvent.addCounter("bailout", 1.0);
        metricEvent.addString("errorCode",  String.valueOf(error));
      }
    }
    submitMetrics(error);
  }
  
  @Override
  public final void onError(SpeechClientException error) {
    if (activity != null) {
      DictationUtils.resetDictationUi(activity);
      Toast.makeText(activity, R.string.asr_error_toast, Toast.LENGTH_LONG).show();
      if (metricEvent != null) {
        metricEvent.addCounter("bailout", 1.0);
        metricEvent.addString("errorCode",  String.valueOf(error.getMessage()));
      }
    }
    submitMetrics(666);
  }

  @Override
  public final void onEvent(int eventType, Bundle params) {
    // Not used in our implementation
  }
  
  @Override
  public final void onMaxSpeechTimeout() {
    // If our max speech time out is reached stop recording
    stopRecording(true);
  }
  
  @Override
  public final void onNoSpeechTimeout() {
    // No speech detected. Cancel the dictation
    DictationUtils.cancelListening();
    if (activity != null) {
      DictationUtils.resetDictationUi(activity);
      
      if (metricEvent != null) {
        metricEvent.addCounter("noSpeechTimeout", 1.0);
      }
    }
    // 666 is simply a non-200 code, so the error-path rewrite of Total applies.
    submitMetrics(666);
  }
  
  @Override
  public final void onPartialResults(Bundle partialResults) {
    // Not used in our implementation
  }
  
  @Override
  public final void onReadyForSpeech(Bundle params) {
    // Ready for speech. Update UI with listening.
    DictationUtils.showListeningMic(activity);
    recording = true;
    metricEvent.stopTimer("Connecting");
    metricEvent.startTimer("Recording");
    
  }
  
  @SuppressLint("InlinedApi")
  @Override
  public final void onResults(Bundle results) {
    // Not used in our implementation
  }
  
  @Override
  public final void onRmsChanged(float rmsdB) {
    if (recording) {
      // Scales the level by 12 before passing it on, e.g. 5 dB gives a meter level of 60.
      DictationUtils.setVuMeterLevel(activity, (int)(rmsdB * 12));
    }
  }

  @Override
  public final void onSilenceDetected() {
    stopRecording(false);
  }
}
