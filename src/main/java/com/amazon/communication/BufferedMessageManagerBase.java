package com.amazon.communication;

import app.messaging.Message2;
import app.messaging.client.ClientIdentity;

/**
 * Keeps buffered messages for a time and hands each completed one to the subclass.
 */
public abstract class BufferedMessageManagerBase {
	private final long mMaxAgeMillis;

	protected BufferedMessageManagerBase(final long maxAgeMillis) {
		mMaxAgeMillis = maxAgeMillis;
	}

	public final long getMaxAgeMillis() {
		return mMaxAgeMillis;
	}

	protected abstract void handleCompletedMessage(ClientIdentity identity, MessageEntry entry);

	/**
	 * A buffered message and the time it was buffered.
	 */
	public static final class MessageEntry {
		private final Message2 mMessage;
		private final long mCreatedMillis;

		public MessageEntry(final Message2 message, final long createdMillis) {
			mMessage = message;
			mCreatedMillis = createdMillis;
		}

		public Message2 getMessage() {
			return mMessage;
		}

		public long getCreatedMillis() {
			return mCreatedMillis;
		}
	}
}
