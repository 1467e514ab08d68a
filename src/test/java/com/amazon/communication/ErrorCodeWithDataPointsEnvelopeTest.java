/*
 * Writes an envelope holding an error code and one data point to a Parcel, reads it back through
 * CREATOR and checks that every field survives. It then checks that unwrapping the original
 * envelope works only once.
 */
package com.amazon.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Parcel;

import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointEnvelope;
import com.amazon.client.metrics.DataPointType;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorCodeWithDataPointsEnvelopeTest {

    @Test
    public void envelopeSurvivesAParcelRoundTrip() {
        ErrorCodeWithDataPointsEnvelope sent = new ErrorCodeWithDataPointsEnvelope(7,
                Arrays.asList(new DataPoint("latency", "120", 3, DataPointType.TI)));
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 before the data just written can be read.
        parcel.setDataPosition(0);

        ErrorCodeWithDataPoints received = ErrorCodeWithDataPointsEnvelope.CREATOR.createFromParcel(parcel).toErrorCodeWithDataPoints();
        parcel.recycle();
        assertEquals(7, received.getCode());
        // Data points come back wrapped in DataPointEnvelope, so the test unwraps them.
        DataPoint point = ((DataPointEnvelope) received.getDataPoints().get(0)).getDataPoint();
        assertEquals("latency", point.getName());
        assertEquals("120", point.getValue());
        assertEquals(3, point.getSamples());
        assertEquals(DataPointType.TI, point.getType());

        // An intent carrying the envelope must report no file descriptors.
        assertFalse(new Intent().putExtra("envelope", sent).hasFileDescriptors());
        sent.toErrorCodeWithDataPoints();
        // After one unwrap, a second call on the same envelope returns null.
        assertNull(sent.toErrorCodeWithDataPoints());
    }
}
