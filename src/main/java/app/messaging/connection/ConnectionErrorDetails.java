/*
 * An immutable pair of a details code and text; toString formats code 5 with text "lost" as
 * "detailsCode:5, message:lost".
 */
package app.messaging.connection;

public final class ConnectionErrorDetails {
	public final int detailsCode;
	public final String message;

	public ConnectionErrorDetails(int detailsCode, String message) {
		this.detailsCode = detailsCode;
		this.message = message;
	}

	@Override
	public final String toString() {
		return String.format("detailsCode:%d, message:%s", detailsCode, message);
	}
}
