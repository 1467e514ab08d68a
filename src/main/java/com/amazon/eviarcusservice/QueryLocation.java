/*
 * Holds one location fix (latitude, longitude, altitude and accuracy) that the service client can
 * send in requests and read from responses. Equality and hashing both cover all four fields.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class QueryLocation
    implements ClientInput, ClientOutput
{
    private            double latitude;
    private            double longitude;
    private            double altitude;
    private            double accuracy;

    /**
     * Computed once when the class loads and mixed into every hashCode result.
     */
    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.QueryLocation");
    }

    @Override
    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false; subclass instances pass
        // this check.
        if (!(o instanceof QueryLocation)) return false;

        QueryLocation tmp = (QueryLocation)o;

        // All four fields must match; a field that was never set holds 0.0.
        return (Helper.equals(latitude, tmp.latitude)) &&
                (Helper.equals(longitude, tmp.longitude)) &&
                (Helper.equals(altitude, tmp.altitude)) &&
                (Helper.equals(accuracy, tmp.accuracy));
    }

    public double getAccuracy()
    {
        return accuracy;
    }
    public double getAltitude()
    {
        return altitude;
    }
    public double getLatitude()
    {
        return latitude;
    }
    public double getLongitude()
    {
        return longitude;
    }
    @Override
    public int hashCode()
    {
        // Hashes the same four fields that equals compares, seeded with the class-name hash.
        return Helper.hash(classNameHashCode, latitude, longitude, altitude, accuracy);
    }
    public void setAccuracy(double accuracy)
    {
        this.accuracy = accuracy;
    }
    public void setAltitude(double altitude)
    {
        this.altitude = altitude;
    }
    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }
    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }
}
