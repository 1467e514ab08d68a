package com.belrora.android.evi.entityviews;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belrora.android.evi.EviEditText;
import com.belrora.android.evi.LinkRouter;
import com.belrora.android.evi.QueryActivity;
import com.belrora.android.evi.R;

import java.util.ArrayList;

/** Handle enter press for search. */
final class QueryEditorActionListener implements
		TextView.OnEditorActionListener {

	final View extrasView;
	final EviEditText queryText;
	final Activity activity;
	
	/**
	 * Constructor.
	 * 
	 * @param extrasView the footer view containing dictate button and 
	 * speaker toggle button.
	 * @param queryText the edit text view for typing search queries
	 * @param activity the hosting activity
	 */
	QueryEditorActionListener(View extrasView, EviEditText queryText, Activity activity) {
		
		this.extrasView = extrasView;
		this.queryText = queryText;
		this.activity = activity;
	}
	
	/**
	 * Every actionId is handled the same way. Returning false lets the framework apply its default
	 * handling too.
	 */
	@Override
	public boolean onEditorAction(TextView textView, int actionId,
			KeyEvent event) {
		
		// Trimmed before the field is cleared. Whitespace-only input just clears the field without
		// starting a conversation.
		String query = textView.getText().toString().trim();
		textView.setText("");

		if (query.length() > 0) {
			ArrayList<String> matches = new ArrayList<String>();
        	matches.add(query);
        	// Typed text is a single hypothesis with no confidence scores, hence null.
        	LinkRouter.startConversation(textView.getContext(), matches, null, "TEXT");
        	QueryActivity.resetLinkedRequestID();
		}
		
		if (extrasView != null) {
			queryText.setHintTextColor(activity.getResources().getColor(R.color.transparent));
			extrasView.setVisibility(View.VISIBLE);
		}
		
		DictationUtils.hideKeyboard(textView);
        
		return false;
	}
}
