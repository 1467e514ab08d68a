/*
 * Runs the question-and-answer cycle. submitQuery builds a request from the recognized alternates,
 * the last location fix and recent answers, saves a pending row and sends the request
 * asynchronously. Replies and errors arrive through the listener callbacks and are posted to the
 * main looper. There they are saved, spoken when the speaker is on, and announced by a local
 * broadcast carrying the request id. Static fields expose the live instance, context and current
 * request id to callers that have no binding, and foreground changes start or stop location
 * updates and the app's other services.
 */
package com.belrora.android.evi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.amazon.eviarcusservice.ArcusAnswerRequest;
import com.amazon.eviarcusservice.ArcusAnswerResponse;
import com.amazon.eviarcusservice.ArcusConfigurationRequest;
import com.amazon.eviarcusservice.ArcusFeedbackRequest;
import com.amazon.eviarcusservice.History;
import com.amazon.eviarcusservice.InputText;
import com.amazon.eviarcusservice.Query;
import com.amazon.eviarcusservice.QueryLocation;
import com.amazon.eviarcusservice.TTSParameters;
import com.belrora.android.evi.answers.AnswerCache;
import com.belrora.android.evi.answers.AnswerEntity;
import com.belrora.android.evi.answers.AnswerRecord;
import com.belrora.android.evi.entityviews.DictationUtils;
import com.belrora.android.evi.speech.tts.TtsPlayer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

/**
 * Sends the questions, stores the answers and tells the screens. Activities bind it; the answer
 * service's callbacks are handled on the main thread.
 */
public class EntityManagerService extends Service implements AnswerListener {
	/**
	 * Caps how many earlier answers recentHistory attaches to each request.
	 */
	private static final int HISTORY_SIZE = 5;

	/**
	 * Set in onCreate and cleared in onDestroy, so the static helpers do nothing while no service
	 * exists.
	 */
	private static EntityManagerService instance = null;
	private static Context context = null;
	private static MetricsManager metricsManager = null;
	/**
	 * Id of the newest request; replies carrying any other id are still saved and broadcast but
	 * leave states alone.
	 */
	private static String requestId = null;
	/**
	 * Static so that a resume reported before the service exists is remembered and applied in
	 * onCreate.
	 */
	private static boolean inForeground = false;

	/**
	 * onAnswer and onError post through this handler, so showAnswer and endWithoutAnswer run on
	 * the main thread in arrival order.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * THINKING while the newest request waits, TIMEOUT once it ended without an answer.
	 */
	private final EnumSet<ResponseState> states = EnumSet.noneOf(ResponseState.class);
	private EviClient client;
	private TtsPlayer ttsPlayer;
	private boolean listening = false;

	public static EntityManagerService getInstance() {
		return instance;
	}

	/**
	 * Starts the service when it is not running, so an instance stays behind after the activities
	 * unbind.
	 */
	public static void ensureInstance() {
		// context is set only by onCreate, so before the first service is created this call does
		// nothing.
		if (instance == null && context != null) {
			context.startService(new Intent(context, EntityManagerService.class));
		}
	}

	public static Context getContext() {
		return context;
	}

	public static MetricsManager getMetricsManager() {
		return metricsManager;
	}

	/** Stops any speech output before a new question. */
	public static void prepareForQuery() {
		stopSpeaking();
	}

	public static void stopSpeaking() {
		if (instance != null) {
			instance.ttsPlayer.cancel();
		}
	}

	public static void onInputFocused() {
		stopSpeaking();
	}

	public static void startNewRequest() {
		// Each call replaces the id, so an earlier request stops being the current one.
		requestId = UUID.randomUUID().toString();
	}

	public static String getRequestId() {
		return requestId;
	}

	/**
	 * Called when a row's countdown is over: a row still without an answer gets the timeout text.
	 */
	public static void requestAnswer(String requestId) {
		if (instance != null) {
			// A null text makes endWithoutAnswer use the record's waiting text.
			instance.endWithoutAnswer(requestId, null);
		}
	}

	/** True when the app comes to the front. */
	public static void onActivityResumed(boolean foreground) {
		// A false argument changes nothing; only onAllActivitiesPaused marks the app as in the
		// background.
		if (foreground) {
			inForeground = true;
			if (instance != null) {
				instance.resume();
			}
		}
	}

