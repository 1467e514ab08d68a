package com.belrora.android.evi;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Requests each given URL on a background thread and ignores the response.
 */
final class UrlHitTask extends AsyncTask<String, Void, Void> {
	final List<NameValuePair> postParams = null;
	
	@Override
	protected final Void doInBackground(String... urls ) {
		// Each URL gets its own client. Decoding or I/O failures are caught per URL, so one bad
		// URL does not stop the ones after it.
		for ( String url : urls ) {
			try {
				HttpClient httpclient = new DefaultHttpClient();
				String decurl = URLDecoder.decode(url, "UTF-8");
				// postParams is a null final field, so each URL is fetched with GET.
				if ( postParams == null ) {
					HttpGet httpget = new HttpGet(decurl);
					// Execute the request and ignore the response
					httpclient.execute(httpget);
				} else {
					HttpPost httppost = new HttpPost(decurl);
					httppost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
					// Execute the request and ignore the response
					httpclient.execute(httppost);
				}
			} catch (UnsupportedEncodingException e) {
			} catch (IOException e) {
			}
		}
		return null;
	}
}
