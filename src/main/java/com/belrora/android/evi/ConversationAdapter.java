package com.belrora.android.evi;

import android.content.Context;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belrora.android.evi.answers.AnswerCache;
import com.belrora.android.evi.answers.AnswerRecord;
import com.belrora.android.evi.entityviews.FeedbackView;
import com.belrora.android.evi.entityviews.QuestionAnswerView;

/** Provides answer views for the answers wrt request id. */
public final class ConversationAdapter extends SimpleCursorAdapter {
    private String matchQuery;
    private FeedbackView feedbackView;

    /**
     * Creates a new adapter.
     * 
     * @param context the context in which this adapter is used
     * @param fromFields cursor column names which should be bound to views
     * @param toViews views to bind the columns to
     */
    public ConversationAdapter(Context context, String[] fromFields, int[] toViews) {
        // The adapter starts with no cursor and shows nothing until one is swapped in. The
        // observer flag makes it react to content changes in that cursor.
        super(context, R.layout.questionanswer, null, fromFields, toViews, FLAG_REGISTER_CONTENT_OBSERVER);
    }

    /** Sets the query to match on. Only this query will show feedback. */
    public void setMatchQuery(String query) {
        // While this is null, equals never matches, so no row shows feedback.
        this.matchQuery = query;
    }

    // Create a view for one question/answer combination.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows come from AnswerCache by row id rather than through bindView, so the usual
        // CursorAdapter preconditions are checked here.
        if (!mDataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!mCursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        // Create a new view based on the answer in the cursor data.
        long rowId = mCursor.getLong(mCursor.getColumnIndex("_id"));
        // The cached answer is dereferenced below. Its request id is null for a row deleted (clear
        // history) before the list has reloaded.
        AnswerRecord answer = AnswerCache.getAnswer(mContext, rowId);
        QuestionAnswerView answerView = AnswerCache.getAnswerView(mContext, parent, rowId, answer);
        boolean queryRequiresFeedback = answer.isFeedbackAllowed();
        String requestId = answer.getRequestId();
        boolean isBtw = answer.isBtw();

        // Add feedback if necessary.
        if (matchQuery != null && matchQuery.equals(requestId) && !isBtw) {
            // Create the feedback view once, then detach it from any other answer view.
            if (feedbackView == null) {
                feedbackView = new FeedbackView(mContext);
            } else {
                // A view can have only one parent. The single shared feedback view must leave its
                // previous answer view before this one may take it.
                ViewGroup parentView = (ViewGroup) (feedbackView.getParent());
                if (parentView != null && parentView != answerView) {
                    parentView.removeView(feedbackView);
                }
            }
            // reset clears state left from the answer that last showed it. Feedback is attached
            // only once the answer is ready and allows it.
            if (answerView.isAnswerReady() && queryRequiresFeedback) {
                feedbackView.reset();
                answerView.setFeedbackView(feedbackView);
            }
        }

        // Add side and top padding to each answer view.
        int padding = mContext.getResources().getDimensionPixelSize(R.dimen.conversation_side_margin);
        // A single-row list takes this branch and gets top padding only.
        if (position == 0) {
            // First add top margin
            answerView.setPadding(padding, padding, padding, 0);
        } else if (position == mCursor.getCount() - 1) {
            // Last add bottom padding
            answerView.setPadding(padding, 0, padding, padding);
        } else {
            // For every other view, only set right and left padding
            answerView.setPadding(padding, 0, padding, 0);
        }

        // Add the answer view to a list item.
        View listItem;
        if (convertView == null) {
            listItem = new RelativeLayout(mContext);
        } else {
            // A recycled row is emptied so it holds only the new answer view.
            if (convertView instanceof RelativeLayout && ((RelativeLayout) convertView).getChildCount() > 0) {
                ((RelativeLayout) convertView).removeAllViews();
            }
            listItem = convertView;
        }
        // The cached answer view may still sit inside another row's RelativeLayout. It must be
        // detached before addView or adding it fails.
        if (answerView.getParent() != null) {
            RelativeLayout parentLayout = (RelativeLayout) answerView.getParent();
            parentLayout.removeView(answerView);
        }
        ((RelativeLayout) listItem).addView(answerView);

        return listItem;
    }
}
