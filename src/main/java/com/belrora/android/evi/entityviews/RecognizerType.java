package com.belrora.android.evi.entityviews;

/** Enumeration of supported recognizer types. */
public enum RecognizerType {
	
	/** No speech recognizers available on running device. */
	None,
	
	/** Google speech recognition service. */
	Google;
}
