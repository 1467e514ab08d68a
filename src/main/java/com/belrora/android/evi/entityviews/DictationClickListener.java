package com.belrora.android.evi.entityviews;

import android.app.Activity;
import android.view.View;

import com.belrora.android.evi.EntityManagerService;

/** Listener for dictate button. */
final class DictationClickListener implements View.OnClickListener {
	
	final Activity activity;
	
    /**
     * Constructor.
     * 
     * @param activity the hosting activity
     */
    DictationClickListener(Activity activity) {
		
		this.activity = activity;
	}

	@Override
	public void onClick(View button) {
		
		// toggle between stopping and starting speech recognition
		if (EntityManagerService.getInstance() != null) {
			// Any speech output stops before toggling, whichever way the toggle goes.
			EntityManagerService.stopSpeaking();
			
			// The service's listening flag decides the action. startListening sets it, and result
			// handling or resetDictationUi clears it.
			if (EntityManagerService.getInstance().isListening()) {
				DictationUtils.stopListening();
			} else {
				DictationUtils.startListening(activity);
			}
		}
	}
}
