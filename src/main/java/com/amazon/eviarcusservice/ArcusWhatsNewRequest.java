/*
 * Wraps a single DeviceType as a request value object. equals and hashCode both go through Helper
 * on that one field, so two requests match when Helper.equals finds their DeviceType values equal.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ArcusWhatsNewRequest
    implements ClientInput, ClientOutput
{
    private            DeviceType deviceType;

    private static final int classNameHashCode = getClassHashCode();

    private static int getClassHashCode()
    {
        return Helper.hash("com.amazon.eviarcusservice.ArcusWhatsNewRequest");
    }

    @Override
    public boolean equals(Object o)
    {
        // A null argument or any other type fails the instanceof test and yields false.
        if (!(o instanceof ArcusWhatsNewRequest)) return false;

        ArcusWhatsNewRequest tmp = (ArcusWhatsNewRequest)o;

        return (Helper.equals(deviceType, tmp.deviceType));
    }

    public DeviceType getDeviceType()
    {
        return deviceType;
    }
    @Override
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, deviceType);
    }
    public void setDeviceType(DeviceType deviceType)
    {
        this.deviceType = deviceType;
    }
}
