/*
 * A read-only view of connection requirements: priority, WiFi, clear-text, latency, credential and
 * compression settings.
 */
package app.messaging.connection;

public interface ConnectionRequirements {
	ConnectionPriority getPriority();

	boolean isWiFiNecessary();

	boolean isClearText();

	boolean isRequestResponseOnly();

	boolean isLowLatencyNecessary();

	boolean isAnonymousCredentialsAllowed();

	CompressionOption getCompressionOption();
}
