/*
 * A checked request-failure exception outside MessagingException that takes a cause, a message, or
 * both; HttpResponseHandler.onError receives it.
 */
package app.messaging;

public final class RequestException extends Exception {
	public RequestException(Exception cause) {
		super(cause);
	}

	public RequestException(String detailMessage) {
		super(detailMessage);
	}

	public RequestException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
