/*
 * Rebuilds an envelope from a Parcel by reading the int code and then the list, matching the order
 * writeToParcel writes them.
 */
package com.amazon.communication;

import android.os.Parcel;
import android.os.Parcelable;

import com.amazon.client.metrics.DataPointEnvelope;

import java.util.ArrayList;

final class ErrorCodeWithDataPointsEnvelopeCreator implements
		Parcelable.Creator<ErrorCodeWithDataPointsEnvelope> {

	@Override
	public final ErrorCodeWithDataPointsEnvelope createFromParcel(Parcel pin) {
		int code = pin.readInt();
		ArrayList<DataPointEnvelope> datapoints = new ArrayList<DataPointEnvelope>();
		// The DataPointEnvelope class loader lets readList recreate the parcelled list elements.
		pin.readList(datapoints, DataPointEnvelope.class.getClassLoader());
		// Uses the wrapping constructor, since the list already holds envelopes and needs no
		// conversion.
		return new ErrorCodeWithDataPointsEnvelope(new ErrorCodeWithDataPoints(code, datapoints));
	}

	@Override
	public final ErrorCodeWithDataPointsEnvelope[] newArray(int size) {
		return new ErrorCodeWithDataPointsEnvelope[size];
	}
}
