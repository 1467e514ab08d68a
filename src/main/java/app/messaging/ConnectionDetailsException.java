/*
 * A checked messaging exception built from ConnectionErrorDetails, whose formatted text becomes
 * the message; null details throw NullPointerException during construction.
 */
package app.messaging;

import app.messaging.connection.ConnectionErrorDetails;

public final class ConnectionDetailsException extends MessagingException {
	private ConnectionErrorDetails details;

	public ConnectionDetailsException(ConnectionErrorDetails details) {
		super(details.toString());
		this.details = details;
	}
}
