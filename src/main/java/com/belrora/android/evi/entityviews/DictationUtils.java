package com.belrora.android.evi.entityviews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.amazon.bluefront.api.common.Arrf;
import com.amazon.blueshift.bluefront.android.SpeechClient;
import com.amazon.blueshift.bluefront.android.audio.AudioRecorder;
import com.amazon.blueshift.bluefront.android.audio.AudioTimeouts;
import com.amazon.blueshift.bluefront.android.common.AndroidDevice;
import com.amazon.blueshift.bluefront.android.http.URLWrapper;
import com.amazon.blueshift.bluefront.android.request.SpeechRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.belrora.android.evi.AppPreferences;
import com.belrora.android.evi.EntityManagerService;
import com.belrora.android.evi.EviEditText;
import com.belrora.android.evi.LinkRouter;
import com.belrora.android.evi.R;
import com.belrora.android.evi.SpeechRecognitionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import org.apache.commons.lang3.StringUtils;

/**
 * Utilities for dictation functionality.
 *
 */
public final class DictationUtils {
	
	/**
	 * Shared static state. There is one speech client and one listener at a time. startListening
	 * replaces both, and stopListening and cancelListening act only on the most recent client.
	 */
	private static SpeechClient<Arrf> speechClient; 
	private static SpeechRecognitionListener speechListener = null;

	private static String serverUrl;
	private static boolean dictationAllowed;
	
	private static HashMap<String, String> listNames = null;
	
	/**
	 * Maintained only by onActivityResume and onActivityPaused. The depth is resumes minus pauses,
	 * so 0 means no activity is in the foreground.
	 */
	private static Activity currentActivity = null;	
	private static int activityDepth = 0;
	
	/** Do not instantiate */
	private DictationUtils() {
		// Also makes instantiation through reflection fail.
		throw new AssertionError();
	}
	
	/**
	 * Determine which recognizer is available on the running device.
	 * 
	 * @return the RecognizerType indicating which recognizer is available.
	 */
	public static RecognizerType getRecognizerType(Activity activity) {
		
		// Only SUCCESS yields Google. Every other result returns None, on any device.
		int googleResultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		RecognizerType recognizerType = RecognizerType.None;
		
		if (googleResultCode == ConnectionResult.SUCCESS) {
			recognizerType = RecognizerType.Google;
			
		} else if (!DictationUtils.isAmazonDevice()) {
			// looks like this phone should have google play services
			if (googleResultCode == ConnectionResult.SERVICE_MISSING 
				|| googleResultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				|| googleResultCode == ConnectionResult.SERVICE_DISABLED) {
				// the error dialog is created but not shown
				GooglePlayServicesUtil.getErrorDialog(googleResultCode, activity, 1);
			}
		}
		
		return recognizerType;
	}
	
	/**
	 * Get the application's version as found in the manifest.
	 * 
	 * @return the application versionName, "Unknown Version" if not present, 
	 * or "Debug" if in development
	 */
	public static String getAppVersion(Context c) {
	    
		// Stays null if the package lookup fails or versionName is absent, and that maps to
		// "Unknown Version". Any versionName containing "{", e.g. "1.{x}", is reported as "Debug".
		String version = null;
		
		try {
	        
			PackageInfo packageInfo;
	        packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
	        version = packageInfo.versionName;
	        
	    } catch (PackageManager.NameNotFoundException e) {
	    	// do nothing
	    }
		
		if (version == null) {
			version = "Unknown Version";
		} else if (version.contains("{")) {
			version = "Debug";
		}
		
	    return version;
	}
	