	public static void onAllActivitiesPaused() {
		inForeground = false;
		if (instance != null) {
			instance.client.stopLocationUpdates();
			DictationUtils.cancelListening();
			((EviApplication) instance.getApplication()).pauseServices();
		}
	}

	private void resume() {
		client.startLocationUpdates();
		((EviApplication) getApplication()).resumeServices();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Published first so that static helpers called from here on reach this service.
		instance = this;
		context = getApplicationContext();
		metricsManager = new MetricsManager(context);
		client = new EviClient(context, this);
		ttsPlayer = new TtsPlayer(context);

		ArcusConfigurationRequest configuration = new ArcusConfigurationRequest();
		configuration.setDeviceType(EviClient.createDeviceType());
		// Configuration is requested again on each service creation, and its result goes to
		// ConfigurationResultHandler.
		client.client.configurationAsync(configuration, new ConfigurationResultHandler(client));

		if (inForeground) {
			resume();
		}
	}

	@Override
	public void onDestroy() {
		// A newer instance may already have replaced this one; clearing only our own reference
		// keeps that newer one reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new EntityManagerBinder(this);
	}

	public boolean isListening() {
		return listening;
	}

	public void setListening(boolean listening) {
		this.listening = listening;
	}

	public EnumSet<ResponseState> getStates() {
		// Returns a copy, so callers cannot change the service's states.
		return EnumSet.copyOf(states);
	}

	public void submitQuery(ArrayList<String> alternates, float[] scores, String inputType) {
		startNewRequest();
		// Read once, so every later step and the async handler use this request's id even if
		// another request starts meanwhile.
		final String rid = getRequestId();

		List<InputText> inputTexts = new ArrayList<InputText>();
		for (int i = 0; i < alternates.size(); i++) {
			InputText inputText = new InputText();
			inputText.setText(alternates.get(i));
			// Missing or too few scores default the confidence to 1.0; for example, three
			// alternates with scores {0.9, 0.4} get 0.9, 0.4 and 1.0.
			inputText.setConfidence(scores != null && i < scores.length ? scores[i] : 1.0);
			inputTexts.add(inputText);
		}
		Query query = new Query();
		query.setInputTexts(inputTexts);
		query.setInputType(inputType);
		// The location is added only once a fix has been received; otherwise the query goes out
		// without one.
		Location fix = client.lastLocation;
		if (fix != null) {
			QueryLocation location = new QueryLocation();
			location.setLatitude(fix.getLatitude());
			location.setLongitude(fix.getLongitude());
			location.setAltitude(fix.getAltitude());
			location.setAccuracy(fix.getAccuracy());
			query.setLocation(location);
		}

		ArcusAnswerRequest request = new ArcusAnswerRequest();
		request.setRequestId(rid);
		request.setQuery(query);
		request.setDeviceType(EviClient.createDeviceType());
		request.setHistory(recentHistory());

		// Saved before sending, so a reply, an error or a timeout can find this pending row by its
		// request id.
		new AnswerRecord(request, context).save(true);
		// A new question clears an earlier timeout and shows thinking until this id gets a reply
		// or times out.
		states.remove(ResponseState.TIMEOUT);
		states.add(ResponseState.THINKING);
		broadcast("com.belrora.android.evi.ACTION_SENT", rid);

		client.client.answerQueryAsync(request, new AnswerResultHandler(client, rid));
	}

	/** The question and answer entities of the newest answers, newest first. */
	private List<History> recentHistory() {
		List<History> history = new ArrayList<History>();
		Cursor cursor = getContentResolver().query(EviContentProvider.ANSWERS_URI, new String[] {"_id"},
				"template IS NOT NULL AND is_btw = 0", null, "created DESC");
		// Rows come newest first, and the loop stops at HISTORY_SIZE items; for example, eight
		// matching rows give the five newest.
		while (cursor.moveToNext() && history.size() < HISTORY_SIZE) {
			AnswerRecord answer = AnswerCache.getAnswer(context, cursor.getLong(0));
			History item = new History();
			// Entities without a tkid are dropped, and a null entity list gives an empty list.
			item.setQuestionEntities(tkids(answer.getQuestionEntities()));
			item.setAnswerEntities(tkids(answer.getAnswerEntities()));
			history.add(item);
		}
		cursor.close();
		return history;
	}

