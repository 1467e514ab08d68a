/*
 * Lays out one conversation entry: the question with its time and optional image, an optional
 * rephrased question, and either a countdown while the answer is pending or the built answer with
 * footers. bindAnswer chooses between these. While the answer is pending, RefreshTask runs on the
 * view's Handler and calls refreshCountdown again until the wait ends, when the answer is
 * requested from EntityManagerService. A later bind with a template or full text replaces the
 * countdown with the answer, cancels queued ticks and sets answerReady, which setFeedbackView
 * checks. Btw answers hide the question parts and show a tappable one-line summary instead.
 */
package com.belrora.android.evi.entityviews;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrora.android.evi.EntityManagerService;
import com.belrora.android.evi.R;
import com.belrora.android.evi.answers.AnswerProperty;
import com.belrora.android.evi.answers.AnswerRecord;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimerTask;
import org.apache.commons.lang3.StringUtils;

/**
 * The widget shown in the conversation view. This is the container that wraps the components of one question and
 * its answer.
 */
public class QuestionAnswerView extends RelativeLayout {
	/**
	 * Created on the first pending bind and reused; each countdown tick posts it to handler.
	 */
	private TimerTask refreshTask;
	/**
	 * Created lazily and reused across binds, so bindAnswer removes it before adding it again.
	 */
	private TextView countdownView;
	/**
	 * Bound to the thread that constructed the view; countdown ticks are posted here.
	 */
	private Handler handler;
	/**
	 * The answer view now in answerList, kept so that the next bind can remove it after adding its
	 * replacement.
	 */
	private View answerView = null;
	/**
	 * Package-private so the click listeners can read its request id; assigned only for non-btw
	 * answers.
	 */
	AnswerRecord answer;
	/**
	 * False while the countdown is shown, true once a template or full answer text has arrived.
	 */
	private boolean answerReady = false;
	private boolean questionVisible = true;
	/**
	 * Request id passed to the markup parser for footer and btw label text; set during non-btw
	 * binds.
	 */
	private String answerId;

	private View.OnClickListener questionClickListener = new QuestionTextClickListener(this);
	private View.OnClickListener explanationClickListener = new FlexibleQuestionClickListener(this);

