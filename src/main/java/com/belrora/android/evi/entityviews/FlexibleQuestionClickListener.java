/*
 * Re-submits the rephrased question shown in the flexible question field when it is tapped, tagged
 * with the request id of the owner's bound answer.
 */
package com.belrora.android.evi.entityviews;

import android.view.View;
import android.widget.TextView;

import com.belrora.android.evi.ConversationActivity;
import com.belrora.android.evi.R;

final class FlexibleQuestionClickListener implements View.OnClickListener {
	final QuestionAnswerView owner;

	FlexibleQuestionClickListener(QuestionAnswerView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		TextView questionText = (TextView) this.owner.findViewById(R.id.flexible_question);
		// This listener is attached only in the non-btw path of bindAnswer, which sets
		// owner.answer first.
		String questionId = owner.answer.getRequestId();
		ConversationActivity.getInstance().showQuery(questionText.getText().toString(), questionId);
	}
}
