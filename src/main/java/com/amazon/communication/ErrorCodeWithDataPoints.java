package com.amazon.communication;

import com.amazon.client.metrics.DataPointEnvelope;

import java.util.List;

/**
 * An error code with the data points that go with it.
 */
public class ErrorCodeWithDataPoints {
	private final int mCode;
	private final List<DataPointEnvelope> mDataPoints;

	public ErrorCodeWithDataPoints(final int code, final List<DataPointEnvelope> dataPoints) {
		mCode = code;
		mDataPoints = dataPoints;
	}

	public int getCode() {
		return mCode;
	}

	public List<DataPointEnvelope> getDataPoints() {
		return mDataPoints;
	}
}
