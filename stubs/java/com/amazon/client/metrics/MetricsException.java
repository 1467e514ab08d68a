// Stand-in for the device metrics client library: a rejected data point.
package com.amazon.client.metrics;

public class MetricsException extends Exception {
    public MetricsException(String message) {
        super(message);
    }
}
