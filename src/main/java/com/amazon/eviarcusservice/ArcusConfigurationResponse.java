/*
 * Returns configuration for a device type: a timeout, an ASR endpoint, and the texts to use on an
 * error or when the client times out. Values are set one by one after the no-argument constructor,
 * and equals and hashCode both cover all four fields.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ArcusConfigurationResponse implements ClientInput, ClientOutput
{
    private static final int classNameHashCode = Helper.hash("com.amazon.eviarcusservice.ArcusConfigurationResponse");

    /**
     * A primitive int, so a response whose timeout was never set reports 0 rather than null; this
     * class fixes no unit for it.
     */
    private int timeout;

    // The ASR endpoint for the device type
    private String asrEndpoint;

    // The text to respond with if there is an error
    private String errorText;

    // The text to respond with if the client times out
    private String timeoutText;

    public ArcusConfigurationResponse()
    {
    }

    /**
     * Returns false for null or any other type; otherwise the timeout and the three strings must
     * all match, checked in order, with the first mismatch ending the chain.
     */
    public boolean equals(Object obj)
    {
        boolean isEqual = false;
        if (obj instanceof ArcusConfigurationResponse)
        {
            ArcusConfigurationResponse rhs = (ArcusConfigurationResponse) obj;
            isEqual = Helper.equals(timeout, rhs.timeout)
                && Helper.equals(asrEndpoint, rhs.asrEndpoint)
                && Helper.equals(errorText, rhs.errorText)
                && Helper.equals(timeoutText, rhs.timeoutText);
        }
        return isEqual;
    }

    /**
     * @return asrEndpoint
     */
    public String getAsrEndpoint()
    {
        return this.asrEndpoint;
    }

    /**
     * @return errorText
     */
    public String getErrorText()
    {
        return this.errorText;
    }

    public int getTimeout()
    {
        return this.timeout;
    }

    /**
     * @return timeoutText
     */
    public String getTimeoutText()
    {
        return this.timeoutText;
    }

    /**
     * Combines the class seed with the same four fields that equals compares, so equal responses
     * hash alike.
     */
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, timeout, asrEndpoint, errorText, timeoutText);
    }

    /**
     * @param asrEndpoint
     */
    public void setAsrEndpoint(String asrEndpoint)
    {
        this.asrEndpoint = asrEndpoint;
    }

    /**
     * @param errorText
     */
    public void setErrorText(String errorText)
    {
        this.errorText = errorText;
    }

    public void setTimeout(int timeout)
    {
        this.timeout = timeout;
    }

    /**
     * @param timeoutText
     */
    public void setTimeoutText(String timeoutText)
    {
        this.timeoutText = timeoutText;
    }

}
