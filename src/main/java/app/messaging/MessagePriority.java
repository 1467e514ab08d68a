package app.messaging;

import app.messaging.connection.ConnectionPriority;

public enum MessagePriority {
	PRIORITY_HIGH,
	PRIORITY_NORMAL,
	PRIORITY_LOW;

	public final ConnectionPriority toConnectionPriority() {
		ConnectionPriority connectionPriority;
		switch (this) {
			case PRIORITY_HIGH:
				connectionPriority = ConnectionPriority.PRIORITY_HIGH;
				break;
			case PRIORITY_NORMAL:
				connectionPriority = ConnectionPriority.PRIORITY_NORMAL;
				break;
			// LOW and any unmatched value map to the lowest priority, so the result is never null.
			case PRIORITY_LOW:
			default:
				connectionPriority = ConnectionPriority.PRIORITY_LOW;
		}

		return connectionPriority;
	}
}
