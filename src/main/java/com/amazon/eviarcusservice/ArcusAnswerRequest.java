/*
 * Describes one answer request: the current query, the conversation history so far, the device
 * type and an identifier for tracing. It is a mutable bean filled through setters after the
 * no-argument constructor, with no validation, so any field can be null. equals and hashCode cover
 * the same four fields.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

public class ArcusAnswerRequest implements ClientInput, ClientOutput
{
    private static final int classNameHashCode = Helper.hash("com.amazon.eviarcusservice.ArcusAnswerRequest");

    // The history of the conversation so far.
    private List<History> history;

    // An identifier for the request to be used in tracing.
    private String requestId;

    // Device type
    private DeviceType deviceType;

    // The query details.
    private Query query;

    public ArcusAnswerRequest(){}

    /**
     * Returns false for null or for any object that is not an ArcusAnswerRequest; otherwise it
     * compares history, query, deviceType and requestId in turn and stops at the first mismatch.
     */
    public boolean equals(Object obj)
    {
        boolean isEqual = false;
        if (obj instanceof ArcusAnswerRequest)
        {
            ArcusAnswerRequest rhs = (ArcusAnswerRequest) obj;
            isEqual = Helper.equals(history, rhs.history)
                && Helper.equals(query, rhs.query)
                && Helper.equals(deviceType, rhs.deviceType)
                && Helper.equals(requestId, rhs.requestId);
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

    public List<History> getHistory()
    {
        return this.history;
    }

    /**
     * @return query
     */
    public Query getQuery()
    {
        return this.query;
    }

    public String getRequestId()
    {
        return this.requestId;
    }

    /**
     * Mixes the class seed with the same four fields that equals uses, so equal requests hash
     * alike.
     */
    public int hashCode()
    {
        return Helper.hash(classNameHashCode, history, query, deviceType, requestId);
    }

    /**
     * @param deviceType
     */
    public void setDeviceType(DeviceType deviceType)
    {
        this.deviceType = deviceType;
    }

    /**
     * Stores the caller's list reference, so the caller's later edits to the list show up in this
     * request and in its hash.
     */
    public void setHistory(List<History> history)
    {
        this.history = history;
    }

    /**
     * @param query
     */
    public void setQuery(Query query)
    {
        this.query = query;
    }

    public void setRequestId(String requestId)
    {
        this.requestId = requestId;
    }
}
