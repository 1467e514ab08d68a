/*
 * A fluent builder for connection requirements: each setter returns the builder for chaining and
 * may throw IllegalAccessException, and build yields a ConnectionRequirements rather than a
 * ConnectionOptions.
 */
package app.messaging.connection;

public interface ConnectionOptionsBuilder {
	ConnectionOptionsBuilder setIsClearText(boolean isClearText) throws IllegalAccessException;

	ConnectionOptionsBuilder setIsRequestResponseOnly(boolean isRequestResponseOnly) throws IllegalAccessException;

	ConnectionOptionsBuilder setIsLowLatencyNecessary(boolean isLowLatencyNecessary) throws IllegalAccessException;

	ConnectionOptionsBuilder setIsRoamingAllowed(boolean isRoamingAllowed) throws IllegalAccessException;

	ConnectionOptionsBuilder setIsShortLived(boolean isShortLived) throws IllegalAccessException;

	ConnectionRequirements build();
}
