/*
 * A final ConnectionException subtype for closed connections that carries only a detail message.
 */
package app.messaging;

public final class ConnectionClosedException extends ConnectionException {
	public ConnectionClosedException(String detailMessage) {
		super(detailMessage);
	}
}
