/*
 * A callback for connection state changes and for errors with their ConnectionErrorDetails.
 */
package app.messaging.connection;

public interface ConnectionListener {
	void onConnectionStateChanged(Connection connection);

	void onConnectionError(Connection connection, ConnectionErrorDetails
			errorDetails);
}
