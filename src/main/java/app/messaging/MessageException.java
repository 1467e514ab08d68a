/*
 * A checked exception outside the MessagingException hierarchy that takes a cause, a message, or
 * both.
 */
package app.messaging;

public final class MessageException extends Exception {
	public MessageException(Exception cause) {
		super(cause);
	}

	public MessageException(String detailMessage) {
		super(detailMessage);
	}

	public MessageException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
