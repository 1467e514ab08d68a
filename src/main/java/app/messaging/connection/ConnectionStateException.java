/*
 * A final MessagingException for connection-state failures that takes a message, with or without a
 * cause; both Connection send methods declare it.
 */
package app.messaging.connection;

import app.messaging.MessagingException;

public final class ConnectionStateException extends MessagingException {
	public ConnectionStateException(String detailMessage) {
		super(detailMessage);
	}

	public ConnectionStateException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
