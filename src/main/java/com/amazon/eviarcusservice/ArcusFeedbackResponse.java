/*
 * Acknowledges feedback with an empty body and has no fields, only equality and hashing.
 */
package com.amazon.eviarcusservice;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class ArcusFeedbackResponse implements ClientInput, ClientOutput
{
    private static final int classNameHashCode = Helper.hash("com.amazon.eviarcusservice.ArcusFeedbackResponse");

    public ArcusFeedbackResponse(){}

    /**
     * Any two instances are equal, and hashCode depends only on the class seed, so all instances
     * also hash alike.
     */
    public boolean equals(Object obj)
    {
        boolean isEqual = false;
        if (obj instanceof ArcusFeedbackResponse)
        {
            isEqual = true;
        }
        return isEqual;
    }

    public int hashCode()
    {
        return Helper.hash(classNameHashCode);
    }
}
