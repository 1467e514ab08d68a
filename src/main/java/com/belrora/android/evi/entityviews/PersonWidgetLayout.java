/*
 * Fills a person subview from an answer. It sets the main entity's title, then its first subtitle
 * or empty text when there are none, then its image requested at a size matching the layout
 * height.
 */
package com.belrora.android.evi.entityviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrora.android.evi.R;
import com.belrora.android.evi.answers.AnswerRecord;

/**
 * This is the top-level layout for the people subview of the search widget.  
 */

public class PersonWidgetLayout extends RelativeLayout {

	private Context context;

	public PersonWidgetLayout(Context context, AttributeSet attrs) {
		super(context, attrs);		
		this.context = context;
	}
	
	public void setAnswer(AnswerRecord answer) {
		
		TextView titleText = (TextView) findViewById(R.id.titleText);
		TextView subTitleText = (TextView) findViewById(R.id.subTitleText);	
		RemoteImageView widgetImage = (RemoteImageView) findViewById(R.id.widgetImage);
		String imageUrl;
		int size;
		
		titleText.setText(answer.getMainEntity().getTitle().getText());
		if (answer.getMainEntity().getSubTitles() != null && answer.getMainEntity().getSubTitles().size() > 0)
			subTitleText.setText(answer.getMainEntity().getSubTitles().get(0).getText());
		else
			subTitleText.setText("");
		
		// The layout height in pixels is used as the square thumbnail size requested from the
		// image server.
		size = context.getResources().getDimensionPixelSize(R.dimen.subview_person_layout_height);
		
		// Rewrites the fixed 180/180 thumbnail path to the computed size, so a size of 96 turns
		// .../thumbs/180/180 into .../thumbs/96/96. URLs without that path are left unchanged.
		imageUrl = answer.getMainEntity().getImageUrl().replace("://www.qa-service.example/images/thumbs/180/180", "://www.qa-service.example/images/thumbs/"+Integer.toString(size)+"/"+Integer.toString(size));
		if (imageUrl != null)
			widgetImage.setImageURL(imageUrl);		
	}
}