	/**
	 * Set the VU meter drawable to the given level.
	 * 
	 * @param activity an activity int the view hierarchy of the search box item
	 * @param level between 0 and 12.
	 */
	public static void setVuMeterLevel(Activity activity, int level) {

		// The layout may have no vuMeter, and then the call does nothing.
		ImageView vuMeterView = (ImageView) activity.findViewById(R.id.vuMeter);
		if (vuMeterView != null) { // called from both query and search
			
	    	// Clamping picks the nearest frame: -3 shows mic_vu_00 and 20 shows mic_vu_12. Every
	    	// clamped value matches a case, so the resource is never left at 0.
	    	if (level < 0) {
	    		level = 0;
	    	} else if (level > 12) {
	    		level = 12;
	    	}
	    	
	    	int imageResource = 0;
	    	
	    	switch(level) {
	    	case 0:
             imageResource = R.drawable.mic_vu_00;
             break;
	    	case 1:
             imageResource = R.drawable.mic_vu_01; 
             break;
	    	case 2:
             imageResource = R.drawable.mic_vu_02; 
             break;
	    	case 3:
             imageResource = R.drawable.mic_vu_03; 
             break;
	    	case 4:
             imageResource = R.drawable.mic_vu_04; 
             break;
	    	case 5: 
             imageResource = R.drawable.mic_vu_05; 
             break;
	    	case 6: 
             imageResource = R.drawable.mic_vu_06; 
             break;
	    	case 7: 
	    		imageResource = R.drawable.mic_vu_07; 
	            break;
	    	case 8: 
	    		imageResource = R.drawable.mic_vu_08; 
	            break;
	    	case 9: 
	    		imageResource = R.drawable.mic_vu_09; 
	            break;
	    	case 10: 
	    		imageResource = R.drawable.mic_vu_10; 
	            break;
	    	case 11: 
	    		imageResource = R.drawable.mic_vu_11; 
	            break;
	    	case 12: 
	    		imageResource = R.drawable.mic_vu_12; 
	            break;
	    	}
				
			vuMeterView.setImageResource(imageResource);
		}
	}
	
