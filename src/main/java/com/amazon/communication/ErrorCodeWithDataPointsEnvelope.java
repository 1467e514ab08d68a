package com.amazon.communication;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointEnvelope;

import java.util.List;

/**
 * A class that can be used to send data points and an error code through IPC.
 */
public class ErrorCodeWithDataPointsEnvelope implements Parcelable {
	
	public static final Parcelable.Creator<ErrorCodeWithDataPointsEnvelope> CREATOR = new ErrorCodeWithDataPointsEnvelopeCreator();
	
	private ErrorCodeWithDataPoints mErrorCodeWithDataPoints; 
	
	public ErrorCodeWithDataPointsEnvelope(final int errorCode, final List<DataPoint> datapoints) {
		mErrorCodeWithDataPoints = new ErrorCodeWithDataPoints(errorCode, DataPointEnvelope.convertToEnvelopes(datapoints));
	}
	
	public ErrorCodeWithDataPointsEnvelope(final ErrorCodeWithDataPoints errorCodeWithDataPoints) {
		mErrorCodeWithDataPoints = errorCodeWithDataPoints; 
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Converts an envelope to an error code and a collection of data points. 
	 * <p> After calling this method, this envelope no longer holds the
	 * ErrorCodeWithDataPoints and will not be fully functional.
	 * @return ErrorCodeWithDataPoints contained within this envelope.
	 */
	public ErrorCodeWithDataPoints toErrorCodeWithDataPoints() {
		// Hands the held value to the caller and clears the field, so later calls return null.
		ErrorCodeWithDataPoints temp = mErrorCodeWithDataPoints;
		mErrorCodeWithDataPoints = null;
		return temp;
	}
	
	@Override
	public void writeToParcel(Parcel pout, int flags) {
		// Writes the code before the list; the creator reads them back in this same order. This
		// throws a NullPointerException once toErrorCodeWithDataPoints has run, because the field
		// is then null.
		pout.writeInt(mErrorCodeWithDataPoints.getCode());
		pout.writeList(mErrorCodeWithDataPoints.getDataPoints());
	}
}
