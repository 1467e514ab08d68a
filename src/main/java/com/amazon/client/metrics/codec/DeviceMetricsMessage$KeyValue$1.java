package com.amazon.client.metrics.codec;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Parser of KeyValue messages.
 */
final class DeviceMetricsMessage$KeyValue$1 extends AbstractParser<DeviceMetricsMessage$KeyValue>
{
    @Override
    public DeviceMetricsMessage$KeyValue parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new DeviceMetricsMessage$KeyValue(input, extensionRegistry);
    }
}
