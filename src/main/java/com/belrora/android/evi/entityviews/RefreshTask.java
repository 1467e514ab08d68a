/*
 * Performs one countdown tick by calling the owner's refreshCountdown, which posts this task again
 * while the answer is pending.
 */
package com.belrora.android.evi.entityviews;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
	final QuestionAnswerView owner;

	RefreshTask(QuestionAnswerView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.refreshCountdown();
	}
}
