/*
 * Unit tests for the messaging helpers. They cover building and prepending message payloads, the
 * buffered handler's forwarding, the connection option presets, the priority mapping, error detail
 * text and the directed id.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.messaging.client.ClientIdentity;
import app.messaging.connection.ConnectionErrorDetails;
import app.messaging.connection.ConnectionOptions;
import app.messaging.connection.ConnectionPriority;
import app.messaging.identity.DirectedId;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MessagingTest {

    /**
     * Reads one byte at a time until read returns -1, then decodes the whole buffer as UTF-8.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    @Test
    public void messageFromAByteBufferReadsBackItsBytesAfterAPrepend() throws IOException {
        // "world" is 5 bytes in UTF-8, so the payload size starts at 5.
        Message message = MessageFactory.fromByteBuffer(ByteBuffer.wrap("world".getBytes(StandardCharsets.UTF_8)));
        assertEquals(5, message.getPayloadSize());
        // Prepending "hello " (6 bytes) puts it in front, giving 11 bytes that read back as "hello
        // world".
        message.prependPayload(ByteBuffer.wrap("hello ".getBytes(StandardCharsets.UTF_8)));
        assertEquals(11, message.getPayloadSize());
        assertEquals("hello world", read(message.getPayload()));
        // Reading again through extractPayload gives the same text and the size stays 11, so
        // reading the payload does not consume it.
        assertEquals("hello world", read(message.extractPayload().getPayload()));
        assertEquals(11, message.getPayloadSize());
        try {
            // A null buffer must be rejected with IllegalArgumentException.
            MessageFactory.fromByteBuffer(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void bufferedHandlerForwardsToItsHandler() {
        // Holds the two arguments the lambda handler receives.
        final Object[] received = new Object[2];
        ClientIdentity identity = new ClientIdentity() {
        };
        Message message = MessageFactory.fromByteBuffer(ByteBuffer.allocate(1));
        new BufferedMessageHandler((who, what) -> {
            received[0] = who;
            received[1] = what;
        }).onMessage(identity, message);
        // assertSame checks that the same identity and message objects are passed through, not
        // equal copies.
        assertSame(identity, received[0]);
        assertSame(message, received[1]);
    }

    @Test
    public void connectionOptionPresetsCompareHashAndPrint() {
        assertNotEquals(ConnectionOptions.DEFAULT, ConnectionOptions.LOW_LATENCY);
        assertNotEquals(ConnectionOptions.LOW_LATENCY, ConnectionOptions.REQUEST_RESPONSE_ONLY);
        assertTrue(ConnectionOptions.REQUEST_RESPONSE_ONLY.isRequestResponseOnly());
        assertFalse(ConnectionOptions.REQUEST_RESPONSE_ONLY.isLowLatency());
        // The presets must differ in their hashes as well as by equals.
        assertNotEquals(ConnectionOptions.DEFAULT.hashCode(), ConnectionOptions.LOW_LATENCY.hashCode());
        assertTrue(ConnectionOptions.DEFAULT.isClearText() && ConnectionOptions.DEFAULT.isDedicated());
        assertFalse(ConnectionOptions.DEFAULT.isLowLatency());
        // toString output is checked by substring, so these labels must stay in the text.
        assertTrue(ConnectionOptions.DEFAULT.toString().contains("IsClearText: true"));
        assertTrue(ConnectionOptions.LOW_LATENCY.toString().contains("LowLatency: true"));
    }

    @Test
    public void prioritiesErrorDetailsAndDirectedIds() {
        // Each message priority maps to the connection priority of the same name.
        assertEquals(ConnectionPriority.PRIORITY_HIGH, MessagePriority.PRIORITY_HIGH.toConnectionPriority());
        assertEquals(ConnectionPriority.PRIORITY_NORMAL, MessagePriority.PRIORITY_NORMAL.toConnectionPriority());
        assertEquals(ConnectionPriority.PRIORITY_LOW, MessagePriority.PRIORITY_LOW.toConnectionPriority());
        assertEquals("detailsCode:4, message:timeout", new ConnectionErrorDetails(4, "timeout").toString());
        // The exception's message is the details' toString text.
        assertEquals("detailsCode:4, message:timeout", new ConnectionDetailsException(new ConnectionErrorDetails(4, "timeout")).getMessage());

        assertEquals(DirectedId.DEFAULT_INSTANCE, DirectedId.DEFAULT_INSTANCE);
        assertFalse(DirectedId.DEFAULT_INSTANCE.equals("id"));
        try {
            // The no-argument constructor must throw UnsupportedOperationException.
            new DirectedId();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
