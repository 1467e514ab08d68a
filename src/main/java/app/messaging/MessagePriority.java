/*
 * Message priorities that map one-to-one onto the ConnectionPriority values of the same name.
 */
package app.messaging;

import app.messaging.connection.ConnectionPriority;

public enum MessagePriority {
	PRIORITY_HIGH,
	PRIORITY_NORMAL,
	PRIORITY_LOW;

	public final ConnectionPriority toConnectionPriority() {
		switch (this) {
			case PRIORITY_HIGH:
				return ConnectionPriority.PRIORITY_HIGH;
			case PRIORITY_NORMAL:
				return ConnectionPriority.PRIORITY_NORMAL;
			// PRIORITY_LOW shares the default branch, so it yields
			// ConnectionPriority.PRIORITY_LOW.
			case PRIORITY_LOW:
			default:
				return ConnectionPriority.PRIORITY_LOW;
		}
	}
}
