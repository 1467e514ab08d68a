/*
 * A final MessagingException that stores an integer error code alongside its detail message.
 */
package app.messaging.connection;

import app.messaging.MessagingException;

public final class ConnectionCodeException extends MessagingException {
	private int errorCode;

	public ConnectionCodeException(String detailMessage, int errorCode) {
		super(detailMessage);
		this.errorCode = errorCode;
	}
}
