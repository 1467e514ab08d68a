/*
 * Requests tutorial questions for one device type, which is the only field of this mutable bean.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ArcusTutorialQuestionsRequest implements ClientInput, ClientOutput
{
    private static final int classNameHashCode = Helper.hash("com.amazon.eviarcusservice.ArcusTutorialQuestionsRequest");

    // Device type
    private DeviceType deviceType;

    public ArcusTutorialQuestionsRequest(){}

    /**
     * Equal exactly when deviceType matches under Helper.equals; null or any other type yields
     * false, including other request classes that also hold only a deviceType.
     */
    public boolean equals(Object obj)
    {
        boolean isEqual = false;
        if (obj instanceof ArcusTutorialQuestionsRequest)
        {
            ArcusTutorialQuestionsRequest rhs = (ArcusTutorialQuestionsRequest) obj;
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
     * Built from the class seed and deviceType alone, in step with equals.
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
