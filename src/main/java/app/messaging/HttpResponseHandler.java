/*
 * Receives the results of HTTP exchanges: onResponse gets the identity, the Apache HttpResponse,
 * its length and metric data points; onError gets the failed request and a RequestException.
 */
package app.messaging;

import app.messaging.client.ClientIdentity;

import com.amazon.client.metrics.DataPoint;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpResponseHandler {
	void onResponse(ClientIdentity clientIdentity, HttpResponse response, int
			responseLength, List<DataPoint> metrics);

	void onError(HttpRequestBase request, RequestException e);
}
