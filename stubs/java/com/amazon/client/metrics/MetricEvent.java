// Stand-in for the device metrics client library: counters are summed, timers measure elapsed
// milliseconds between start and stop, strings are kept as they are.
package com.amazon.client.metrics;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetricEvent {
    private final String program;
    private final String source;
    private final Map<String, Double> counters = new LinkedHashMap<String, Double>();
    private final Map<String, Long> timerStarts = new LinkedHashMap<String, Long>();
    private final Map<String, Long> timers = new LinkedHashMap<String, Long>();
    private final Map<String, String> strings = new LinkedHashMap<String, String>();
    private final List<DataPoint> extra = new ArrayList<DataPoint>();

    public MetricEvent(String program, String source) {
        this.program = program;
        this.source = source;
    }

    public String getProgram() {
        return program;
    }

    public String getSource() {
        return source;
    }

    public synchronized void addCounter(String name, double value) {
        Double old = counters.get(name);
        counters.put(name, old == null ? value : old + value);
    }

    public synchronized void addString(String name, String value) {
        strings.put(name, value);
    }

    public synchronized void startTimer(String name) {
        timerStarts.put(name, SystemClock.elapsedRealtime());
    }

    public synchronized void stopTimer(String name) {
        Long start = timerStarts.remove(name);
        if (start != null) {
            Long old = timers.get(name);
            timers.put(name, (old == null ? 0 : old) + SystemClock.elapsedRealtime() - start);
        }
    }

    public synchronized void removeTimer(String name) {
        timerStarts.remove(name);
        timers.remove(name);
    }

    public synchronized void addDataPoint(DataPoint dataPoint) throws MetricsException {
        if (dataPoint == null || dataPoint.getName() == null) {
            throw new MetricsException("A data point needs a name");
        }
        extra.add(dataPoint);
    }

    public synchronized List<DataPoint> getAsDataPoints() {
        List<DataPoint> points = new ArrayList<DataPoint>();
        for (Map.Entry<String, Double> e : counters.entrySet()) {
            points.add(new DataPoint(e.getKey(), String.valueOf(e.getValue()), 1, DataPointType.CT));
        }
        for (Map.Entry<String, Long> e : timers.entrySet()) {
            points.add(new DataPoint(e.getKey(), String.valueOf(e.getValue()), 1, DataPointType.TI));
        }
        for (Map.Entry<String, String> e : strings.entrySet()) {
            points.add(new DataPoint(e.getKey(), e.getValue(), 1, DataPointType.DV));
        }
        points.addAll(extra);
        return points;
    }

    @Override
    public String toString() {
        return program + "/" + source + " " + getAsDataPoints();
    }
}
