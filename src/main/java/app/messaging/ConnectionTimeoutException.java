/*
 * A final ConnectionException subtype for timeouts that carries only a detail message.
 */
package app.messaging;

public final class ConnectionTimeoutException extends ConnectionException {
	public ConnectionTimeoutException(String detailMessage) {
		super(detailMessage);
	}
}
