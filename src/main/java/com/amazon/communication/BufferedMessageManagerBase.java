package com.amazon.communication;

import app.messaging.Message;
import app.messaging.client.ClientIdentity;

/**
 * Keeps buffered messages for a time and hands each completed one to the subclass.
 */
public abstract class BufferedMessageManagerBase {
	protected final long mMaxAgeMillis;

	protected BufferedMessageManagerBase(final long maxAgeMillis) {
		mMaxAgeMillis = maxAgeMillis;
	}

	protected abstract void handleCompletedMessage(ClientIdentity identity, MessageEntry entry);

	/**
	 * Takes an incoming message. No chunk framing is defined here, so each message is complete as
	 * it arrives.
	 */
	public void onMessage(final ClientIdentity identity, final Message message) {
		handleCompletedMessage(identity, new MessageEntry(message));
	}

	/**
	 * A buffered message.
	 */
	public static final class MessageEntry {
		private final Message mMessage;

		public MessageEntry(final Message message) {
			mMessage = message;
		}

		public Message getMessage() {
			return mMessage;
		}
	}
}
