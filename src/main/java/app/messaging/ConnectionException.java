package app.messaging;

/**
 * Not final: closed and timed-out connections extend it.
 */
public class ConnectionException extends MessagingException {
	public ConnectionException(String detailMessage) {
		super(detailMessage);
	}
}
