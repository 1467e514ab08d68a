/*
 * Converts an ArcusWhatsNewRequest into a ClientRequest for the WhatsNew operation, placing an
 * optional deviceType structure in a StructureValue body.
 */
package com.amazon.eviarcusservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.eviarcusservice.ArcusWhatsNewRequest;
import com.amazon.eviarcusservice.DeviceType;

/**
 * ArcusWhatsNew Request Marshaller
 */       
public class ArcusWhatsNewRequestMarshaller implements Marshaller<ArcusWhatsNewRequest> {

    /**
     * A null request gives a request with an empty body instead of an error.
     */
    public ClientRequest marshal(ArcusWhatsNewRequest arcusWhatsNewRequest) {
        final StructureValue structValue = new StructureValue();
        final ClientRequest request = new ClientRequest("com.amazon.eviarcusservice.EviArcusService.WhatsNew", structValue);

        if (arcusWhatsNewRequest == null) {
            return request;
        }
        

        // The outer key is written only when a DeviceType exists; no NullValue stands in for it.
        if (arcusWhatsNewRequest.getDeviceType() != null) {
            DeviceType deviceType = arcusWhatsNewRequest.getDeviceType();
            StructureValue deviceType_complexType = new StructureValue();

            // The nested structure is attached before its fields are filled. Both fields are
            // always written, with null values becoming NullValue, so deviceType "X" with no
            // locale yields {deviceType: {deviceType: "X", locale: null}}.
            structValue.put("deviceType", deviceType_complexType);
            if (deviceType.getDeviceType() != null) {
                deviceType_complexType.put("deviceType", new StringValue(deviceType.getDeviceType()));
            } else {
                deviceType_complexType.put("deviceType", new NullValue());
            }            if (deviceType.getLocale() != null) {
                deviceType_complexType.put("locale", new StringValue(deviceType.getLocale()));
            } else {
                deviceType_complexType.put("locale", new NullValue());
            }        }

        return request;
    }
}
