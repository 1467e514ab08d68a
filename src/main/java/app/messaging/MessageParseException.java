/*
 * A checked parse-failure exception outside MessagingException that takes a message, or a message
 * plus a cause.
 */
package app.messaging;

public final class MessageParseException extends Exception {
	public MessageParseException(String detailMessage) {
		super(detailMessage);
	}

	public MessageParseException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
