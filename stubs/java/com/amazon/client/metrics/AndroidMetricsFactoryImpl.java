// Stand-in for the device metrics client library. The metrics server can't be had, so record()
// logs each event and keeps it in the process's log of recorded events.
package com.amazon.client.metrics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AndroidMetricsFactoryImpl implements MetricsFactory {
    private static AndroidMetricsFactoryImpl instance;
    private static String deviceId;
    private static String deviceType;
    private static final List<MetricEvent> recorded = new ArrayList<MetricEvent>();

    public static synchronized AndroidMetricsFactoryImpl getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidMetricsFactoryImpl();
        }
        return instance;
    }

    public static void setDeviceId(Context context, String id) {
        deviceId = id;
    }

    public static void setDeviceType(Context context, String type) {
        deviceType = type;
    }

    public static synchronized void shutdown() {
        instance = null;
    }

    @Override
    public MetricEvent createMetricEvent(String program, String source) {
        return new MetricEvent(program, source);
    }

    @Override
    public void record(MetricEvent event) {
        synchronized (recorded) {
            recorded.add(event);
        }
        Log.i("Metrics", deviceType + "/" + deviceId + " " + event);
    }

    public static List<MetricEvent> getRecordedEvents() {
        synchronized (recorded) {
            return new ArrayList<MetricEvent>(recorded);
        }
    }
}
