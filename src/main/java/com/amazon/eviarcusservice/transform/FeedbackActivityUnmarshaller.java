/*
 * Parses the JSON replies of the Feedback operation: error bodies become a DependencyException or
 * a CoralUnknownException according to the suffix of "__type", and success bodies become an
 * ArcusFeedbackResponse.
 */
package com.amazon.eviarcusservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.eviarcusservice.ArcusFeedbackResponse;
import com.amazon.eviarcusservice.DependencyException;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivityUnmarshaller implements Unmarshaller {
    public CoralException UnmarshalException(String errorData) throws NativeException {
        try {
            JSONObject jsonMessage = new JSONObject(errorData);
            // A missing "__type" throws JSONException, which is rethrown as NativeException; a
            // missing "message" leaves the message as an empty string.
            String errorType = jsonMessage.getString("__type");
            String message = "";
            if(jsonMessage.has("message")){
        	message = jsonMessage.getString("message");
            }	
            // The suffix test means any namespace prefix before DependencyException still matches;
            // other types keep the full raw error body.
            if (errorType.endsWith("DependencyException"))
                return new DependencyException(message);
            return new CoralUnknownException(errorType, errorData);
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }

    public ClientOutput UnmarshalOutput(String outputData) throws NativeException {
        try {
            // Parsed only to reject malformed output; the response has no fields
            JSONObject rootNode = new JSONObject(outputData);
            // Nothing from the parsed object is copied, so the result is a fresh response with no
            // fields set from the body.
            ArcusFeedbackResponse resultObject = new ArcusFeedbackResponse();

            return resultObject;
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }
}
