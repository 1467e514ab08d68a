/*
 * Signs an Apache HTTP request for a given Identity and returns nothing.
 */
package app.messaging.identity;

import org.apache.http.client.methods.HttpRequestBase;

public interface RequestSigner {
	void signRequest(HttpRequestBase request, Identity identity);
}
