package app.messaging;

import app.messaging.client.ClientIdentity;

import com.amazon.communication.BufferedMessageManagerBase;

/**
 * Buffered entries are kept for 30 minutes before they age out of the manager.
 */
final class BufferedMessageHandler$1 extends BufferedMessageManagerBase {
	final BufferedMessageHandler handler;

	BufferedMessageHandler$1(final BufferedMessageHandler handler) {
		// 30 minutes, in milliseconds
		super(1800000L);
		this.handler = handler;
	}

	/**
	 * Each completed buffered message goes to the handler that the owning handler wraps, with the
	 * same client identity.
	 */
	@Override
	protected final void handleCompletedMessage(final ClientIdentity identity, final BufferedMessageManagerBase.MessageEntry entry) {
		this.handler.handler.onMessage(identity, entry.getMessage());
	}
}
