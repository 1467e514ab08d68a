/*
 * A checked messaging exception for handler failures that wraps either a cause or a message.
 */
package app.messaging;

public class HandlerException extends MessagingException {
	public HandlerException(Exception e) {
		super(e);
	}

	public HandlerException(String detailMessage) {
		super(detailMessage);
	}
}
