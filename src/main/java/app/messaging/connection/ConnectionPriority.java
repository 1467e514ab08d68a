/*
 * Three connection priority levels, which MessagePriority.toConnectionPriority targets.
 */
package app.messaging.connection;

public enum ConnectionPriority {
	PRIORITY_HIGH,
	PRIORITY_NORMAL,
	PRIORITY_LOW;
}
