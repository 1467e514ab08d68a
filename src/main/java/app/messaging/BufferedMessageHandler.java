package app.messaging;

import app.messaging.client.ClientIdentity;

import com.amazon.communication.BufferedMessageManagerBase;

public final class BufferedMessageHandler implements MessageHandler {
	private final BufferedMessageManagerBase bufferedMessageManager = new BufferedMessageHandler$1(this);
	private final MessageHandler handler;

	public BufferedMessageHandler(MessageHandler handler) {
		this.handler = handler;
	}

	/**
	 * Delivery is direct to the wrapped handler, with no reordering or filtering added here.
	 */
	@Override
	public final void onMessage(ClientIdentity identity, Message2 message) {
		this.handler.onMessage(identity, message);
	}
}
