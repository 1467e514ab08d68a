package com.belrora.android.evi.entityviews;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrora.android.evi.EntityManagerService;
import com.belrora.android.evi.EviContentProvider;
import com.belrora.android.evi.R;

/** Widget to display thumbs up/down buttons for user feedback */
public final class FeedbackView extends LinearLayout implements View.OnClickListener {

    private ImageView thumbUp;
    private ImageView thumbDown;
    private String requestId;

    /**
     * Construct a FeedbackView with the provided application context.
     * 
     * @param context the application context.
     */
    public FeedbackView(Context context) {
        super(context);
        
        thumbUp = new ImageView(context);
		thumbUp.setImageResource(R.drawable.thumb_up);
		addView(thumbUp);
        thumbUp.setOnClickListener(this);
        
        thumbDown = new ImageView(context);
		thumbDown.setImageResource(R.drawable.thumb_down);
		addView(thumbDown);
        thumbDown.setOnClickListener(this);
	}
    
    /**
     * Reset the FeedbackView for its next use.
     */
    public void reset() {
        setVisibility(View.GONE);
        requestId = null;
    }

	/**
	 * Either thumb hides the view. With no request id, nothing is recorded or sent.
	 */
	@Override
	public void onClick(View view) {
		// user clicked thumb up/down
		setVisibility(View.GONE);
		
        if (requestId != null) {

            // record that the user gave feedback for this request
            ContentValues answers = new ContentValues();
            // Sets no_feedback to 1 on every answer row of this request. The id is passed as a
            // bound argument, not spliced into the clause.
            answers.put("no_feedback", 1);

            getContext().getContentResolver().update(
        		EviContentProvider.ANSWERS_URI, answers,
        		"request_id = ?",
        		new String[] { requestId }
            );

            // True only when the clicked view is thumbUp. Any other view counts as thumbs down.
            Boolean thumbsUp = view == thumbUp;
    		EntityManagerService.getInstance().sendFeedback(requestId, thumbsUp);
        }
	}

    /**
     * Set the request id for which feedback will be recorded.
     *
     * @param requestId the request id, or null to disable feedback.
     */
    public void setRequestId(String requestId) {
        // Null disables feedback; onClick then only hides the view.
        this.requestId = requestId;
    }
}
