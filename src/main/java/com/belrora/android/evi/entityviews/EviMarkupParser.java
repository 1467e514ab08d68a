/*
 * Converts a fragment of tag markup into a styled SpannableStringBuilder for display in a
 * TextView. A pull parser walks the fragment while a stack records the open elements. Each text
 * run is appended and then styled by checking which elements enclose it, so nesting rather than
 * order decides the look. Links become ClickableSpans that pass their target to LinkRouter, and
 * closing br, ul and li tags add newlines, which are trimmed from the tail at the end. Malformed
 * markup yields null, and a close tag that does not match its open tag stops the parse and returns
 * the text built so far.
 */
package com.belrora.android.evi.entityviews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;

import com.belrora.android.evi.LinkRouter;
import com.belrora.android.evi.R;

import java.io.IOException;
import java.io.StringReader;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.apache.commons.lang3.StringEscapeUtils;

public final class EviMarkupParser 
{	
	/**
	 * A colorMode of 1 forces white text; any other value uses the colour resources picked for
	 * each text run.
	 */
	public static SpannableStringBuilder parse(final Context context, final String requestId, String evil, int colorMode)
	{
		
		try
		{
			// Holds the names of the open elements, including the added root. Stack.search returns
			// a 1-based position or -1, so each search(...) > 0 below means "inside that element
			// at any depth".
			final Stack<String> tags = new Stack<String>();
			
			SpannableStringBuilder ssb = new SpannableStringBuilder();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

			final XmlPullParser parser = factory.newPullParser();
			// The root element lets fragments with several top-level nodes or bare text parse.
			// Every & is escaped, so entities already in the source reach the text literally: &lt;
			// becomes &amp;lt;, which the parser returns as &lt;. That is why text and link
			// targets go through unescape.
			evil = "<evil>" + evil.replace("&", "&amp;") + "</evil>";
			parser.setInput(new StringReader(evil));

			// These hold the attributes of the most recent a start tag so that text events can
			// read them; tkid is cleared when that a closes.
			String tkid = null, href = null;

			int event = parser.getEventType();
			while(event != XmlPullParser.END_DOCUMENT)
			{
				String name = parser.getName();
				int spannableStartIndex = 0, spannableEndIndex = 0;
				
				switch(event)
				{
					case XmlPullParser.START_TAG:
					{
						
						if ("a".equals(name))
						{
							tkid = parser.getAttributeValue(null, "tkid");
							href = parser.getAttributeValue(null, "href");
						}
						
						if ("ul".equals(name))
							ssb.append("\n");

						tags.push(name);

						break;
					}
					case XmlPullParser.END_TAG:
					{
						
						// Pops the innermost open element. A mismatch such as <b><i></b> logs and
						// returns the partial text instead of styling any further.
						final String expectedName = tags.pop();
						
						if (!expectedName.equals(name))
						{
							Log.e("EVILParser", "Close element does not match open:" + name + ":" + expectedName);
							return ssb;
						}
						
						if ("a".equals(name))
							tkid = null;
						
						// br, ul and li add their newline on the close event, so <br/>, which the
						// parser reports as a start followed by an end, yields one newline.
						if ("br".equals(name))
							ssb.append("\n");
						
						if ("ul".equals(name))
							ssb.append("\n");
						
						if ("li".equals(name))
							ssb.append("\n");
						
						break;
					}
					case XmlPullParser.TEXT:
					{	
						// The start and end offsets bracket just this text run, so every span
						// below covers only the run, and nested runs get their own spans.
						spannableStartIndex = ssb.length();						
						ssb.append(unescape(parser.getText()));
						spannableEndIndex = ssb.length();
						
						int foregroundColor = R.color.answertext;
						
						// Add link tags
						if (tags.search("a") > 0)							
						{
							foregroundColor = R.color.eviblue;
							
							// Text inside an a element is coloured as a link even when neither
							// attribute was given, but it is clickable only when one of them is.
							if (tkid != null || href != null)
							{
								// Copies the current attributes into finals so the span keeps this
								// link's target after later a tags overwrite the fields.
								final String targetId = tkid, targetHref = href;
								
								ClickableSpan clickableSpan = new ClickableSpan()
								{	
									public void onClick(View widget)
									{
										// The view may ask for this click to be ignored
										if (widget instanceof PreventableTextView)
										{
											if (((PreventableTextView)widget).isTouching())
												return;
											
											((PreventableTextView)widget).suppressNextClick();
										}
										
										// A tkid wins over href when an element carries both.
										if (targetId != null)
											LinkRouter.showProfile(widget.getContext(), unescape(targetId));
										else
											LinkRouter.openLink(widget.getContext(), unescape(targetHref));
									}
	
									@Override
									public void updateDrawState(TextPaint ds) 
									{
										// Styling comes from the colour and size spans
									}
								};
							
								ssb.setSpan(clickableSpan, spannableStartIndex, spannableEndIndex, 0);
							}
						}
						
						// Sub tags may override font size
						int fontSize = context.getResources().getDimensionPixelSize(R.dimen.text_l);
						// Only one size applies. h1 is checked first, then h2, h4 and small; with
						// none of these the text_l size stays.
						if (tags.search("h1") > 0)
						{
							fontSize = context.getResources().getDimensionPixelSize(R.dimen.text_xxxl);
						}
						else if (tags.search("h2") > 0)
						{
							fontSize = context.getResources().getDimensionPixelSize(R.dimen.text_m);
							foregroundColor = R.color.evigreyblack;
						}
						else if (tags.search("h4") > 0)
						{
							fontSize = context.getResources().getDimensionPixelSize(R.dimen.text_xs);
							foregroundColor = R.color.subtitletext;
						}
						else if (tags.search("small") > 0)
						{
							fontSize = context.getResources().getDimensionPixelSize(R.dimen.text_xxs);
						}
						
						// Add list item tags
						if (tags.search("li") > 0)						
						{
							// Add margin markup
							int blockMargin = 20;
							int bulletGap = 10;						
							ssb.setSpan(new LeadingMarginSpan.Standard(blockMargin), spannableStartIndex, spannableEndIndex, 0);
							
							// Add bullet
							ssb.setSpan(new BulletSpan(bulletGap), spannableStartIndex, spannableEndIndex, 0);
						}
						
						// Apply grey after parent 
						if (tags.search("grey") > 0)
						{
							// This is checked after the headings, so grey overrides the link
							// colour and the h2 and h4 colours.
							foregroundColor = R.color.subtitletext;
						}
							
						// Add bold tag
						if (tags.search("b") > 0)
						{
							ssb.setSpan(new StyleSpan(Typeface.BOLD), spannableStartIndex, spannableEndIndex, 0);											
						}
						
						// Colour mode 1 draws all text white
						if (colorMode == 1)
							foregroundColor = android.graphics.Color.WHITE;
						else
							foregroundColor = context.getResources().getColor(foregroundColor);
						
						// foregroundColor now holds a colour value rather than a resource id. In
						// mode 1 it is white, which overrides links, headings and grey; otherwise
						// it is the resolved resource.
						ssb.setSpan(new ForegroundColorSpan(foregroundColor), spannableStartIndex, spannableEndIndex, 0);
						
						// fontSize always comes from a dimension lookup, so this check skips the
						// size span only when that dimension resolves to 0 pixels.
						if (fontSize != 0)
							ssb.setSpan(new AbsoluteSizeSpan(fontSize, false), spannableStartIndex, spannableEndIndex, 0);
						
						break;
					}
				}
				
				event = parser.next();
			}
			
			// Sanity tidy
			while (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n')
				ssb.delete(ssb.length() - 1, ssb.length());

			// The trailing newlines from closing ul, li and br tags were stripped just above, so
			// the result never ends in a line break.
			return ssb;
		}
		catch (XmlPullParserException e)
		{
			Log.e("EVILParser", "XML error parsing Evi markup", e);
		} 
		catch (IOException e)
		{
			Log.e("EVILParser", "Error parsing Evi markup (IOException)", e);
		}
	
		// Reached only after a parse or read error, so callers must handle null, unlike the
		// mismatched-close case, which returns partial text.
		return null;
	}
	
	
	/**
	 * Decodes HTML entities only when one of the four listed entities is present. "a &amp; b"
	 * becomes "a & b", while a string holding only other entities, such as "&#39;", is returned
	 * unchanged.
	 */
	static String unescape(String input)
	{
		if (input.contains("&amp;") || input.contains("&lt;") || input.contains("&gt;") || input.contains("&quot;"))
			return StringEscapeUtils.unescapeHtml4(input);
		
		return input;
	}
}
