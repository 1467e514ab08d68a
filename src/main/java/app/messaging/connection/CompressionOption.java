/*
 * Three compression policies a connection can declare: required, allowed, or not allowed.
 */
package app.messaging.connection;

public enum CompressionOption {
	REQUIRED,
	ALLOWED,
	NOT_ALLOWED
}
