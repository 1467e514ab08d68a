/*
 * WebView subclass that adds only the two-argument constructor that layout inflation calls.
 */
package com.belrora.android.evi;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {

	public ExtendedWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

}
