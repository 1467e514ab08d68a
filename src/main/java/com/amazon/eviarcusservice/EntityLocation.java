/*
 * Holds a map position as latitude and longitude doubles plus a short zoom level. equals checks
 * zoom first, then latitude and longitude, through Helper. hashCode uses the same three fields
 * with the class-name hash.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class EntityLocation
    implements ClientInput, ClientOutput
{
    /**
     * All three fields are primitives, so a fresh instance reads 0.0, 0.0 and zoom 0 until the
     * setters run.
     */
    private            double latitude;
    private            double longitude;
    private            short zoom;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.EntityLocation");
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof EntityLocation)) return false;

        EntityLocation tmp = (EntityLocation)o;

        return (Helper.equals(zoom, tmp.zoom)) &&
                (Helper.equals(latitude, tmp.latitude)) &&
                (Helper.equals(longitude, tmp.longitude));
    }

    public double getLatitude()
    {
        return latitude;
    }
    public double getLongitude()
    {
        return longitude;
    }
    public short getZoom()
    {
        return zoom;
    }
    @Override
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, zoom, latitude, longitude);
    }
    public void setLatitude(double latitude)
    {
        this.latitude = latitude;
    }
    public void setLongitude(double longitude)
    {
        this.longitude = longitude;
    }
    /**
     * Takes a short, so a caller holding an int must cast it. A value outside -32768 to 32767
     * wraps when cast; for example, 32768 becomes -32768.
     */
    public void setZoom(short zoom)
    {
        this.zoom = zoom;
    }
}
