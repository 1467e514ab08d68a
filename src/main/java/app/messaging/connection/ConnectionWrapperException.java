/*
 * A final MessagingException that only wraps another exception as its cause.
 */
package app.messaging.connection;

import app.messaging.MessagingException;

public final class ConnectionWrapperException extends MessagingException {
	public ConnectionWrapperException(Exception e) {
		super(e);
	}
}
