/*
 * Sends a user's verdict on an earlier answer: the request identifier it refers to, the device
 * type, and whether the feedback was good. The object is filled through setters after the
 * no-argument constructor, and equality and hashing use all three fields.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ArcusFeedbackRequest implements ClientInput, ClientOutput
{
    private static final int classNameHashCode = Helper.hash("com.amazon.eviarcusservice.ArcusFeedbackRequest");

    // The request Id of the Arcus Answer Request
    private String requestId;

    // Device type
    private DeviceType deviceType;

    /**
     * Defaults to false, so a request whose flag was never set reads as not good feedback.
     */
    private boolean isGoodFeedback;

    public ArcusFeedbackRequest(){}

    /**
     * Returns false for null or any other type; otherwise requestId, deviceType and the feedback
     * flag must all match under Helper.equals.
     */
    public boolean equals(Object obj)
    {
        boolean isEqual = false;
        if (obj instanceof ArcusFeedbackRequest)
        {
            ArcusFeedbackRequest rhs = (ArcusFeedbackRequest) obj;
            isEqual = Helper.equals(requestId, rhs.requestId)
                && Helper.equals(deviceType, rhs.deviceType)
                && Helper.equals(isGoodFeedback, rhs.isGoodFeedback);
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

    public String getRequestId()
    {
        return this.requestId;
    }

    /**
     * @return isGoodFeedback
     */
    public boolean isIsGoodFeedback()
    {
        // The getter name is the boolean is prefix followed by the field name isGoodFeedback,
        // which gives the doubled prefix.
        return this.isGoodFeedback;
    }

    public int hashCode()
    {
        return Helper.hash(classNameHashCode, requestId, deviceType, isGoodFeedback);
    }

    /**
     * @param deviceType
     */
    public void setDeviceType(DeviceType deviceType)
    {
        this.deviceType = deviceType;
    }

    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }

    /**
     * @param isGoodFeedback
     */
    public void setIsGoodFeedback(boolean isGoodFeedback)
    {
        this.isGoodFeedback = isGoodFeedback;
    }
}
