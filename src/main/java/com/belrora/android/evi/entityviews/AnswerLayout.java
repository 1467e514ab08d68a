/*
 * Builds the on-screen view for one answer record as a vertical stack, filled entirely in the
 * constructor in the order the children are added. A header shows the answer's marked-up text,
 * with the main entity's image beside it when there is a single entity and no widget. Depending on
 * the template and widget, it then adds an image grid, a person or time widget, a map button for
 * entities with coordinates, and one AnswerRowView per entity grouped under bucket headers. For
 * "local" widgets with more than five entities, the list is cut to five and a toggle is added. The
 * toggle flips the record's expanded flag and broadcasts a refresh carrying the row id.
 */
package com.belrora.android.evi.entityviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrora.android.evi.EntityManagerService;
import com.belrora.android.evi.R;
import com.belrora.android.evi.answers.AnswerEntity;
import com.belrora.android.evi.answers.AnswerProperty;
import com.belrora.android.evi.answers.AnswerRecord;
import com.belrora.android.evi.maps.GoogleMapActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view for an Evi answer.
 * 
 */
final public class AnswerLayout extends LinearLayout {
	/**
	 * Constructor for an Evi answer representation.
	 * 
	 * @param relativeLayout Parent layout.
	 * @param answer Answer to contain.
	 */
	public AnswerLayout(QuestionAnswerView relativeLayout, final AnswerRecord answer) {
		super(relativeLayout.getContext());
		Context context = relativeLayout.getContext();
		TextView textView;
		RelativeLayout.LayoutParams textParams;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final String requestId;
		AnswerProperty widget;
		String displayText;
		String template;

		// Vertical orientation makes the child order of the addView calls below the visual order,
		// top to bottom.
		setOrientation(LinearLayout.VERTICAL);
		requestId = answer.getRequestId();
		widget = answer.getWidget();
		displayText = answer.getDisplayText();
		// With no template on the record, "answer" is used, so the map-button and entity-list
		// branches further down still run.
		template = "answer";
		if (answer.getTemplate() != null) {
			template = answer.getTemplate();
		}
		// The "false" and "true" templates put a localized heading in front of the display text
		// before it goes through the markup parser.
		if (template.equals("false")) { 
			displayText = "<h1>" + this.getResources().getString(R.string.answer_false) + "\n</h1>" + displayText;
		} else if (template.equals("true")) {
			displayText = "<h1>" + this.getResources().getString(R.string.answer_true) + "\n</h1>" + displayText;
		}
		
		AnswerEntity mainEntity = answer.getMainEntity();
		RelativeLayout imageLayout = new RelativeLayout(context);
		// The header image needs exactly one answer entity, a main entity, no widget and a
		// non-empty image URL.
		if (answer.getNumAnswerEntities() == 1
				&& mainEntity != null
				&& widget == null // This avoids showing two images
				&& mainEntity.getImageUrl() != null 
				&& mainEntity.getImageUrl().length() > 0) {
			String imageUrl = mainEntity.getImageUrl();
			
			RemoteImageView imageView = new RemoteImageView(context);
			imageView.setId(R.id.dummy); // used to set the margins on the text correctly
			imageView.setImageURL(imageUrl);
			
			imageLayout.addView(imageView);
			// The cast works only because the view was first added to a RelativeLayout, which
			// gives it that parent's default params.
			RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// The image is square, with both sides taken from the twel_image dimension.
			imageParams.width = imageParams.height = context.getResources().getDimensionPixelSize(R.dimen.twel_image);
			imageView.setPadding(0, 0, context.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0);
			imageView.setScaleType(ScaleType.CENTER_INSIDE);
			imageView.setLayoutParams(imageParams);
		}
		
		textView = new PreventableTextView(context);
		textView.setText(EviMarkupParser.parse(context, requestId, displayText, 0));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimensionPixelSize(R.dimen.text_l));
		textView.setTextColor(Color.BLACK);
		textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0, 
				context.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0);

		// Without this movement method, link spans produced by the markup parser would show but
		// could not be clicked.
		textView.setMovementMethod(LinkMovementMethod.getInstance());	
		
		imageLayout.addView(textView);
		textParams = (RelativeLayout.LayoutParams) textView.getLayoutParams();
		textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// With alignWithParent set, the text uses the parent edge when no view with the dummy id
		// was added, so it fills the width when there is no image.
		textParams.addRule(RelativeLayout.LEFT_OF, R.id.dummy);
		textParams.alignWithParent = true;
		textParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		imageLayout.setLayoutParams(textParams);
		this.addView(imageLayout);
		
		if (template.equals("image-list")) {
			GridView imageView = (GridView) inflater.inflate(R.layout.imagelist, this, false);

			ResultGridAdapter resultAdapter = new ResultGridAdapter(context, requestId, answer);
			imageView.setAdapter(resultAdapter);
			
			// The formula assumes four items per row and rounds up: 9 items give (9+3)/4 = 3 rows.
			// With an item size of 100 px the height is 3*100 + 4*12 = 348 px, one 12 px gap
			// above, between and below the rows.
			int rows = (resultAdapter.getCount() + 3) / 4;
			int size = ResultGridAdapter.getItemSize(context);
			int gridHeight = (rows * size) + ((rows + 1) * 12);
			// The grid gets a fixed height from this calculation rather than wrapping its content.
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, gridHeight);
			imageView.setLayoutParams(layoutParams);
			
			this.addView(imageView);
		}
		
		View widgetLayout = null;
		if (widget != null
			&& widget.getValue() != null) {
			String widgetValue = widget.getValue();
			// A person widget is shown only when the main entity has an image, while a time widget
			// has no such condition; any other widget value adds nothing here.
			if (widgetValue.equals("person") 
				&& mainEntity.getImageUrl() != null 
				&& mainEntity.getImageUrl().length() > 0) {
				// widget is person and main entity has an image
				widgetLayout = inflater.inflate(R.layout.widget_person, this, false);
				((PersonWidgetLayout) widgetLayout).setAnswer(answer);
				this.addView(widgetLayout);
			} else if (widgetValue.equals("time")) {
				widgetLayout = inflater.inflate(R.layout.widget_time, this, false);
				((TimeWidgetLayout) widgetLayout).setAnswer(answer);
				this.addView(widgetLayout);
			}
		}
		
		if (template.equals("answer")) {
			// If there are answer entities with coordinates, add a map button to the answer.
			if (answer.getNumAnswerEntities() > 0) {
				// Only entities whose longitude and latitude properties are both present and
				// non-empty are collected for the map.
				final List<AnswerEntity> locations = new ArrayList<AnswerEntity>();
				for (int i = 0; i < answer.getNumAnswerEntities(); i++) {
					final AnswerEntity item = answer.getAnswerEntities().get(i);
					AnswerProperty longitude = item.getProperty("longitude");
					AnswerProperty latitude = item.getProperty("latitude");
					boolean coordinates = (longitude != null 
						&& latitude != null 
						&& longitude.getValue().length() > 0
						&& latitude.getValue().length() > 0);
					if (coordinates) {
						locations.add(item);
					}
				}
				
				RecognizerType recognizerType = DictationUtils.getRecognizerType(DictationUtils.getCurrentActivity());
				// The map button appears only when at least one entity has coordinates and the
				// current activity's recognizer type is Google.
				boolean useGoogleMap = (locations.size() > 0) && recognizerType == RecognizerType.Google;
				
				if (useGoogleMap) {
					View mapLinkView = inflater.inflate(R.layout.maplink, this, false);
					
					View button = mapLinkView.findViewById(R.id.mapButton);
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Activity activity = DictationUtils.getCurrentActivity();
							AnswerEntity item;
							Intent intent = null; 
							// The arrays are parallel: index i in each one describes
							// locations.get(i). A missing zoom level stays 0, and a missing title
							// or address becomes an empty string.
							final int numLocations = locations.size();
							final double[] latitudes = new double[numLocations];
							final double[] longitudes = new double[numLocations];
							final int[] zooms = new int[numLocations];
							final String[] titles = new String[numLocations];
							final String[] snippets = new String[numLocations];
							final String[] ids = new String[numLocations];
							for (int i = 0; i < numLocations; i++) {
								item = locations.get(i);
								// The coordinate strings are parsed as Float and widened to double
								// for the intent extras.
								longitudes[i] = Float.valueOf(item.getProperty("longitude").getValue());
								latitudes[i] = Float.valueOf(item.getProperty("latitude").getValue());
								if (item.getProperty("map_zoom_level") != null) {
									zooms[i] = Integer.valueOf(item.getProperty("map_zoom_level").getValue());
								}
								ids[i] = item.getTkid();
								
								if (item.getTitle() != null) {
									titles[i] = item.getTitle().getText();
								} else {
									titles[i] = "";
								}
								
								if (item.getProperty("address") != null)	{
									snippets[i] = item.getProperty("address").getValue();
								} else {
									snippets[i] = "";
								}
							}
							// The recognizer type is checked again at click time. If it is no
							// longer Google, the intent stays null and a toast is shown instead of
							// opening the map.
							RecognizerType recognizer = DictationUtils.getRecognizerType(activity);
							if (recognizer == RecognizerType.Google) {
								intent = new Intent(activity, GoogleMapActivity.class);
								intent.putExtra("com.belrora.android.evi.INTENT_EXTRA_COORD_LATITUDE", latitudes);
								intent.putExtra("com.belrora.android.evi.INTENT_EXTRA_COORD_LONGITUDE", longitudes);
								intent.putExtra("com.belrora.android.evi.INTENT_EXTRA_ZOOMS", zooms);
								intent.putExtra("com.belrora.android.evi.INTENT_EXTRA_TITLE", titles);
								intent.putExtra("com.belrora.android.evi.INTENT_EXTRA_SNIPPET", snippets);
								intent.putExtra("com.belrora.android.evi.INTENT_EXTRA_ENTITY_ID", ids);
								intent.putExtra("com.belrora.android.evi.INTENT_REQUEST_ID", requestId);
							} 
							if (intent != null) {
								activity.startActivity(intent);
							} else {
								Toast.makeText(activity, R.string.no_maps, Toast.LENGTH_LONG).show();
							}
						}
					});
					this.addView(mapLinkView);
				}
			}

			// The entity list is built only for two or more entities; a single entity is
			// represented by the header alone.
			if (answer.getNumAnswerEntities() > 1) {
				
				// This divider sits above the first row; each row then adds its own divider below
				// itself.
				View divider = new View(context);
				divider.setBackgroundResource(R.drawable.answer_list_background);
				this.addView(divider);
				
				// noImages ends up true only when no entity in the whole answer has a non-empty
				// image URL. Every row receives this flag, so either all rows reserve an image
				// slot or none do.
				boolean noImages = true;
				for (int i = 0; i < answer.getNumAnswerEntities(); i++) {
					final AnswerEntity entity = answer.getAnswerEntities().get(i);
					if (entity.getImageUrl() != null && entity.getImageUrl().length() > 0) {
						noImages = false;
						break;
					}
				}
				// A collapsed "local" list shows only its first five entities: 8 entities
				// collapsed give 5 rows, and 8 entities expanded give all 8.
				int numLines = answer.getNumAnswerEntities();
				if (widget != null 
						&& widget.getValue().equals("local") 
						&& numLines > 5 
						&& !answer.isExpanded()) {
					numLines = 5;
				}
				// A bucket header is added whenever an entity's non-empty bucket differs from the
				// last one shown. Entities without a bucket leave curBucket unchanged, so buckets
				// A, A, B, A produce headers A, B, A.
				String curBucket = null;
				for (int i = 0; i < numLines; i++) {
					final AnswerEntity entity = answer.getAnswerEntities().get(i);
					AnswerProperty bucketProperty = entity.getProperty("bucket");
					if (bucketProperty != null 
							&& bucketProperty.getValue() != null
							&& bucketProperty.getValue().length() > 0
							&& !bucketProperty.getValue().equals(curBucket)) {
						curBucket = bucketProperty.getValue();
						TextView bucketView = new TextView(context);
						bucketView.setText(curBucket);
						bucketView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimensionPixelSize(R.dimen.text_s));
						bucketView.setTextColor(this.getResources().getColor(R.color.evigreyblack));
						bucketView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.conversation_list_bucket_height));
						bucketView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
								RelativeLayout.LayoutParams.WRAP_CONTENT));
						bucketView.setGravity(Gravity.CENTER_VERTICAL);
						bucketView.setBackgroundResource(R.drawable.answer_list_header_background);
						bucketView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0, 
								context.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0);

						this.addView(bucketView);
					}
					
					AnswerRowView item = new AnswerRowView(context, entity, noImages);
					this.addView(item);
					divider = new View(context);
					divider.setBackgroundResource(R.drawable.answer_list_background);
					this.addView(divider);
				}
			}
		}
		
		// Add an expand button if required
		boolean expandButton = false;
		
		// The toggle uses the same test as the truncation above, except for the expanded flag, so
		// it is present in both states and can collapse the list again.
		if (widget != null && widget.getValue().equals("local") && answer.getNumAnswerEntities() > 5) {
			expandButton = true;
		}
		if (expandButton) {
			RelativeLayout expandLayout = new RelativeLayout(context);
			
			expandLayout.setGravity(Gravity.RIGHT);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			expandLayout.setLayoutParams(layoutParams);
			expandLayout.setPadding(context.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0, 
					context.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0);
			
			ImageView chevron = new ImageView(context);
			chevron.setId(R.id.list_expand_chevron);
			chevron.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0, 0);
			chevron.setImageResource(R.drawable.chevron_inverse);
			RelativeLayout.LayoutParams chevronParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			chevronParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			chevron.setLayoutParams(chevronParams);
			expandLayout.addView(chevron);
			
			textView = new TextView(context);
			textView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 
					context.getResources().getDimensionPixelSize(R.dimen.conversation_bubble_padding), 0);
			textView.setGravity(Gravity.RIGHT);
			textView.setMaxLines(1);
			textView.setTextColor(this.getResources().getColor(R.color.evigreyblack));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimensionPixelSize(R.dimen.text_m));
			// The collapsed label is the plural form for the number of hidden entities: 8 entities
			// give a quantity of 8 - 5 = 3.
			if (answer.isExpanded()) {
				textView.setText(R.string.list_contract);
			} else if (answer.getNumAnswerEntities() >= 5) {
				CharSequence text = this.getResources().getQuantityText(R.plurals.list_expand, answer.getNumAnswerEntities() - 5);
				textView.setText(text);
			}
			RelativeLayout.LayoutParams expandTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The label sits to the left of the chevron by referring to the chevron's id set
			// above.
			expandTextParams.addRule(RelativeLayout.LEFT_OF, R.id.list_expand_chevron);
			textView.setLayoutParams(expandTextParams);
			expandLayout.addView(textView);
			
			expandLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The view is not changed here; the toggled flag only appears when an
					// AnswerLayout is built again from this record. The broadcast carries the
					// record's row id so the refresh can target that row.
					answer.setExpanded(!answer.isExpanded());
					Intent broadcastIntent = new Intent();
					broadcastIntent.putExtra("row_id", answer.getRowId());
					broadcastIntent.setAction("com.belrora.android.evi.ACTION_REFRESH");
					LocalBroadcastManager.getInstance(EntityManagerService.getContext()).sendBroadcast(broadcastIntent);
				}
			});
			this.addView(expandLayout);
		}
	}
}
