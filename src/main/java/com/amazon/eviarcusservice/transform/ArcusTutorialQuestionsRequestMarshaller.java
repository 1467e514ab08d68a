/*
 * Converts an ArcusTutorialQuestionsRequest into a ClientRequest for the TutorialQuestions
 * operation; the body is a StructureValue that can hold only a nested deviceType structure.
 */
package com.amazon.eviarcusservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.eviarcusservice.ArcusTutorialQuestionsRequest;
import com.amazon.eviarcusservice.DeviceType;

/**
 * ArcusTutorialQuestions Request Marshaller
 */       
public class ArcusTutorialQuestionsRequestMarshaller implements Marshaller<ArcusTutorialQuestionsRequest> {

    /**
     * The request is built before the null check, so a null argument still returns a usable
     * request with an empty body.
     */
    public ClientRequest marshal(ArcusTutorialQuestionsRequest arcusTutorialQuestionsRequest) {
        final StructureValue structValue = new StructureValue();
        final ClientRequest request = new ClientRequest("com.amazon.eviarcusservice.EviArcusService.TutorialQuestions", structValue);

        if (arcusTutorialQuestionsRequest == null) {
            return request;
        }
        

        // A missing DeviceType leaves out the key. A present one always gets both inner keys, each
        // a StringValue or, for a null getter result, a NullValue, so a null locale is written out
        // explicitly rather than left missing.
        if (arcusTutorialQuestionsRequest.getDeviceType() != null) {
            DeviceType deviceType = arcusTutorialQuestionsRequest.getDeviceType();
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
