/*
 * Checks the KeyValue protocol buffer message. It tests a full round trip through bytes, text
 * format and a builder copy, and that a message missing its value is uninitialized, so both build
 * and parsing reject it.
 */
package com.amazon.client.metrics.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.UninitializedMessageException;

import org.junit.Test;

public class DeviceMetricsMessageTest {

    @Test
    public void keyValueRoundTripsThroughBytes() throws Exception {
        DeviceMetricsMessage.KeyValue sent = DeviceMetricsMessage.KeyValue.newBuilder().setKey("appVersion").setValue("1.0").build();
        byte[] bytes = sent.toByteArray();
        // The reported serialized size must equal the length of the encoded bytes.
        assertEquals(sent.getSerializedSize(), bytes.length);

        DeviceMetricsMessage.KeyValue received = DeviceMetricsMessage.KeyValue.parseFrom(bytes);
        assertEquals("appVersion", received.getKey());
        assertEquals("1.0", received.getValue());
        assertTrue(received.isInitialized());
        // Text format prints each set field on its own line, with string values quoted.
        assertEquals("key: \"appVersion\"\nvalue: \"1.0\"\n", received.toString());
        assertEquals("1.0", received.toBuilder().build().getValue());
    }

    @Test
    public void keyValueWithoutAValueIsNotInitialized() throws Exception {
        // buildPartial skips the required-field check, so a key without a value yields an
        // uninitialized message instead of an exception.
        DeviceMetricsMessage.KeyValue partial = DeviceMetricsMessage.KeyValue.newBuilder().setKey("k").buildPartial();
        assertFalse(partial.isInitialized());
        try {
            DeviceMetricsMessage.KeyValue.newBuilder().setKey("k").build();
            fail();
        } catch (UninitializedMessageException expected) {
        }
        try {
            // The partial message's bytes still decode, but parseFrom fails the required-field
            // check with InvalidProtocolBufferException.
            DeviceMetricsMessage.KeyValue.parseFrom(partial.toByteArray());
            fail();
        } catch (InvalidProtocolBufferException expected) {
        }
    }
}
