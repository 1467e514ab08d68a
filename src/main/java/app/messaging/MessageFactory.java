/*
 * Wraps a ByteBuffer as a Message backed by ByteBufferChainMessageImpl, and rejects null with
 * IllegalArgumentException before any wrapper is built.
 */
package app.messaging;

import com.amazon.communication.ByteBufferChainMessageImpl;

import java.nio.ByteBuffer;

public final class MessageFactory {
	public static Message fromByteBuffer(ByteBuffer buffer) {
		if (buffer == null) {
			throw new IllegalArgumentException("ByteBuffer should not be null");
		} else {
			return new ByteBufferChainMessageImpl(buffer);
		}
	}
}
