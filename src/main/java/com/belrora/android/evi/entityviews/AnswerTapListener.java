/*
 * Handles a tap on a one-line answer summary. When the answer's main entity has a title, it opens
 * the title's link if one is set, and otherwise starts a new conversation turn whose only text is
 * the title.
 */
package com.belrora.android.evi.entityviews;

import android.content.Context;
import android.view.View;

import com.belrora.android.evi.LinkRouter;
import com.belrora.android.evi.answers.AnswerEntity;
import com.belrora.android.evi.answers.AnswerRecord;

import java.util.ArrayList;
import org.apache.commons.lang3.StringUtils;

final class AnswerTapListener implements View.OnClickListener {
	final QuestionAnswerView owner;
	final AnswerRecord answer;

	AnswerTapListener(QuestionAnswerView owner, AnswerRecord answer) {
		super();
		this.owner = owner;
		this.answer = answer;
	}

	@Override
	public final void onClick(View view) {
		Context context = view.getContext();
		AnswerRecord record = answer;
		// Each level is checked, so a tap on an answer with no record, no main entity or no title
		// does nothing.
		if (record != null && record.getMainEntity() != null && record.getMainEntity().getTitle() != null) {
			AnswerEntity entity = record.getMainEntity();
			String url = entity.getTitle().getLink();
			String title = entity.getTitle().getText();
			// The link wins over the title. isNotBlank treats null, empty and whitespace-only
			// strings alike, so a title of "  " with no link also does nothing.
			if (StringUtils.isNotBlank(url)) {
				LinkRouter.openLink(context, url);
			} else if (StringUtils.isNotBlank(title)) {
				ArrayList<String> fastConv = new ArrayList<String>(1);
				fastConv.add(title);
				LinkRouter.startConversation(context, fastConv, null, "TEXT");
			}
		}
	}
}
