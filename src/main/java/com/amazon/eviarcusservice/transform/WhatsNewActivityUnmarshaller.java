/*
 * Parses the JSON replies of the WhatsNew operation: error bodies become a DependencyException or
 * a CoralUnknownException, and success bodies fill an ArcusWhatsNewResponse with an optional
 * version, show flag and text. JSON failures in either method are rethrown as NativeException.
 */
package com.amazon.eviarcusservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.eviarcusservice.ArcusWhatsNewResponse;
import com.amazon.eviarcusservice.DependencyException;

import org.json.JSONException;
import org.json.JSONObject;

public class WhatsNewActivityUnmarshaller implements Unmarshaller {
    public CoralException UnmarshalException(String errorData) throws NativeException {
        try {
            JSONObject jsonMessage = new JSONObject(errorData);
            // Without "__type" the error body cannot be classified and a JSONException results;
            // "message" is optional and defaults to empty.
            String errorType = jsonMessage.getString("__type");
            String message = "";
            if(jsonMessage.has("message")){
        	message = jsonMessage.getString("message");
            }	
            if (errorType.endsWith("DependencyException"))
                return new DependencyException(message);
            // Every type not ending in DependencyException falls through to here, passing on the
            // raw body so that no detail is lost.
            return new CoralUnknownException(errorType, errorData);
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }

    public ClientOutput UnmarshalOutput(String outputData) throws NativeException {
        try {
            JSONObject rootNode = new JSONObject(outputData);
            ArcusWhatsNewResponse resultObject = new ArcusWhatsNewResponse();

            // Keys are read independently, so a body of {"version":3} sets only the version and
            // leaves the flag and the text unset.
            if(rootNode.has("version"))
            {            	
            	resultObject.setVersion(rootNode.getInt("version"));
            }
            if(rootNode.has("showWhatsNew"))
            {            	
            	resultObject.setShowWhatsNew(rootNode.getBoolean("showWhatsNew"));
            }
            if(rootNode.has("text"))
            {            	
            	resultObject.setText(rootNode.getString("text"));
            }

            return resultObject;
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }
}
