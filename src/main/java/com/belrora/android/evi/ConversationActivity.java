/*
 * Hosts the conversation screen: a list fragment of past answers plus an animated logo that
 * follows the answer service's state. While the activity is resumed, a 500 ms poll reads the
 * service's state set and moves the logo between thinking, timeout and idle through setState.
 * setState also re-arms a random idle-animation timer. Answers whose template is "true" or "false"
 * switch the logo to yes or no. An incoming intent carries speech results, a list of alternates to
 * submit, or a request from the widget's text field to open the keyboard. A static field holds the
 * latest created activity and is cleared when it finishes.
 */
package com.belrora.android.evi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import com.belrora.android.evi.answers.AnswerRecord;
import com.belrora.android.evi.entityviews.DictationUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Locale;
import java.util.TimerTask;

public class ConversationActivity extends EviBaseActivity {

	TimerTask pollTask;
	boolean thinking = false;
	private boolean pendingAlternates = false;

	private boolean created = false;
	private static ConversationActivity instance = null;

	public static ConversationActivity getInstance() {
		return instance;
	}

	ResponseState state = ResponseState.TIMEPASSING;
	ImageView logoView;

	/**
	 * Ignores a repeat of the current state. YES, NO, TIMEOUT and THINKING each load their own
	 * animation and start it. Any other state shows the neutral image without starting it when
	 * leaving THINKING; from other states it calls start on the current background. Each real
	 * change ends by rescheduling the idle timer, which only arms itself in TIMEPASSING.
	 */
	private void setState(ResponseState newState) {
		if (newState != state) {
			boolean mustStart = true;
			switch (newState) {
			case YES:
				logoView.setBackgroundResource(R.drawable.evi_yes);
				mustStart = true;
				break;
			case NO:
				logoView.setBackgroundResource(R.drawable.evi_no);
				mustStart = true;
				break;
			case TIMEOUT:
				logoView.setBackgroundResource(R.drawable.evi_bored);
				mustStart = true;
				break;
			case THINKING:
				logoView.setBackgroundResource(R.drawable.evi_thinking);
				mustStart = true;
				break;
			default:
				if (state == ResponseState.THINKING) {
					logoView.setBackgroundResource(R.drawable.evi_neutral);
					mustStart = false;
				}
				break;
			}
			if (mustStart) {
				((AnimationDrawable) logoView.getBackground()).start();
			}
			logoView.setImageDrawable(null);

			state = newState;
			scheduleTimepassing();
		}
	}

	private Runnable timepassingRunnable;

	// Plays the idle animation again after a random delay of 20 to 40 seconds
	final void scheduleTimepassing() {
		cancelTimepassing();

		if (state == ResponseState.TIMEPASSING) {
			// The runnable re-posts itself through scheduleTimepassing after each run, so the idle
			// animation repeats until the state leaves TIMEPASSING or cancelTimepassing removes
			// it. Calling stop before start makes the animation play again from its first frame.
			timepassingRunnable = new Runnable() {
				@Override
				public final void run() {
					if (state == ResponseState.TIMEPASSING
							&& logoView != null) {
						logoView.setBackgroundResource(R.drawable.evi_timepassing);
						((AnimationDrawable) logoView.getBackground()).stop();
						((AnimationDrawable) logoView.getBackground()).start();
						logoView.setImageDrawable(null);
					}
					scheduleTimepassing();
				}

			};
			// For example, a random value of 0.25 gives 20000 + 5000 = 25000 ms.
			long delay = 20000 + Math.round(Math.random() * 20000);
			handler.postDelayed(timepassingRunnable, delay);
		}
	}

	/**
	 * Removes the queued runnable and forgets it. Because scheduleTimepassing always calls this
	 * first, at most one idle timer is pending at a time.
	 */
	private void cancelTimepassing() {
		if (timepassingRunnable != null) {
			handler.removeCallbacks(timepassingRunnable);
			timepassingRunnable = null;
		}
	}

