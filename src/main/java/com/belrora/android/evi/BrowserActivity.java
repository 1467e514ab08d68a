/*
 * Shows a web page, given by the launching intent's data URL, in an embedded WebView, with an
 * optional navigation bar of back, forward, refresh and stop buttons. The WebViewClient's page
 * start and finish callbacks set the shared pageFinished flag and call updateControls, which
 * redraws the bar from that flag and from the WebView's history. Each button handler also calls
 * updateControls after it acts. Links are routed by scheme: evi: links go to LinkRouter, mailto:
 * links become intents, and anything else loads in the same WebView. The bar's views are only
 * looked up when controls are shown, so otherwise they stay null.
 */
package com.belrora.android.evi;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.net.URISyntaxException;

public class BrowserActivity extends QueryActivity {

	private View navigationBar;
	private ImageView prevButton;
	private ImageView nextButton;
	private View refreshButton;
	private View stopButton;

	WebView webView;
	View progressView;

	private boolean showControls;

	@Override
	public void onEntityServiceReady() {
	}

	@Override
	public void updatedRequest(String requestId) {
	}

	/**
	 * Does nothing when controls are hidden, because the bar's views were never looked up for that
	 * layout. The back and forward icons switch to their disabled drawables when the WebView has
	 * no history in that direction.
	 */
	public final void updateControls() {
		if (showControls) {
			navigationBar.setVisibility(View.VISIBLE);
			if (webView.canGoBack())
				prevButton.setImageResource(R.drawable.browser_back);
			else
				prevButton.setImageResource(R.drawable.browser_back_disabled);

			if (webView.canGoForward())
				nextButton.setImageResource(R.drawable.browser_forward);
			else
				nextButton
						.setImageResource(R.drawable.browser_forward_disabled);

			// While a page is loading only the stop button is shown, afterwards only refresh
			if (pageFinished) {
				stopButton.setVisibility(View.GONE);
				refreshButton.setVisibility(View.VISIBLE);
			} else {
				stopButton.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * False from page start until page finish. It decides which of stop or refresh is visible and
	 * which of those two buttons responds to a click.
	 */
	boolean pageFinished;

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public final void onPageFinished(WebView view, String url) {
			// The progress view is hidden for any WebView, but the flag and the bar only follow
			// the activity's own WebView.
			progressView.setVisibility(View.GONE);
			if (view == webView) {
				pageFinished = true;
				updateControls();
			}
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressView.setVisibility(View.VISIBLE);
			if (view == webView) {
				pageFinished = false;
				updateControls();
			}
		}

		@Override
		public final boolean shouldOverrideUrlLoading(final WebView view,
				String url) {
			// Returning true for every URL keeps all navigation inside this handler, so plain URLs
			// load in this same view instead of going to another app.
			if (url.startsWith("evi:")) {
				LinkRouter.openLink(view.getContext(), url);
			} else if (url.startsWith("mailto:")) {
				try {
					// Parsing can throw URISyntaxException, and starting the intent throws
					// ActivityNotFoundException when no app handles mail. Both are only logged, so
					// the page stays open.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					// Web content must not be able to target arbitrary components
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					view.getContext().startActivity(intent);
				} catch (URISyntaxException e) {
					Log.e("EviActivity", "Malformed URL", e);
				} catch (ActivityNotFoundException e) {
					Log.e("EviActivity", "No mail application", e);
				}
			} else
				view.loadUrl(url);
			return true;
		}

	};

	@SuppressLint({ "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();

		// Defaults to true, so an intent without this extra gets the full navigation layout.
		showControls = intent.getBooleanExtra(
				"com.belrora.android.evi.EviQueryActivity.EXTRA_SHOW_BROWSER_CONTROLS", true);
		if (showControls)
			setContentView(R.layout.browser);
		else
			setContentView(R.layout.fixedbrowser);

		webView = (WebView) this.findViewById(R.id.webView);

		this.webView.setWebViewClient(webViewClient);

		// Returns false so the WebView still handles the touch itself. The listener only makes
		// sure the view holds focus on press and release.
		this.webView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		WebSettings settings = this.webView.getSettings();
		settings.setAppCacheEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		this.webView.loadUrl(intent.getDataString());

		progressView = findViewById(R.id.progressView);

		if (showControls) {
			navigationBar = findViewById(R.id.navigationBar);

			prevButton = (ImageView) findViewById(R.id.navigationPrev);
			prevButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					if (webView != null) {
						webView.goBack();
						updateControls();
					}
				}

			});

			nextButton = (ImageView) findViewById(R.id.navigationNext);
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					if (webView != null) {
						webView.goForward();
						updateControls();
					}
				}

			});

			refreshButton = findViewById(R.id.navigationRefresh);
			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					// Refresh acts only once the page is done, and stop only while it loads,
					// matching whichever button updateControls made visible.
					if (webView != null && pageFinished) {
						webView.reload();
						updateControls();
					}
				}

			});

			stopButton = findViewById(R.id.navigationStop);
			stopButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					if (webView != null && !pageFinished) {
						webView.stopLoading();
						updateControls();
					}
				}

			});
		}
		// Sets the initial bar state before any page callback arrives. pageFinished starts false,
		// so the stop button is shown first.
		updateControls();
	}

}
