/*
 * Exposes a message payload: stream reading, its size, prepending a ByteBuffer chunk and
 * extracting the payload.
 */
package app.messaging;

import java.io.InputStream;
import java.nio.ByteBuffer;

public interface Message {
	InputStream getPayload();

	int getPayloadSize();

	void prependPayload(ByteBuffer chunkBuffer);

	Message extractPayload();
}
