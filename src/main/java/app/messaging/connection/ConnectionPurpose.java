package app.messaging.connection;

/**
 * What a connection is used for.
 */
public enum ConnectionPurpose {
	REGULAR
}
