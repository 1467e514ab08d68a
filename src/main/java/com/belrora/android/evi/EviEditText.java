/*
 * EditText that, on gaining focus, cancels dictation and tells EntityManagerService that input is
 * focused. When Back arrives before the IME handles it, it shows an optional companion view, makes
 * the hint transparent and gives up focus.
 */
package com.belrora.android.evi;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.belrora.android.evi.entityviews.DictationUtils;

public class EviEditText extends EditText {
	
	/**
	 * Stays null unless setViewToShow is called, and then Back only clears focus.
	 */
	private View viewToShow = null;
	
	public EviEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFocusChanged (final boolean focused, final int direction, final Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		
		if (focused) {
			DictationUtils.cancelListening();
			EntityManagerService.onInputFocused();
		}
		
	}
	
	@Override
	public boolean onKeyPreIme(final int keyCode, final KeyEvent event) {
		// Handled for both key-down and key-up Back events, since the action is not checked.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (viewToShow != null) {
				viewToShow.setVisibility(View.VISIBLE);
				setHintTextColor(getResources().getColor(R.color.transparent));
			}
			this.clearFocus();
		}
		return super.dispatchKeyEvent(event);
	}
	
	public void setViewToShow(final View view) {
		viewToShow = view;
	}

}
