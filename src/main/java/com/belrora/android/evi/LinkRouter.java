/*
 * Routes text links, phone profiles and recognised speech to the right screen or intent. Phone
 * profiles become tel: links and go through openLink. Query links are decoded and sent to
 * startConversation, which opens the conversation screen. Asynchronous URL links are handed to a
 * background task. Any other link opens in the in-app browser.
 */
package com.belrora.android.evi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public final class LinkRouter {

	// Phone number profiles are turned into tel: links; other profiles are ignored
	public static void showProfile(Context context, String sparqlOrOwl) {
		// Example: a profile of [phone number: ["123"]] has its prefix replaced by tel: and its
		// closing "]] removed, giving tel:123.
		if (sparqlOrOwl.startsWith("[phone number: [\"")) {
			openLink(context,
					sparqlOrOwl.replace("[phone number: [\"", "tel:").replace("\"]]", ""));
		}
	}

	public static void startConversation(Context context, ArrayList<String> queryStrings,
			float[] queryScores, String speechSource) {
    // With no alternates there is nothing to ask, so no screen is opened.
    if (queryStrings == null || queryStrings.isEmpty()) {
      return;
    }
    Intent queryIntent = new Intent(context, ConversationActivity.class);
    // CLEAR_TOP with SINGLE_TOP reuses a conversation screen already on the stack instead of
    // stacking a new one.
    queryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    
    queryIntent.putExtra("com.belrora.android.evi.EXTRA_ALTERNATES", queryStrings);
    // Scores are optional; typed queries pass null and the extra is left out.
    if (queryScores != null) {
      queryIntent.putExtra("com.belrora.android.evi.EXTRA_SCORES", queryScores);
    }
    queryIntent.putExtra("com.belrora.android.evi.EXTRA_INPUT_TYPE", speechSource);
    context.startActivity(queryIntent);
	}

	// Dispatches evi://, tel: and web links
	public static void openLink(Context context, String uri) {
		if (uri.startsWith("evi://query/?question=")) {
			String query;
      try {
        // The service is prepared before the query is decoded and the conversation starts.
        EntityManagerService.prepareForQuery();
        // Example: a question part of what%20time is decoded to "what time" and sent as a single
        // TEXT alternate.
        query = URLDecoder.decode(uri.substring("evi://query/?question=".length()), "UTF-8");
        ArrayList<String> queries = new ArrayList<String>();
        queries.add(query);
        startConversation(context, queries, null, "TEXT");
      } catch (UnsupportedEncodingException e) {
      }
		} else if (uri.startsWith("evi://urlasync/?url=")) {
		  // The URL is passed on still encoded; UrlHitTask decodes it on its background thread.
		  String url = uri.substring("evi://urlasync/?url=".length());
		  (new UrlHitTask()).execute(url);
		  
    } else if (uri.startsWith("evi://")) {
		} else if (uri.startsWith("tel:")) {
			try {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				Uri data = Uri.parse(uri);
				intent.setData(data);
				context.startActivity(intent);
			} catch (ActivityNotFoundException activityException) {
			} catch (NullPointerException peException) {
			}
		} else {
			try {
				// Any link not matched above opens in BrowserActivity, with the extra asking it to
				// show browser controls.
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri), context,
						BrowserActivity.class);
				myIntent.putExtra("com.belrora.android.evi.EviQueryActivity.EXTRA_SHOW_BROWSER_CONTROLS", true);
				context.startActivity(myIntent);
			} catch (ActivityNotFoundException activityException) {
			} catch (NullPointerException peException) {
			}
		}
	}
}
