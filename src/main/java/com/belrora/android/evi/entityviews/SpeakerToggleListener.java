/*
 * Flips the speaker preference on each click and saves it under "speaker_on". It then records a
 * SpeakerOn or SpeakerOff counter, sets the button's selected state to match, and when speech is
 * turned off, stops any speech in progress.
 */
package com.belrora.android.evi.entityviews;

import android.view.View;

import com.amazon.client.metrics.MetricEvent;
import com.belrora.android.evi.AppPreferences;
import com.belrora.android.evi.EntityManagerService;
import com.belrora.android.evi.MetricsManager;

/** Toggle audio on/off using speak button. */
final class SpeakerToggleListener implements View.OnClickListener {
	
	final AppPreferences settings;
	
	/**
	 * Set up with app settings.
	 * 
	 * @param settings settings for the running app
	 */
	SpeakerToggleListener(AppPreferences settings) {
		
		this.settings = settings;
	}

	@Override
	public void onClick(View button) {
		
		boolean speakerOn = ! settings.isSpeakerOn();
		// commit writes the change before returning, so the next isSpeakerOn call sees the new
		// value.
		settings.getPreferences().edit().putBoolean("speaker_on", speakerOn).commit();
		
		MetricsManager metricsManager = new MetricsManager(settings.context);
    	MetricEvent event = metricsManager.createEvent("EviApplication");
    	event.addCounter(speakerOn ? "SpeakerOn" : "SpeakerOff", 1.0);
    	metricsManager.recordEvent(event);

		button.setSelected(speakerOn);
		
		if (! speakerOn) {
			EntityManagerService.stopSpeaking();
		}
    }
}
