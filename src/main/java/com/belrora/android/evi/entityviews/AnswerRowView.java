/*
 * Builds one clickable list row for an answer entity inside a RelativeLayout, entirely from the
 * constructor through bindEntity. A chevron is always placed at the right edge and serves as the
 * anchor for the other children. An optional square image goes at the left or just before the
 * chevron, then a title, then subtitles stacked below each other. Positions come from layout rules
 * that refer to fixed resource ids (list_chevron, list_image, list_title) and to ids looked up by
 * name for each subtitle. A title with a link colours the text, makes the whole row open that
 * link, and shows the chevron.
 */
package com.belrora.android.evi.entityviews;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrora.android.evi.LinkRouter;
import com.belrora.android.evi.R;
import com.belrora.android.evi.answers.AnswerDisplayText;
import com.belrora.android.evi.answers.AnswerEntity;

import java.util.List;

/**
 * A view of an answer entity. 
 * 
 */
final public class AnswerRowView extends RelativeLayout {

	/**
	 * Kept so bindEntity can create child views after the super constructor has run.
	 */
	private Context context;
	/**
	 * When true, no image view is created, so rules that name list_image find no view with that id
	 * among this row's children.
	 */
	private boolean noImages = false;
	/**
	 * Create an entity display row.
	 * 
	 * @param context Parent context.
	 * @param entity Entity object to display.
	 * @param noImages Whether none of the entities in the list has an image.
	 */
	public AnswerRowView(Context context, AnswerEntity entity, boolean noImages) {
		super(context);
		this.context = context;
		this.noImages = noImages;
		// Each row fills the width, and its minimum height matches the image side length used in
		// bindEntity.
		this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setPadding(context.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0, 
				context.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0);
		this.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.conversation_list_minimum_height));
		bindEntity(entity);
		
	}

	/**
	 * Returns null and changes nothing when the display text has no non-empty link. Otherwise it
	 * attaches a listener that opens the link, colours the text blue, and returns the listener so
	 * the caller can reuse it for the whole row.
	 */
	private OnClickListener createLinkListener(TextView tv, AnswerDisplayText displayText) {
		OnClickListener listener = null;
		String url = null;
		if (displayText.getLink() != null && displayText.getLink().length() > 0) {
			url = displayText.getLink();
		}
		if (url != null && url.length() > 0) {
			final String finalUrl = url;
			listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					LinkRouter.openLink(v.getContext(), finalUrl);
				}
			};
			tv.setOnClickListener(listener);
			tv.setTextColor(getResources().getColor(R.color.eviblue));
		}
		return listener;
	}
		
	private void bindEntity(final AnswerEntity entity) {
		AnswerDisplayText displayText = null;
		
		// The chevron is always created and added, because the image, title and subtitles are
		// positioned relative to its id.
		ImageView chevron = new ImageView(context);
		LayoutParams chevronParams;
		chevron.setId(R.id.list_chevron);
		chevronParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		chevronParams.addRule(ALIGN_PARENT_RIGHT, TRUE);
		chevronParams.addRule(CENTER_VERTICAL, TRUE);
		chevron.setLayoutParams(chevronParams);
		this.addView(chevron);
		
		displayText = entity.getTitle();
		// INVISIBLE rather than GONE keeps the chevron's space, so rows with and without links
		// line up the same.
		if (displayText != null && displayText.getLink() != null && displayText.getLink().length() > 0) {
			chevron.setVisibility(ImageView.VISIBLE);
		} else {
			chevron.setVisibility(ImageView.INVISIBLE);
		}

		// An image slot is created only when the entity's layout is set, is not "no-image", and at
		// least one entity in the list has an image; a null layout also means no image.
		if (entity.getLayout() != null && !entity.getLayout().equals("no-image")) {
		
			if (!noImages) {
				RemoteImageView imageView;
			
				imageView = new RemoteImageView(context);
				imageView.setId(R.id.list_image);
				// The placeholder name comes from the entity's display hint. With a null image
				// URL, loading is never started and only the placeholder is set.
				String placeHolder = DictationUtils.getListName(entity.getDisplayHint());
				String imageURL = entity.getImageUrl();
			
				// Setup the basic layout parameters
				imageView.setPlaceholderImage(placeHolder);
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
				imageView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.conversation_list_image_horizontal_padding),
					context.getResources().getDimensionPixelSize(R.dimen.conversation_list_image_vertical_padding), 
					context.getResources().getDimensionPixelSize(R.dimen.conversation_list_image_horizontal_padding),
					context.getResources().getDimensionPixelSize(R.dimen.conversation_list_image_vertical_padding));
				LayoutParams imageParams = new RelativeLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.conversation_list_minimum_height), 
						context.getResources().getDimensionPixelSize(R.dimen.conversation_list_minimum_height));
				
				// For "image-left" the image sits at the parent's left edge; for any other layout
				// it sits immediately left of the chevron.
				if (entity.getLayout() != null && entity.getLayout().equals("image-left")) {
					imageParams.addRule(ALIGN_PARENT_LEFT, TRUE);
				} else {
					imageParams.addRule(LEFT_OF, R.id.list_chevron);
				}
				imageParams.addRule(CENTER_VERTICAL, TRUE);
				imageView.setLayoutParams(imageParams);
				this.addView(imageView);
			
				// Start the loading process
				if (imageURL != null) {
					imageView.setImageURL(imageURL);
				}
			}
		}		
	
		// Setup the title
		displayText = entity.getTitle();

		if (displayText != null) {
			TextView titleView;
			LayoutParams titleParams;
			titleView = new TextView(context);
			titleView.setId(R.id.list_title);
			titleView.setText(displayText.getText());
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_s));
			titleView.setTextColor(this.getResources().getColor(R.color.evigreyblack));
			titleView.setGravity(Gravity.BOTTOM);
			titleView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.conversation_title_minimum_height));
			titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// With "image-left" the title fills the space between image and chevron; otherwise it
			// runs from the left edge up to the image.
			if (entity.getLayout() != null && entity.getLayout().equals("image-left")) {
				titleParams.addRule(LEFT_OF, R.id.list_chevron);
				titleParams.addRule(RIGHT_OF, R.id.list_image);
			} else {
				titleParams.addRule(LEFT_OF, R.id.list_image);
				titleParams.addRule(ALIGN_PARENT_LEFT, TRUE);
			}
			titleView.setLayoutParams(titleParams);
			this.addView(titleView);
			OnClickListener titleListener;
			titleListener = this.createLinkListener(titleView, displayText);
			if (titleListener != null) {
				// Setting the same listener on the row makes the whole row open the title's link,
				// not just the title text.
				this.setOnClickListener(titleListener);
			}
			if (titleListener != null) {
				// Only a linked title gets a chevron drawable; otherwise the chevron has no image
				// and is also invisible.
				chevron.setImageDrawable(this.getContext().getResources().getDrawable(R.drawable.chevron_inverse));
			}
		} 
		
		// Setup the subtitles
		if (entity.getSubTitles() != null) {
			List<AnswerDisplayText> subTitles = entity.getSubTitles();
			for (int i = 0; i < subTitles.size(); i++) {
				TextView subtitleView;
				LayoutParams subtitleParams;
				AnswerDisplayText subtitleDisplayText;
				subtitleDisplayText = subTitles.get(i);
				subtitleView = new TextView(context);
				// The view is added before its final params are set; the params assigned further
				// down replace the defaults it receives here.
				this.addView(subtitleView);
				// Ids are looked up by name as "list_subtitle" plus the index, so subtitle 2 uses
				// list_subtitle2. getIdentifier returns 0 when no resource has that name.
				subtitleView.setId(this.getResources().getIdentifier("list_subtitle" + String.valueOf(i), "id", "com.belrora.android.evi"));
				subtitleView.setText(subtitleDisplayText.getText());
				subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_xxs));
				subtitleView.setTextColor(this.getResources().getColor(R.color.evigreyblack));
				subtitleView.setGravity(Gravity.BOTTOM);
				subtitleView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.conversation_subtitle_minimum_height));
				subtitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (entity.getLayout() != null && entity.getLayout().equals("image-left")) {
					subtitleParams.addRule(LEFT_OF, R.id.list_chevron);
					subtitleParams.addRule(RIGHT_OF, R.id.list_image);
				} else {
					subtitleParams.addRule(LEFT_OF, R.id.list_image);
					subtitleParams.addRule(ALIGN_PARENT_LEFT, TRUE);
				}
				// The first subtitle goes below the title only when there is a title; otherwise it
				// gets no vertical rule and sits at the top. Each later subtitle goes below the
				// one before it, found by the same name lookup.
				if (i == 0) {
					if (entity.getTitle()!= null) {
						subtitleParams.addRule(BELOW, R.id.list_title);
					}
				} else {
					subtitleParams.addRule(BELOW, this.getResources().getIdentifier("list_subtitle" + String.valueOf(i - 1), "id", "com.belrora.android.evi"));
				}
				subtitleView.setLayoutParams(subtitleParams);
				// The returned listener is ignored, so a subtitle link applies to that subtitle
				// text only, and a click anywhere else on the row still follows the title's link.
				this.createLinkListener(subtitleView, subtitleDisplayText);
			}
		}
	}
}
