package com.belrora.android.evi.entityviews;

import android.content.Context;
import android.view.View;

import com.belrora.android.evi.LinkRouter;

/**
 * Handle click for image of list item by opening the profile of the
 * selected entity.
 */
final class ResultClickListener implements View.OnClickListener {

	
	final ResultGridAdapter adapter;
	final String query;
	final String entityId;
	
	/**
	 * Bring in the entity ID and original query.
	 * 
	 * @param adapter adapter owning the list item
	 * @param query original search query which provoked the list result
	 * @param entityId id for entity displayed by the list item
	 */
	ResultClickListener(ResultGridAdapter adapter, String query, String entityId) {
		
		this.adapter = adapter;
		this.query = query;
		this.entityId = entityId;
	}
	
	@Override
	public void onClick(View view) {
		
		// The profile opens through the clicked view's context, so this listener needs no stored
		// activity.
		Context activity = view.getContext();

		// show the profile
		LinkRouter.showProfile(activity, entityId);
	}
}
