/*
 * A final HandlerException subtype for registration failures that takes only a detail message.
 */
package app.messaging;

public final class HandlerRegistrationException extends HandlerException {
	public HandlerRegistrationException(String detailMessage) {
		super(detailMessage);
	}
}
