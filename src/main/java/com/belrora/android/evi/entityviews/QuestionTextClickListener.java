/*
 * Re-submits the question text shown in the question field, with the bound answer's request id,
 * when the question or its image is tapped.
 */
package com.belrora.android.evi.entityviews;

import android.view.View;
import android.widget.TextView;

import com.belrora.android.evi.ConversationActivity;
import com.belrora.android.evi.R;

final class QuestionTextClickListener implements View.OnClickListener {
	final QuestionAnswerView owner;

	QuestionTextClickListener(QuestionAnswerView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		TextView questionText = (TextView) this.owner.findViewById(R.id.question_text);
		String questionId = owner.answer.getRequestId();
		// The text is read from the view at tap time, not from the answer record.
		String query = questionText.getText().toString();
		ConversationActivity.getInstance().showQuery(query, questionId);
	}
}
