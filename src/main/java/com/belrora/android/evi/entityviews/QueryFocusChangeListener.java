package com.belrora.android.evi.entityviews;

import android.app.Activity;
import android.view.View;

import com.belrora.android.evi.EviEditText;
import com.belrora.android.evi.R;

/** Hide the query footer when the query text box gains focus. */
final class QueryFocusChangeListener implements View.OnFocusChangeListener {

	final View queryExtras;
	final EviEditText queryEditText;
	final Activity activity;
	
	/**
	 * Constructor.
	 * 
	 * @param queryExtras the footer view containing dictate button and 
	 * speaker toggle button.
	 * @param queryEditText the edit text view for typing search queries
	 * @param activity the hosting activity
	 */
	QueryFocusChangeListener(View queryExtras, EviEditText queryEditText,
			Activity activity) {
		
		this.queryExtras = queryExtras;
		this.queryEditText = queryEditText;
		this.activity = activity;
	}
	
	/**
	 * Only gaining focus acts. After focus is lost, the footer stays hidden until hideKeyboard or
	 * resetDictationUi shows it again.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		if (hasFocus) {
			// The footer is never null here, since setupDictationButton installs this listener
			// only when the footer exists.
			queryExtras.setVisibility(View.GONE);
			queryEditText.setHintTextColor(activity.getResources().getColor(R.color.evimidgrey));
		}
	}
}
