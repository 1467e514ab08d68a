/*
 * Fills a clock widget from an AnswerRecord. The main entity's hour and minute properties pick
 * digit drawables, and the title, subtitle and am/pm strings go into text views. setAnswer looks
 * up every child by id, so it works only after the layout's children with those ids have been
 * inflated. On each call it sets every view and clears any text that is absent, so a reused widget
 * shows nothing stale.
 */
package com.belrora.android.evi.entityviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrora.android.evi.R;
import com.belrora.android.evi.answers.AnswerProperty;
import com.belrora.android.evi.answers.AnswerRecord;

import java.util.Map;

/**
 * Time widget showing the hour and minute digits as images.
 */
public class TimeWidgetLayout extends RelativeLayout {

	public TimeWidgetLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);		
	}
	
	public void setAnswer(AnswerRecord answer)
	{
		TextView titleText = (TextView) findViewById(R.id.titleText);
	    TextView subtitleText = (TextView) findViewById(R.id.subTitleText);
		TextView amText = (TextView) findViewById(R.id.amText);
		ImageView minuteUnits = (ImageView) findViewById(R.id.minuteXNImage);
		ImageView minuteTens = (ImageView) findViewById(R.id.minuteNXImage);
	    ImageView hoursImage = (ImageView) findViewById(R.id.hourImage);
	    
	    Map<String, AnswerProperty> properties = answer.getMainEntity().getProperties();
	    
		// A missing hour or minute property leaves 0, which shows as hour 12 and minute 00. A
		// non-numeric value makes Integer.parseInt throw NumberFormatException.
		int hour = 0;		
		int minute = 0;
		
		AnswerProperty property = properties.get("hour");
		if (property != null)
			hour = Integer.parseInt(property.getValue());
		property = properties.get("minute");
		if (property != null)
			minute = Integer.parseInt(property.getValue());

		// The title comes from the name property of the first question entity. It is used only if
		// the list exists, is non-empty and has that property; otherwise the title is blanked.
		if (answer.getQuestionEntities() != null && !answer.getQuestionEntities().isEmpty() && answer.getQuestionEntities().get(0).getProperty("name") != null)
			titleText.setText(answer.getQuestionEntities().get(0).getProperty("name").getValue());
		else
			titleText.setText("");
		
		
		if (properties.get("widgetSubtitle") != null)
			subtitleText.setText(properties.get("widgetSubtitle").getValue());
		else
			subtitleText.setText("");
		
		if (properties.get("am_pm") != null)
			amText.setText(properties.get("am_pm").getValue());
		else
			amText.setText("");
		
		// The units digit picks the right-hand image. For minute 47, 47 % 10 is 7, giving
		// time_minute_x7; 0 and any unmatched remainder keep x0.
		int minuteUnitsImageResource = R.drawable.time_minute_x0;
		switch (minute % 10)
		{
			case 1: minuteUnitsImageResource = R.drawable.time_minute_x1; break;
			case 2: minuteUnitsImageResource = R.drawable.time_minute_x2; break;
			case 3: minuteUnitsImageResource = R.drawable.time_minute_x3; break;
			case 4: minuteUnitsImageResource = R.drawable.time_minute_x4; break;
			case 5: minuteUnitsImageResource = R.drawable.time_minute_x5; break;
			case 6: minuteUnitsImageResource = R.drawable.time_minute_x6; break;
			case 7: minuteUnitsImageResource = R.drawable.time_minute_x7; break;
			case 8: minuteUnitsImageResource = R.drawable.time_minute_x8; break;
			case 9: minuteUnitsImageResource = R.drawable.time_minute_x9; break;
		}
		
		minuteUnits.setImageResource(minuteUnitsImageResource);
		
		int minuteTensImageResource = R.drawable.time_minute_0x;
		
		// The tens digit picks the left-hand image. For minute 47, 47 / 10 is 4, giving
		// time_minute_4x; values from 60 up fall back to the 0x default.
		switch (minute/10)
		{
			case 1: minuteTensImageResource = R.drawable.time_minute_1x; break;
			case 2: minuteTensImageResource = R.drawable.time_minute_2x; break;
			case 3: minuteTensImageResource = R.drawable.time_minute_3x; break;
			case 4: minuteTensImageResource = R.drawable.time_minute_4x; break;
			case 5: minuteTensImageResource = R.drawable.time_minute_5x; break;
		}
		
		minuteTens.setImageResource(minuteTensImageResource);
		
		// Hours 1 to 11 have their own images. 0, 12 and every other value show the 12 image, so a
		// 24-hour value such as 13 also shows 12.
		int hourImageResource = R.drawable.time_hour_12;
				
		switch (hour)
		{
			case 1: hourImageResource = R.drawable.time_hour_1; break;
			case 2: hourImageResource = R.drawable.time_hour_2; break;
			case 3: hourImageResource = R.drawable.time_hour_3; break;
			case 4: hourImageResource = R.drawable.time_hour_4; break;
			case 5: hourImageResource = R.drawable.time_hour_5; break;
			case 6: hourImageResource = R.drawable.time_hour_6; break;
			case 7: hourImageResource = R.drawable.time_hour_7; break;
			case 8: hourImageResource = R.drawable.time_hour_8; break;
			case 9: hourImageResource = R.drawable.time_hour_9; break;
			case 10: hourImageResource = R.drawable.time_hour_10; break;
			case 11: hourImageResource = R.drawable.time_hour_11; break;
		}
		
		hoursImage.setImageResource(hourImageResource);
	}	
}
