/*
 * Converts an ArcusConfigurationRequest into a ClientRequest for the EviArcusService Configuration
 * operation, whose body is a StructureValue that holds at most a nested deviceType structure. The
 * single method builds the request first and then fills its body in place.
 */
package com.amazon.eviarcusservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.eviarcusservice.ArcusConfigurationRequest;
import com.amazon.eviarcusservice.DeviceType;

/**
 * ArcusConfiguration Request Marshaller
 */       
public class ArcusConfigurationRequestMarshaller implements Marshaller<ArcusConfigurationRequest> {

    /**
     * A null request still yields a request with an empty body. When getDeviceType() returns null,
     * the "deviceType" key is left out entirely. A present DeviceType always gets both
     * "deviceType" and "locale" keys, each a StringValue, or a NullValue when its getter returns
     * null.
     */
    public ClientRequest marshal(ArcusConfigurationRequest arcusConfigurationRequest) {
        final StructureValue structValue = new StructureValue();
        final ClientRequest request = new ClientRequest("com.amazon.eviarcusservice.EviArcusService.Configuration", structValue);

        if (arcusConfigurationRequest == null) {
            return request;
        }
        

        if (arcusConfigurationRequest.getDeviceType() != null) {
            DeviceType deviceType = arcusConfigurationRequest.getDeviceType();
            StructureValue deviceType_complexType = new StructureValue();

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
