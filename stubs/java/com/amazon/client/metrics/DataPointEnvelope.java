// Stand-in for the device metrics client library: a data point that crosses a Parcel.
package com.amazon.client.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DataPointEnvelope implements Parcelable {
    public static final Parcelable.Creator<DataPointEnvelope> CREATOR = new Parcelable.Creator<DataPointEnvelope>() {
        @Override
        public DataPointEnvelope createFromParcel(Parcel in) {
            return new DataPointEnvelope(new DataPoint(in.readString(), in.readString(), in.readInt(),
                    DataPointType.valueOf(in.readString())));
        }

        @Override
        public DataPointEnvelope[] newArray(int size) {
            return new DataPointEnvelope[size];
        }
    };

    private final DataPoint dataPoint;

    public DataPointEnvelope(DataPoint dataPoint) {
        this.dataPoint = dataPoint;
    }

    public DataPoint getDataPoint() {
        return dataPoint;
    }

    public static List<DataPointEnvelope> convertToEnvelopes(List<DataPoint> dataPoints) {
        List<DataPointEnvelope> envelopes = new ArrayList<DataPointEnvelope>();
        for (DataPoint dataPoint : dataPoints) {
            envelopes.add(new DataPointEnvelope(dataPoint));
        }
        return envelopes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(dataPoint.getName());
        out.writeString(dataPoint.getValue());
        out.writeInt(dataPoint.getSamples());
        out.writeString(dataPoint.getType().name());
    }
}
