/*
 * Converts an ArcusFeedbackRequest into a ClientRequest for the Feedback operation, writing a
 * request id, an optional nested deviceType structure and a feedback flag into one StructureValue
 * body.
 */
package com.amazon.eviarcusservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.BooleanValue;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.eviarcusservice.ArcusFeedbackRequest;
import com.amazon.eviarcusservice.DeviceType;

/**
 * ArcusFeedback Request Marshaller
 */       
public class ArcusFeedbackRequestMarshaller implements Marshaller<ArcusFeedbackRequest> {

    /**
     * A null request returns a request with an empty body, so none of the three keys is sent.
     */
    public ClientRequest marshal(ArcusFeedbackRequest arcusFeedbackRequest) {
        final StructureValue structValue = new StructureValue();
        final ClientRequest request = new ClientRequest("com.amazon.eviarcusservice.EviArcusService.Feedback", structValue);

        if (arcusFeedbackRequest == null) {
            return request;
        }
        

        // Unlike deviceType below, a missing request id is sent explicitly as a NullValue rather
        // than omitted.
        if (arcusFeedbackRequest.getRequestId() != null) {
            structValue.put("requestId", new StringValue(arcusFeedbackRequest.getRequestId()));
        } else {
            structValue.put("requestId", new NullValue());
        }

        // For a DeviceType whose locale is null, the body gets deviceType={deviceType:
        // StringValue, locale: NullValue}; with no DeviceType the key is absent.
        if (arcusFeedbackRequest.getDeviceType() != null) {
            DeviceType deviceType = arcusFeedbackRequest.getDeviceType();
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

        // The flag is written with no null branch, so the body of any non-null request always
        // carries isGoodFeedback.
        structValue.put("isGoodFeedback", new BooleanValue(arcusFeedbackRequest.isIsGoodFeedback()));
        return request;
    }
}
