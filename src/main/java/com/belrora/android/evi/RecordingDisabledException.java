package com.belrora.android.evi;

import com.amazon.client.metrics.MetricEvent;

/**
 * Exception indicating which event we tried to record while we were not in a valid recording session.
 */
public final class RecordingDisabledException extends RuntimeException {
	private MetricEvent event;
	
	public RecordingDisabledException(MetricEvent event) {
		super("Shouldn't record metricevent " + event.getSource());
		this.event = event;
	}
}
