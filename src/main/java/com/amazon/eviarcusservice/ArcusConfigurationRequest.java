/*
 * Asks for per-device configuration, carrying only the device type in a mutable bean.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ArcusConfigurationRequest implements ClientInput, ClientOutput
{
    private static final int classNameHashCode = Helper.hash("com.amazon.eviarcusservice.ArcusConfigurationRequest");

    // Device type
    private DeviceType deviceType;

    public ArcusConfigurationRequest(){}

    /**
     * Two requests are equal exactly when their device types match under Helper.equals; null and
     * other types give false.
     */
    public boolean equals(Object obj)
    {
        boolean isEqual = false;
        if (obj instanceof ArcusConfigurationRequest)
        {
            ArcusConfigurationRequest rhs = (ArcusConfigurationRequest) obj;
            isEqual = Helper.equals(deviceType, rhs.deviceType);
        }
        return isEqual;
    }

    /**
     * @return deviceType
     */
    public DeviceType getDeviceType()
    {
        return this.deviceType;
    }

    /**
     * Depends only on deviceType plus the class seed, in step with equals, so requests for the
     * same device type hash alike.
     */
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, deviceType);
    }

    /**
     * @param deviceType
     */
    public void setDeviceType(DeviceType deviceType)
    {
        this.deviceType = deviceType;
    }

}