	/**
	 * Handle the results of a speech recognition request.
	 * 
	 * @param confidences the confidence scores for each string in matches, between
	 * 0 and 1, or null if confidence scores are not available.
	 * 		
	 * @param activity search box activity
	 * @param matches recognizer hypotheses for dictated speech
	 */
	public static void handleSpeechResults(Activity activity, ArrayList<String> matches, float[] confidences) {
		
		// mark the service as no longer listening
		EntityManagerService eviService = EntityManagerService.getInstance();
		if (eviService != null) {
			eviService.setListening(false);
		}
	
		// Reset runs before the empty check, so the mic returns to idle even when only a toast
		// follows.
		resetDictationUi(activity);
		
		if (matches != null && matches.size() > 0) {
					        
	    	// Only the top hypothesis is changed. The rest pass through unchanged.
	    	String topMatch = matches.get(0);
	    	
	    	// don't start conversations with blank speech
	    	if (StringUtils.isNotBlank(topMatch)) {
		    	// ensure the first letter of spoken requests is capitalized
		    	if (topMatch != null) {
		    		int strLength = topMatch.length();
		    		if (strLength != 0) {
		    			char chr = topMatch.charAt(0);
		    		    if (!Character.isTitleCase(chr)) {
		    		    	// Title case, not upper case. For digraph characters the two differ,
		    		    	// e.g. 'ǆ' becomes 'ǅ', not 'Ǆ'.
		    		    	char capChar = Character.toTitleCase(chr);
		    		        StringBuilder builder = new StringBuilder(strLength);
		    		        builder.append(capChar).append(topMatch.substring(1));
		    		        topMatch = builder.toString();
		    		    }
		    		}
		    	}
		    	
		    	// Written back into the caller's list, so the caller also sees the capitalised
		    	// text.
		    	matches.set(0, topMatch);
	        	
		    	// start a new conversation with the highest-confidence hypothesis
	    		LinkRouter.startConversation(activity, matches, confidences, "SPEECH");
	        
		    } 
		} else {
			// Null or empty matches only show a toast, and no conversation starts.
			Toast.makeText(activity, R.string.asr_no_results_toast, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Force the keyboard to pop up.
	 * 
	 * @param view the view for which the keyboard should be shown
	 */
	public static void showKeyboard(View view) {
		
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(view, 0);
	}
	
	/**
	 * Set the ASR server endpoint URL.
	 * 
	 * @param newUrl the fully-qualified endpoint (scheme, server, port)
	 */
	public static void setServerUrl(String newUrl) {
		// Read on each startListening. Null or empty makes it show asr_no_url instead of
		// recording.
		serverUrl = newUrl;
	}
	
	
	/**
	 * Determine whether dictation is allowed on this device.  On Amazon, this only
	 * works on certain devices.
	 * 
	 * @param dictAllowed true if dictation is allowed on this device, false otherwise
	 */
	public static void setDictationAllowed(boolean dictAllowed) {
		// Consulted by setupDictationButton only for a few listed models. All other devices show
		// the button whatever this holds.
		dictationAllowed = dictAllowed;
	}
	
	/**
	 * Determine whether we are running on an Amazon device.
	 * 
	 * @return true if this is an Amazon Kindle Fire device
	 */
	public static boolean isAmazonDevice() {
		
		// Exact, case-sensitive string checks on the manufacturer and model.
		return android.os.Build.MANUFACTURER.equals("Amazon") 
				&& (android.os.Build.MODEL.startsWith("KF") 
				||  android.os.Build.MODEL.equals("Kindle Fire"));
	}
	
	/**
	 * Retrieve a reference to the current activity (if activity is in the 
	 * foreground).
	 * 
	 * @return the current activity, or null if the application is in the background
	 */
	public static Activity getCurrentActivity() {
		// Null after the tracked activity pauses and before the next resume.
		return currentActivity;
	}
	
	/**
	 * Get the name of a datalist matching the provided tag.
	 * 
	 * @param tag a datalist tag
	 * 
	 * @return the name of the corresponding datalist, or generic datalist
	 * name if unknown tag.
	 */
	public static String getListName(String tag) {

		// The map is built once, lazily, under the class lock. Spaced and hyphenated spellings of
		// a tag map to the same list name.
		synchronized (DictationUtils.class) {
			
			if (listNames == null) {
				listNames = new HashMap<String, String>();
				
				listNames.put("cashpoint",					"atm_list");
				listNames.put("bar",						"bar_list");
				listNames.put("book",						"book_list");
				listNames.put("business",					"business_list");
				listNames.put("cafe",						"cafe_list");
				listNames.put("parking area",				"car_park_list");
				listNames.put("parking-area",				"car_park_list");
				listNames.put("cinema",						"cinema_list");
				listNames.put("organised event",			"event_list");
				listNames.put("movie",						"movie_list");
				listNames.put("album",						"music_album_list");
				listNames.put("track work",					"music_track_list");
				listNames.put("track-work",					"music_track_list");
				listNames.put("human being",				"person_list");
				listNames.put("human-being",				"person_list");
				listNames.put("command-target-person",      "person_list");
				listNames.put("filling station",			"petrol_station_list");
				listNames.put("filling-station",			"petrol_station_list");
				listNames.put("recipe",						"recipe_list");
				listNames.put("restaurant",					"restaurant_list");
				listNames.put("retail outlet",				"shopping_list");
				listNames.put("retail-outlet",				"shopping_list");
				listNames.put("public lavatory",			"toilet_list");
				listNames.put("arts or culture venue",		"venue_list");
				listNames.put("wine 5",						"wine_list");
			}
		}
		
		// An unknown or null tag gives "generic_list".
		return listNames.containsKey(tag) ? listNames.get(tag) : "generic_list";
	}
	
	/**
	 * Track a resumed activity. Activities may be resumed before the
	 * previous activity is paused, so a depth counter is kept.
	 * 
	 * @param activity the activity being resumed from the onResume callback
	 */
	public static void onActivityResume(Activity activity) {
		
		// Set before the depth changes, so the newest resumed activity wins even if the previous
		// one has not paused yet.
		currentActivity = activity;
		
		// True only for the resume that leaves depth 0, i.e. the app coming to the foreground.
		EntityManagerService.onActivityResumed(activityDepth == 0);
		++activityDepth;
	}
	
	/**
	 * Helper method to set the image icon for the mic button.
	 * 
	 * @param activity activity with hierarchy containing the image view
	 * @param imageId the resource id of the image to display
	 */
	private static void setMicImage(Activity activity, int imageId) {
		
		ImageView micImageView = (ImageView) activity.findViewById(R.id.dictationButton);
		
		if (micImageView != null) {
			micImageView.setImageResource(imageId);
		}
	}
	
	/**
	 * Hide the software keyboard.  Also, show the QueryView footer which
	 * contains the dictate button and speaker toggle, if any, when the
	 * keyboard is hidden.
	 * 
	 * @param view the view where keyboard is active
	 */
    public static void hideKeyboard(View view) {

		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	    
	    // The view's context must be the Activity itself for this cast to hold.
	    Activity activity = (Activity) view.getContext();
	    // The footer is shown again once the keyboard hides. QueryFocusChangeListener hides it
	    // when the field gains focus.
	    View footerView = activity.findViewById(R.id.query_extras);
	    if (footerView != null) {
	    	footerView.setVisibility(View.VISIBLE);
	    }
    }
    
	/**
	 * Stop continuous speech recognition, and get ASR results.
	 */
	public static void stopListening() {
		
		if (speechClient != null) {
		    speechClient.stopListening();
		}
	}
	
	/**
	 * Callback for activity onPause. Decrements the activity depth and
	 * clears the current activity if it is the one being paused.
	 * 
	 * @param activity current activity
	 */
	public static void onActivityPaused(Activity activity) {
		
		// Resumes and pauses may interleave. Resume B then pause A leaves depth at 1 and keeps B
		// current, since A no longer matches.
		--activityDepth;
		
		// no activity left in the foreground
		if (activityDepth == 0) {
			// Fires on each transition down to 0.
			EntityManagerService.onAllActivitiesPaused();
		}
		
		if (activity == currentActivity) {
			currentActivity = null;
		}
	}
	
	/**
	 * Cancel continuous speech recognition.
	 */
	public static void cancelListening() {
		
	    if (speechClient != null) {
	    	speechClient.cancel();
	    }
	}
	
	/**
	 * Starts speech recognition against the configured ASR server.
	 * 
	 * @param activity activity hosting the dictation UI
	 */
	@SuppressLint("InlinedApi")
	public static void startListening(Activity activity) {

		EviEditText queryEditText = (EviEditText) activity.findViewById(R.id.editText); 
		if (queryEditText != null) {
			// leave text input before dictating
			queryEditText.clearFocus();
			// Leaving the text field first also brings back the footer via hideKeyboard.
			hideKeyboard(queryEditText);
		}

		if (serverUrl == null || serverUrl.isEmpty()) {
			Toast.makeText(activity, R.string.asr_no_url, Toast.LENGTH_LONG).show();
		} else {
			// A new request id is made first, so the request and the listener below both read the
			// same id.
			EntityManagerService.startNewRequest();

			// mark the service as listening
			EntityManagerService.getInstance().setListening(true);

			AppPreferences appPrefs = new AppPreferences(activity);

			// Up to 5 hypotheses. handleSpeechResults edits the first and passes all of them on.
			int maxResults = 5;
			SpeechRequest request = SpeechRequest.speechToTextRequestBuilder()
					.device(new AndroidDevice.Builder(EntityManagerService.getInstance()).deviceId(appPrefs.getInstallIdentifier()).build())
					.locale(Locale.getDefault())
					.requestId(EntityManagerService.getRequestId())
					.metadata("appVersion", getAppVersion(activity))
					.maxResultCount(maxResults)
					.build();

			// A fresh listener per session, bound to this session's request id. It replaces the
			// previous listener.
			speechListener = new SpeechRecognitionListener(activity, EntityManagerService.getRequestId());
			try {
				AudioRecorder speechAudioRecorder = new AudioRecorder.Builder(activity)
						.audioTimeouts(new AudioTimeouts())
						.build();
				// The listener is prepared before the client is built and started, so it is ready
				// for the first callback.
				speechListener.dismissListeningUi();
				speechClient = new SpeechClient<>(request, speechAudioRecorder, new URLWrapper(serverUrl));
				speechClient.setSpeechRequestListener(speechListener);
				speechClient.startListening();
			} catch (Exception e) {
				Log.e("EviUtils", "Failed to create audio encoder", e);
				speechListener.onError(SpeechRecognizer.ERROR_CLIENT);
			}
		}
	}

    /**
     * Setup the dictation button UI.  If dictation is disabled, then
     * the microphone does not appear.
     * 
     * @param activity the activity whose button we are setting up.
     */
	public static void setupDictationButton(Activity activity) {
    	
    	setupSpeakerToggle(activity);

    	// get the dictation button
    	ImageView dictateButton = (ImageView) activity.findViewById(R.id.dictationButton);
    		
    	synchronized (DictationUtils.class) {
    						
    		if (dictateButton != null) {
    			// The button is hidden only on the three listed models, and only when
    			// dictationAllowed is false. On any other model it stays visible.
    			boolean dictate =  (android.os.Build.MODEL.equals("KFSOWI") 
    									|| android.os.Build.MODEL.equals("KFOT") 
    									|| android.os.Build.MODEL.equals("Kindle Fire")) 
    						&& (! dictationAllowed)  ? false : true;
    					
    			if (!dictate) {
    				dictateButton.setVisibility(View.GONE);
    			}
    					
    			// The click listener is attached even when the button is GONE.
    			dictateButton.setOnClickListener(new DictationClickListener(activity));

    		}
    	}
    	
    	EviEditText queryEditText = (EviEditText) activity.findViewById(R.id.editText);

    	if (queryEditText != null) {

    		final View queryExtras = activity.findViewById(R.id.query_extras);
    		// The editor action listener is always attached. The footer-related hooks are added
    		// only when this layout has a footer.
    		queryEditText.setOnEditorActionListener(new QueryEditorActionListener(queryExtras, queryEditText, activity));

    		if (queryExtras != null) {
    			queryEditText.setViewToShow(queryExtras);
    			queryEditText.setOnFocusChangeListener(new QueryFocusChangeListener(queryExtras, queryEditText, activity));
    		}
    	}
    }

	public static void showPendingMic(Activity activity) {
		setMicImage(activity, R.drawable.mic_pending);
	}

	public static void showListeningMic(Activity activity) {
		setMicImage(activity, R.drawable.mic_on);

		ImageView vuMeter = (ImageView) activity.findViewById(R.id.vuMeter);
		if (vuMeter != null) { // called from both query and search
			// display the vumeter icon.
			setVuMeterLevel(activity, 0);
			vuMeter.setVisibility(View.VISIBLE);
		}

		// hide the query footer while dictating
		View queryExtras = activity.findViewById(R.id.query_extras);
		if (queryExtras != null) {
			queryExtras.setVisibility(View.GONE);
		}
	}

	public static void showProcessingMic(Activity activity) {
		setMicImage(activity, R.drawable.mic_pending);

		setVuMeterLevel(activity, 0);
		ImageView vuMeter = (ImageView) activity.findViewById(R.id.vuMeter);
		if (vuMeter != null) {
			// The processing image replaces the level frame set above. The cast requires
			// mic_vu_processing to be an AnimationDrawable.
			vuMeter.setImageResource(R.drawable.mic_vu_processing);
			AnimationDrawable aDrawable = (AnimationDrawable) vuMeter.getDrawable();
			aDrawable.start();
		}
	}

	/**
	 * Without a service instance this does nothing, and the UI is left as it is.
	 */
	public static void resetDictationUi(Activity activity) {
		if (EntityManagerService.getInstance() != null) {

			EntityManagerService.getInstance().setListening(false);

			if (activity != null) {
				setMicImage(activity, R.drawable.mic);

				ImageView vuMeter = (ImageView) activity.findViewById(R.id.vuMeter);
				if (vuMeter != null) { // called from both query and search
					setVuMeterLevel(activity, 0);
					vuMeter.setVisibility(View.GONE);
				}

				View queryExtras = activity.findViewById(R.id.query_extras);
				if (queryExtras != null) {
					queryExtras.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	/**
	 * Setup the reading capability toggle button.  This is a toggle 
	 * button which turns audio on/off using a single button on the
	 * Query and Profile footer views.
	 * 
	 * @param activity search box activity
	 */
	public static void setupSpeakerToggle(Activity activity) {
		
		View speakerButton = activity.findViewById(R.id.speaker_toggle);
		if (speakerButton != null) {
			AppPreferences prefs = new AppPreferences(activity);
			// The selected state mirrors the stored preference at setup time.
			speakerButton.setSelected(prefs.isSpeakerOn());
			speakerButton.setOnClickListener(new SpeakerToggleListener(prefs));   	
		}
	}
}
