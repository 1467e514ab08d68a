/*
 * A checked signing-failure exception that takes a message, optionally with a cause.
 */
package app.messaging.identity;

public final class SigningException extends Exception {
	public SigningException(String message) {
		super(message);
	}

	public SigningException(String message, Throwable e) {
		super(message, e);
	}
}
