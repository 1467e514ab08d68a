package app.messaging;

import app.messaging.client.ClientIdentity;

import com.amazon.communication.BufferedMessageManagerBase;

public final class BufferedMessageHandler implements MessageHandler {
	/**
	 * Buffered entries are kept for 30 minutes before they age out of the manager.
	 */
	private final BufferedMessageManagerBase bufferedMessageManager = new BufferedMessageManagerBase(1800000L) {
		/**
		 * Each completed buffered message goes to the handler that the owning handler wraps, with the
		 * same client identity.
		 */
		@Override
		protected final void handleCompletedMessage(final ClientIdentity identity, final BufferedMessageManagerBase.MessageEntry entry) {
			handler.onMessage(identity, entry.getMessage());
		}
	};
	final MessageHandler handler;

	public BufferedMessageHandler(MessageHandler handler) {
		this.handler = handler;
	}

	/**
	 * Each message goes through the buffered message manager, which hands it to the wrapped
	 * handler once it is complete.
	 */
	@Override
	public final void onMessage(ClientIdentity identity, Message message) {
		this.bufferedMessageManager.onMessage(identity, message);
	}
}
