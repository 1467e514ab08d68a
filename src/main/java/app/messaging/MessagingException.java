/*
 * The base checked exception of the messaging types, built from a message, a cause, or both.
 */
package app.messaging;

public class MessagingException extends Exception {
	public MessagingException(String detailMessage) {
		super(detailMessage);
	}

	public MessagingException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}

	public MessagingException(Throwable cause) {
		super(cause);
	}
}
