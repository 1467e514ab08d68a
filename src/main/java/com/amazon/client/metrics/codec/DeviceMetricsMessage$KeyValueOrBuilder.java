package com.amazon.client.metrics.codec;

import com.google.b.ef;
import com.google.b.g;

/**
 * Read-only access to key and value, as text or bytes.
 */
public interface DeviceMetricsMessage$KeyValueOrBuilder extends ef
{
    String getKey();
    
    g getKeyBytes();
    
    String getValue();
    
    g getValueBytes();
    
    boolean hasKey();
    
    boolean hasValue();
}
