package app.messaging;

import app.messaging.client.ClientIdentity;

import com.amazon.communication.BufferedMessageManagerBase;

public final class BufferedMessageHandler implements MessageHandler {
	private final BufferedMessageManagerBase bufferedMessageManager = new BufferedMessageHandler$1(this);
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
