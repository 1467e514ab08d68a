// Stand-in for the device metrics client library: the kinds of data point (timer, counter,
// discrete value).
package com.amazon.client.metrics;

public enum DataPointType {
    TI, CT, DV
}