	@Override
	public final void onRowRefresh(long messageId) {
		ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.conversationfragment);
		fragment.refreshRequest(messageId);
	}

	@Override
	public final void onRequestUpdate(String requestId) {
		// A null id, as passed from onServiceReady, skips the lookup entirely. Any template other
		// than "true" or "false" leaves the logo state unchanged.
		if (requestId != null) {
			AnswerRecord record = AnswerRecord.loadByRequestId(requestId, this);

			String template = record.getTemplate();
			if ("true".equals(template)) {
				setState(ResponseState.YES);
			} else if ("false".equals(template)) {
				setState(ResponseState.NO);
			}

			ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager()
					.findFragmentById(R.id.conversationfragment);
			if (fragment != null) {
				fragment.updateRequest(requestId);
			}
		}
	}

	@Override
	public final void onServiceReady() {
		// Looks up the logo once the service is ready, then scrolls the list to the newest answer.
		logoView = (ImageView) findViewById(R.id.evi_logo);

		ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager()
				.findFragmentById(R.id.conversationfragment);
		fragment.jumpToLatest();

		onRequestUpdate(null);

		// Replays the launch intent only after the service is ready, because the alternates path
		// of onNewIntent submits through the bound service.
		if (created) {
			onNewIntent(this.getIntent());
			// On a cold start the intent is handled only now, after onResume
			showPendingKeyboard();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only logs when an earlier instance is still registered. The new activity replaces it as
		// the static instance either way.
		if (instance != null) {
			Log.e("ConversationActivity", "Trying to start second instance?");
		}
		instance = this;

		created = true;
		setContentView(R.layout.conversation);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onNewIntent(Intent intent) {
		boolean submit = intent.getBooleanExtra(
				"com.belrora.android.evi.EXTRA_SUBMIT", true);
		ArrayList<String> dictationResults = intent
				.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		float[] confidenceScores = intent
				.getFloatArrayExtra(RecognizerIntent.EXTRA_CONFIDENCE_SCORES);

		// Speech results take priority. The first result is capitalised, so "what time is it"
		// becomes "What time is it", and the whole list with its confidence scores starts a SPEECH
		// conversation. An empty first result is dropped without submitting anything.
		if (dictationResults != null && dictationResults.size() > 0) {
			String result = dictationResults.get(0);
			if (result.length() > 0) {
				// Capitalize first letter
				result = result.substring(0, 1).toUpperCase(Locale.getDefault())
						+ (result.length() > 1 ? result.substring(1) : "");
				dictationResults.set(0, result);

				EntityManagerService.prepareForQuery();
				LinkRouter.startConversation(this, dictationResults,
						confidenceScores, "SPEECH");
			}
		} else if (intent.hasExtra("com.belrora.android.evi.EXTRA_ALTERNATES") || !submit) {
			ArrayList<String> alternates = intent
					.getStringArrayListExtra("com.belrora.android.evi.EXTRA_ALTERNATES");

			if (submit) {
				float[] scores = intent.getFloatArrayExtra("com.belrora.android.evi.EXTRA_SCORES");
				String inputType = intent.getStringExtra("com.belrora.android.evi.EXTRA_INPUT_TYPE");

				EditText editText = (EditText) findViewById(R.id.editText);
				if (editText != null) {
					editText.clearFocus();
					DictationUtils.hideKeyboard(editText);
				}
				if (alternates != null && !alternates.isEmpty()) {
					if (entityManagerService != null
							&& isBound) {
						EntityManagerService.prepareForQuery();
						entityManagerService.submitQuery(alternates, scores, inputType);
					}
				}
			} else {
				if (alternates != null && !alternates.isEmpty()) {
					showQuery(alternates.get(0), null);
				}

				pendingAlternates = true;
			}
		}

		// Focus is cleared unless a keyboard request from the widget is pending.
		EviEditText eviText = (EviEditText) findViewById(R.id.editText);
		if (!pendingAlternates && eviText != null) {
			eviText.clearFocus();
		}
	}

	@Override
	public void onPause() {
		// Stops the poll loop and the idle timer so no callbacks touch the views while paused. The
		// static instance is released only when the activity is finishing, not on an ordinary
		// pause.
		super.onPause();
		handler.removeCallbacks(pollTask);
		pollTask = null;
		cancelTimepassing();
		if (isFinishing()) {
			instance = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Polls the service state every 500 ms and updates the logo animation
		pollTask = new TimerTask() {
			@Override
			public final void run() {
				EntityManagerService service = getEntityManagerService();
				if (service != null) {
					EnumSet<ResponseState> set = service.getStates();
					// Acts only when THINKING joins or leaves the set. Entering shows the thinking
					// logo. Leaving shows timeout if TIMEOUT is in the set, and idle otherwise.
					// thinking keeps the last seen value, so repeated polls with no change do
					// nothing.
					if (set.contains(ResponseState.THINKING) != thinking) {
						if (!set.contains(ResponseState.THINKING)) {
							if (set.contains(ResponseState.TIMEOUT)) {
								setState(ResponseState.TIMEOUT);
							} else {
								setState(ResponseState.TIMEPASSING);
							}
						} else {
							setState(ResponseState.THINKING);
						}
						thinking = set.contains(ResponseState.THINKING);
					}
				}
				// Keeps polling until the service is bound, which is usually after the first resume
				getHandler().postDelayed(pollTask, 500);
			}
		};
		// The first run happens at once, here. Later runs come from the handler until onPause
		// removes pollTask.
		pollTask.run();

		showPendingKeyboard();

		scheduleTimepassing();
	}

	// Shows the keyboard that the widget's text field asked for
	private void showPendingKeyboard() {
		// The flag is cleared whether or not a keyboard was requested, so each widget request
		// opens the keyboard at most once, one second later.
		if (pendingAlternates) {
			Runnable runnable = new Runnable() {
				@Override
				public final void run() {
					DictationUtils.showKeyboard((EditText) findViewById(R.id.editText));
				}
			};
			handler.postDelayed(runnable, 1000);
		}
		pendingAlternates = false;
	}
}
