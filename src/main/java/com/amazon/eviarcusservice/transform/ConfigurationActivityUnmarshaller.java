/*
 * Parses the JSON replies of the Configuration operation: UnmarshalException turns an error body
 * into a CoralException, and UnmarshalOutput turns a success body into an
 * ArcusConfigurationResponse. Any JSON parse or type error in either method is rethrown as
 * NativeException.
 */
package com.amazon.eviarcusservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.eviarcusservice.ArcusConfigurationResponse;
import com.amazon.eviarcusservice.DependencyException;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationActivityUnmarshaller implements Unmarshaller {
    public CoralException UnmarshalException(String errorData) throws NativeException {
        try {
            JSONObject jsonMessage = new JSONObject(errorData);
            // "__type" is required; a body without it throws JSONException and so surfaces as a
            // NativeException rather than a CoralException.
            String errorType = jsonMessage.getString("__type");
            String message = "";
            if(jsonMessage.has("message")){
        	message = jsonMessage.getString("message");
            }	
            // Matching by suffix accepts qualified names, so a type such as
            // "ns#DependencyException" maps to DependencyException with the extracted message.
            // Every other type becomes a CoralUnknownException carrying the whole raw body.
            if (errorType.endsWith("DependencyException"))
                return new DependencyException(message);
            return new CoralUnknownException(errorType, errorData);
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }

    public ClientOutput UnmarshalOutput(String outputData) throws NativeException {
        try {
            JSONObject rootNode = new JSONObject(outputData);
            ArcusConfigurationResponse resultObject = new ArcusConfigurationResponse();

            // Each key is optional, and an absent key leaves its setter uncalled; a present key
            // whose value cannot be read as the expected type throws JSONException.
            if(rootNode.has("timeout"))
            {            	
            	resultObject.setTimeout(rootNode.getInt("timeout"));
            }
            if(rootNode.has("asrEndpoint"))
            {            	
            	resultObject.setAsrEndpoint(rootNode.getString("asrEndpoint"));
            }
            if(rootNode.has("errorText"))
            {            	
            	resultObject.setErrorText(rootNode.getString("errorText"));
            }
            if(rootNode.has("timeoutText"))
            {            	
            	resultObject.setTimeoutText(rootNode.getString("timeoutText"));
            }

            return resultObject;
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }
}
