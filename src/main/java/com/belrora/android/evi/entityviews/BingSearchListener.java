/*
 * Opens a web search for the answer's original query when its footer link is tapped.
 */
package com.belrora.android.evi.entityviews;

import android.view.View;

import com.belrora.android.evi.LinkRouter;
import com.belrora.android.evi.answers.AnswerRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class BingSearchListener implements View.OnClickListener {
	final QuestionAnswerView owner;
	final AnswerRecord answer;

	BingSearchListener(QuestionAnswerView owner, AnswerRecord answer) {
		super();
		this.owner = owner;
		this.answer = answer;
	}

	@Override
	public final void onClick(View view) {
		String url;
		try {
			// The query is URL-encoded as UTF-8 before going into the q parameter, so spaces and
			// symbols cannot break the URL; for example "a b&c" becomes "a+b%26c".
			url = String.format("http://www.bing.com/search/search.aspx?pc=YOUR_PARTNER_CODE&form=YOUR_FORM_CODE&q=%s",
					URLEncoder.encode(answer.getQuery(), "utf-8"));
			LinkRouter.openLink(owner.getContext(), url);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported.
		}

	}
}
