/*
 * Holds a message as an ordered list of ByteBuffers, so a chunk can be put in front of the payload
 * without copying it. Reads go through duplicates from extractPayload, which share the bytes but
 * keep their own positions, so reading the payload leaves this message's buffers and its reported
 * size unchanged.
 */
package com.amazon.communication;

import app.messaging.Message;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A message over a chain of ByteBuffers; the payload is read across the chain in order.
 */
public final class ByteBufferChainMessageImpl implements Message {
	private final List<ByteBuffer> mChain = new ArrayList<ByteBuffer>();

	public ByteBufferChainMessageImpl(final ByteBuffer buffer) {
		mChain.add(buffer);
	}

	private ByteBufferChainMessageImpl(final List<ByteBuffer> chain) {
		mChain.addAll(chain);
	}

	@Override
	public InputStream getPayload() {
		final Iterator<ByteBuffer> buffers = extractPayload().mChain.iterator();
		return new InputStream() {
			private ByteBuffer mCurrent;

			@Override
			public int read() throws IOException {
				// Empty buffers are skipped; -1 is returned only once every buffer is used up.
				while (mCurrent == null || !mCurrent.hasRemaining()) {
					if (!buffers.hasNext()) {
						return -1;
					}
					mCurrent = buffers.next();
				}
				// The mask turns a negative byte into the range 0–255, as InputStream requires,
				// which keeps -1 free to mean end of stream; for example, 0xFF reads as 255.
				return mCurrent.get() & 0xff;
			}
		};
	}

	@Override
	public int getPayloadSize() {
		// Sums each buffer's bytes from its position to its limit.
		int size = 0;
		for (final ByteBuffer buffer : mChain) {
			size += buffer.remaining();
		}
		return size;
	}

	@Override
	public void prependPayload(final ByteBuffer chunkBuffer) {
		// Index 0 puts the chunk first, so it is read before the existing payload.
		mChain.add(0, chunkBuffer);
	}

	/**
	 * A new message over the same bytes, with positions of its own.
	 */
	@Override
	public ByteBufferChainMessageImpl extractPayload() {
		final List<ByteBuffer> copies = new ArrayList<ByteBuffer>();
		for (final ByteBuffer buffer : mChain) {
			copies.add(buffer.duplicate());
		}
		return new ByteBufferChainMessageImpl(copies);
	}
}