	private static List<String> tkids(List<AnswerEntity> entities) {
		List<String> tkids = new ArrayList<String>();
		if (entities != null) {
			for (AnswerEntity entity : entities) {
				if (entity.getTkid() != null) {
					tkids.add(entity.getTkid());
				}
			}
		}
		return tkids;
	}

	@Override
	public void onAnswer(final ArcusAnswerResponse response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				showAnswer(response);
			}
		});
	}

	@Override
	public void onError(final String requestID) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				endWithoutAnswer(requestID, getString(R.string.failure_text));
			}
		});
	}

	/**
	 * Tries the in-memory cache first and falls back to loading the row by request id.
	 */
	private AnswerRecord pendingRecord(String rid) {
		AnswerRecord record = AnswerCache.getAnswerByRequestId(rid);
		return record != null ? record : AnswerRecord.loadByRequestId(rid, context);
	}

	private void showAnswer(ArcusAnswerResponse response) {
		final String rid = response.getRequestId();
		AnswerRecord pending = pendingRecord(rid);
		AnswerRecord record = new AnswerRecord(response, context);
		// The reply keeps the pending row's creation time, so its place in the created-DESC order
		// does not move.
		record.setCreatedTime(pending.getCreatedTime());
		record.save(true);

		if (response.getByTheWay() != null) {
			// The aside is saved as a separate record, keyed by the request id with its hyphens
			// removed.
			new AnswerRecord(response.getByTheWay(), rid.replace("-", ""), context).save(true);
		}

		TTSParameters tts = response.getTtsParameters();
		if (tts != null) {
			// Speech parameters from a response replace the player's static settings for all later
			// speech.
			TtsPlayer.endpoint = tts.getEndpoint();
			TtsPlayer.accessKeyId = tts.getAccessId();
			TtsPlayer.signingKeyHex = tts.getKey();
			TtsPlayer.requestDate = tts.getDate();
			TtsPlayer.credentialRegion = tts.getRegion();
			TtsPlayer.defaultVoice = tts.getVoice();
		}
		String spoken = record.getSpokenAnswerText();
		// Speaks only when the speaker preference is on and the spoken text is not empty.
		if (new AppPreferences(context).isSpeakerOn() && spoken != null && spoken.length() > 0) {
			ttsPlayer.speak(spoken, rid);
		}

		if (rid.equals(getRequestId())) {
			states.remove(ResponseState.THINKING);
		}
		broadcast("com.belrora.android.evi.ACTION_RESPONSE", rid);
	}

	/**
	 * Gives a row that has no answer yet the given text, or the timeout text when it is null.
	 */
	private void endWithoutAnswer(String rid, String text) {
		AnswerRecord record = pendingRecord(rid);
		// A row that already has a template or answer text was settled earlier, so a late timeout
		// or error never overwrites it.
		if (record.getTemplate() != null || record.getFullAnswerText() != null) {
			return;
		}
		long now = System.currentTimeMillis();
		// The waiting text is chosen for the current time.
		record.setFullAnswerText(text != null ? text : record.getWaitingText(now));
		record.setReceivedTime(now);
		record.save(true);

		if (rid.equals(getRequestId())) {
			states.remove(ResponseState.THINKING);
			states.add(ResponseState.TIMEOUT);
		}
		broadcast("com.belrora.android.evi.ACTION_RESPONSE", rid);
	}

	public void clearHistory() {
		getContentResolver().delete(EviContentProvider.ANSWERS_URI, null, null);
		// After the rows are deleted, each cached copy is removed too.
		for (AnswerRecord answer : AnswerCache.getAllAnswers()) {
			AnswerCache.removeAnswer(answer.getRowId());
		}
	}

	public void sendFeedback(String rid, Boolean good) {
		ArcusFeedbackRequest request = new ArcusFeedbackRequest();
		request.setRequestId(rid);
		request.setDeviceType(EviClient.createDeviceType());
		request.setIsGoodFeedback(good);
		client.client.feedbackAsync(request, new FeedbackResultHandler());
	}

	private void broadcast(String action, String rid) {
		Intent intent = new Intent(action);
		// Receivers match the broadcast to its row through this extra.
		intent.putExtra("request_id", rid);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}
}