	public QuestionAnswerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
	}

	/**
	 * Appends a footer row under the answer, then restyles every row so they read as one group. A
	 * lone row gets btw_only; otherwise the first row gets btw_first, the last gets btw_last and
	 * the rest get btw_middle. With three rows, for example, the result is first, middle, last.
	 */
	private void addFooter(String text, OnClickListener listener) {
		LinearLayout footerLayout = (LinearLayout) findViewById(R.id.answerFooters);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflate the footer with the layout parameters of the footer container.
		View footerView = inflater.inflate(R.layout.footer, footerLayout, false);

		// the footer has the link
		TextView footerLinkText = (TextView) footerView.findViewById(R.id.footer_text);

		// add the footer as a child of the linear layout
		footerLayout.addView(footerView);

		footerLinkText.setText(EviMarkupParser.parse(getContext(), answerId, text, 1));
		footerLinkText.setMovementMethod(LinkMovementMethod.getInstance());
		// The listener goes on both the text and the whole row, so a tap anywhere on the footer
		// reaches it.
		footerLinkText.setOnClickListener(listener);

		LinearLayout answerContainer = (LinearLayout) findViewById(R.id.answer);

		// Drops the answer container's bottom padding so the footer sits directly under it.
		answerContainer.setPadding(answerContainer.getPaddingLeft(), answerContainer.getPaddingTop(), answerContainer.getPaddingRight(), 0);

		footerView.setOnClickListener(listener);

		int childCount = footerLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View footer = footerLayout.getChildAt(i);
			if (i == 0)
				if (childCount == 1)
					footer.setBackgroundResource(R.drawable.btw_only);
				else
					footer.setBackgroundResource(R.drawable.btw_first);
			else if (i == childCount - 1)
				footer.setBackgroundResource(R.drawable.btw_last);
			else
				footer.setBackgroundResource(R.drawable.btw_middle);
		}
		// A row was just added, so childCount is at least 1 and the footer container's padding is
		// cleared.
		if (childCount > 0) {
			footerLayout.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Builds an AnswerLayout for the answer. Any exception while building is logged with the
	 * request id and replaced by a text view holding the render-failure message, so the bind still
	 * completes.
	 */
	private View buildAnswerView(AnswerRecord answer) {
		View answerView;
		try {
			AnswerProperty widget = answer.getWidget();
			if ((widget != null)
					&& (widget.getValue().equals("time") || widget.getValue().equals("person"))) {
				findViewById(R.id.answerFooters).setPadding(0, 0, 0, 0);
			}
			answerView = new AnswerLayout(this, answer);
		} catch (Exception e) {
			Log.e(QuestionAnswerView.class.getSimpleName(), "Error assembling view for answer " + answer.getRequestId(), e);

			TextView textView = new TextView(getContext());
			textView.setText(R.string.answer_render_fail);
			answerView = textView;
		}
		return answerView;
	}

	/**
	 * Refresh the countdown represented by this object (if any).
	 */
	public final void refreshCountdown() {
		// Runs only while an answer is bound, is not ready and has no full text. A tick that was
		// scheduled before the answer arrived therefore does nothing.
		if (!answerReady && answer != null && answer.getFullAnswerText() == null) {
			// One timestamp feeds both the waiting text and the remaining delay, so the two agree.
			long now = System.currentTimeMillis();

			String responseText = answer.getWaitingText(now);
			countdownView.setText(EviMarkupParser.parse(getContext(), answer.getRequestId(), responseText, 0));
			countdownView.setVisibility(View.VISIBLE);
			long delay = answer.getWaitRemaining(now);
			// Each tick reschedules itself for the remaining wait. Once that reaches zero or
			// below, the answer is requested instead.
			if (delay > 0) {
				handler.postDelayed(refreshTask, delay);
			} else {
				// The wait is over; request the answer.
				EntityManagerService.requestAnswer(answer.getRequestId());
			}
		}
	}

	public final void bindAnswer(final AnswerRecord answer) {
		DateFormat formatter;
		long msSinceRequest;
		long now;
		// A btw answer has no question part: every question element is hidden, and the entry shows
		// only top padding and a one-line label.
		if (answer.isBtw()) {
			questionVisible = false;
			findViewById(R.id.question_background).setVisibility(View.GONE);
			findViewById(R.id.question_dummy).setVisibility(View.GONE);
			findViewById(R.id.timestamp_text).setVisibility(View.GONE);
			findViewById(R.id.flexible_question_holder).setVisibility(View.GONE);
			findViewById(R.id.flexible_explanation).setVisibility(View.GONE);

			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.answerList);
			int px = getContext().getResources().getDimensionPixelSize(R.dimen.conversation_ubtw_padding);
			findViewById(R.id.question_padding).setPadding(0, px, 0, 0);
			// A btw answer without a main entity hides the whole entry.
			if (answer.getMainEntity() == null)
				setVisibility(View.GONE);
			else {
				String s = answer.getFullAnswerText();
				PreventableTextView labelText = new PreventableTextView(getContext());
				labelText.setText(EviMarkupParser.parse(getContext(), answerId, s, 0));
				labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_l));
				labelText.setTextColor(Color.BLACK);
				labelText.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0, getContext()
						.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0);
				labelText.setMovementMethod(LinkMovementMethod.getInstance());
				// The same listener goes on the label and the list, so a tap anywhere on the
				// summary opens the entity's link or asks its title.
				OnClickListener onClickListener = new AnswerTapListener(this, answer);
				labelText.setOnClickListener(onClickListener);
				linearLayout.setOnClickListener(onClickListener);
				linearLayout.addView(labelText);
				// remove the old view
				if (answerView != null)
					linearLayout.removeView(answerView);
				answerView = labelText;
			}
		} else {
			questionVisible = true;
			// answer is stored only in this branch, so a btw bind leaves the stored answer and the
			// listeners' request id unchanged.
			this.answer = answer;

			TextView questionText;
			TextView timeText;
			LinearLayout linearLayout;
			String template;
			String questionString;
			long createdAtMs;
			questionText = (TextView) findViewById(R.id.question_text);
			timeText = (TextView) findViewById(R.id.timestamp_text);
			timeText.setText("");

			// Show the timestamp for the time when the question was asked.
			createdAtMs = this.answer.getCreatedTime();
			// A created time of 0 or less leaves the timestamp text empty.
			if (createdAtMs > 0) {
				formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
				// Subtracting the elapsed time from now gives the created time back. The calendar
				// therefore holds the moment of asking, which is formatted with medium date and
				// time styles in the default locale.
				msSinceRequest = System.currentTimeMillis() - this.answer.getCreatedTime();
				now = System.currentTimeMillis();
				Calendar cal = new GregorianCalendar();
				cal.setTimeInMillis(now - msSinceRequest);
				timeText.setText("" + formatter.format(cal.getTime()));
				timeText.setVisibility(View.VISIBLE);
			}

			answerId = answer.getRequestId();

			linearLayout = (LinearLayout) findViewById(R.id.answerList);

			// Show the question that was answered when it differs from the query.
			String answeredQuestion = answer.getAnsweredQuestion();
			// The rephrased question is hidden when it is null, empty or equal to the query. A
			// query "weather" answered as "weather" shows nothing extra; answered as "what is the
			// weather", it is shown and can be tapped.
			if (answeredQuestion == null || answeredQuestion.length() == 0 || answeredQuestion.equals(answer.getQuery())) {
				findViewById(R.id.flexible_explanation).setVisibility(View.GONE);
				findViewById(R.id.flexible_question_holder).setVisibility(View.GONE);
			} else {

				findViewById(R.id.flexible_explanation).setVisibility(View.VISIBLE);
				findViewById(R.id.flexible_question_holder).setVisibility(View.VISIBLE);
				TextView canonicalQuestionText = (TextView) findViewById(R.id.flexible_question);
				canonicalQuestionText.setText(answer.getAnsweredQuestion());
				findViewById(R.id.flexible_question_holder).setOnClickListener(explanationClickListener);
			}
			questionString = answer.getQuery();
			if (questionString != null && questionString.length() > 0) {
				questionText.setText(questionString);
				questionText.setOnClickListener(questionClickListener);

				String imageUrl = answer.getFirstQuestionImageUrl();
				RemoteImageView ri = (RemoteImageView) findViewById(R.id.question_image);
				// The image shares the question's listener, so tapping it also re-asks the query
				// text.
				ri.setOnClickListener(questionClickListener);
				if (imageUrl != null && imageUrl.length() > 0) {
					ri.setImageURL(imageUrl);
					ri.setVisibility(View.VISIBLE);
				} else {
					ri.setVisibility(View.GONE);
				}

				findViewById(R.id.question_background).setVisibility(View.VISIBLE);

			} else {
				findViewById(R.id.question_background).setVisibility(View.GONE);
			}

			template = answer.getTemplate();
			/*
			 * Without a template and without the full answer text the answer
			 * is still pending, so the countdown is shown instead.
			 */
			if (template == null && answer.getFullAnswerText() == null) {
				// Set before refreshTask.run so that refreshCountdown's pending check passes on
				// this first tick.
				answerReady = false;
				if (countdownView == null) {
					countdownView = new TextView(getContext());
					countdownView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
							.getDimensionPixelSize(R.dimen.text_l));
					countdownView.setTextColor(Color.BLACK);
					countdownView.setPadding(
							getContext().getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0,
							getContext().getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0);
					countdownView.setMovementMethod(LinkMovementMethod.getInstance());
				}
				// A view bound again while still pending already holds the countdown
				linearLayout.removeView(countdownView);
				// Adding a view that already has a parent throws, which is why the view is removed
				// first.
				linearLayout.addView(countdownView);
				countdownView.setVisibility(View.VISIBLE);
				if (refreshTask == null)
					refreshTask = new RefreshTask(this);
				// Calling run directly shows the waiting text at once and schedules the next tick.
				refreshTask.run();
			} else {
				answerReady = true;
				// Stops queued ticks; if a tick still runs, it returns at once because answerReady
				// is now true.
				cancelRefresh();
				if (countdownView != null)
					linearLayout.removeView(countdownView);

				// The new view is added before the old one is removed. This local shadows the
				// field until it is stored at the end.
				View answerView = this.buildAnswerView(answer);
				linearLayout.addView(answerView);

				// remove the old view
				if (this.answerView != null)
					linearLayout.removeView(this.answerView);

				// Only the not-understood and understood templates with a non-blank query get a
				// search footer that carries the query.
				if (("not-understood".equals(template) || "understood".equals(template)) && StringUtils.isNotBlank(answer.getQuery())) {
					addFooter(getResources().getString(R.string.search_bing, answer.getQuery()), new BingSearchListener(this, answer));
				}
				this.answerView = answerView;
			}
		}
	}

	/**
	 * Cancels refreshing of this view.
	 */
	public final void cancelRefresh() {
		// Removes all queued posts of the task; before the first pending bind there is no task and
		// nothing to cancel.
		if (refreshTask != null)
			handler.removeCallbacks(refreshTask);
	}

	/**
	 * Returns <code>true</code> iff the answer is ready.
	 * 
	 * @return <code>true</code> iff the answer is ready
	 */
	public final boolean isAnswerReady() {
		return answerReady;
	}

	public void setFeedbackView(FeedbackView fv) {
		// Feedback is attached only to ready answers that allow it. answer must already have been
		// set by a non-btw bind.
		if (answer.isFeedbackAllowed() && answerReady) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.answerFeedback);
			fv.setRequestId(answerId);
			rl.addView(fv);
			fv.setVisibility(View.VISIBLE);
			rl.setVisibility(View.VISIBLE);
		}
	}
}
