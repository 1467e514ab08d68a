package com.amazon.client.metrics.codec;

import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ByteString;

/**
 * Read-only access to key and value, as text or bytes.
 */
public interface DeviceMetricsMessage$KeyValueOrBuilder extends MessageOrBuilder
{
    String getKey();
    
    ByteString getKeyBytes();
    
    String getValue();
    
    ByteString getValueBytes();
    
    boolean hasKey();
    
    boolean hasValue();
}
