/*
 * A final MessagingException for send failures that takes a message, with or without a cause.
 */
package app.messaging;

public final class MessageSendException extends MessagingException {
	public MessageSendException(String detailMessage) {
		super(detailMessage);
	}

	public MessageSendException(String detailMessage, Exception cause) {
		super(detailMessage, cause);
	}
}
