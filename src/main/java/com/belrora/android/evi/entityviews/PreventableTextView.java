package com.belrora.android.evi.entityviews;

import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A text view that may be configured to suppress the next click event.
 */
public class PreventableTextView extends TextView implements View.OnClickListener {
	/**
	 * The caller's listener. The superclass holds this view instead, so every click passes through
	 * onClick first.
	 */
	private View.OnClickListener clickListener;
	private boolean clickSuppressed;
	private boolean touching;

	/**
	 * Constructor meant to be called by the inflater.
	 * 
	 * @param context The context of the view
	 * @param attrs The attributes to be set to the view
	 */
	public PreventableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor for creating the view in code.
	 * 
	 * @param context The context of the view
	 */
	public PreventableTextView(Context context) {
		super(context);
	}

	/**
	 * True only while the superclass's touch handling runs inside onTouchEvent.
	 */
	public final boolean isTouching() {
		return touching;
	}

	/**
	 * Requests that the next click event on this object be suppressed.
	 */
	public final void suppressNextClick() {
		// Stays set until the next onClick clears it, so exactly one click is swallowed.
		clickSuppressed = true;
	}

	@Override
	public void onClick(View v) {
		if (clickSuppressed)
			clickSuppressed = false;
		else if (clickListener != null)
			clickListener.onClick(v);
	}

	/**
	 * The Spannable cast relies on TextView keeping its text spannable once a movement method is
	 * set.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/*
		 * Let the movement method see the event before the view's own
		 * touch handling.
		 */
		if (getMovementMethod() != null)
			getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);

		touching = true;
		boolean handled = super.onTouchEvent(event);
		touching = false;
		return handled;
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// Registering this view also makes it clickable, even when the given listener is null.
		this.clickListener = listener;
		super.setOnClickListener(this);
	}
}
