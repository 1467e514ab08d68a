/*
 * Turns an ArcusAnswerRequest into a ClientRequest for the answer-query operation by copying its
 * fields into a tree of typed values. History, query and device type are added to the body only
 * when present, while some scalar fields inside them, and the request id, are written as an
 * explicit null value when missing. A null request still produces a request with an empty body.
 */
package com.amazon.eviarcusservice.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.Model.DoubleValue;
import com.amazon.CoralAndroidClient.Model.ListValue;
import com.amazon.CoralAndroidClient.Model.NullValue;
import com.amazon.CoralAndroidClient.Model.StringValue;
import com.amazon.CoralAndroidClient.Model.StructureValue;
import com.amazon.eviarcusservice.ArcusAnswerRequest;
import com.amazon.eviarcusservice.DeviceType;
import com.amazon.eviarcusservice.History;
import com.amazon.eviarcusservice.InputText;
import com.amazon.eviarcusservice.Query;
import com.amazon.eviarcusservice.QueryLocation;

public class ArcusAnswerRequestMarshaller implements Marshaller<ArcusAnswerRequest> {
    /**
     * Builds the body tree top-down; each section is put into its parent before its own children
     * are filled in.
     */
    public ClientRequest marshal(ArcusAnswerRequest requestKey) {
        StructureValue body = new StructureValue();
        // The operation name is fixed here, so every request from this marshaller targets the
        // answer-query call whatever its input.
        ClientRequest request = new ClientRequest("com.amazon.eviarcusservice.EviArcusService.AnswerQuery", body);
        
        final ArcusAnswerRequest input = requestKey;
        // With a null request, none of the fields below are added and the empty body is sent.
        if (input != null) {
            // A null history omits the key entirely, while an empty list writes an empty "history"
            // array.
            if (input.getHistory() != null) {
                ListValue historyArray = new ListValue();
                body.put("history", historyArray);
                for (final History other: input.getHistory()) {
                    StructureValue historyShape = new StructureValue();
                    // Within each history item, either entity list is left out of the item when
                    // null rather than written as null.
                    if (other.getQuestionEntities() != null) {
                        ListValue shapeList = new ListValue();
                        historyShape.put("questionEntities", shapeList);
                        for (final String otherElement : other.getQuestionEntities()) {
                            StringValue shapeListElement = new StringValue();
                            shapeListElement.setValue(otherElement);
                            shapeList.add(shapeListElement);
                        }
                    }
                    if (other.getAnswerEntities() != null) {
                        ListValue shapeList = new ListValue();
                        historyShape.put("answerEntities", shapeList);
                        for (final String otherElement : other.getAnswerEntities()) {
                            StringValue shapeListElement = new StringValue();
                            shapeListElement.setValue(otherElement);
                            shapeList.add(shapeListElement);
                        }
                    }
                    historyArray.add(historyShape);
                }
            }
            final Query queryKey = input.getQuery();
            if (queryKey != null) {
                StructureValue queryShape = new StructureValue();
                body.put("query", queryShape);
                // A missing location leaves "location" out of the query; when present, all four
                // numbers are always written.
                final QueryLocation locationKey = queryKey.getLocation();
                if (locationKey != null) {
                    StructureValue locationShape = new StructureValue();
                    queryShape.put("location", locationShape);
                    DoubleValue altitudeShape = new DoubleValue(locationKey.getAltitude());
                    locationShape.put("altitude", altitudeShape);
                    DoubleValue latitudeShape = new DoubleValue(locationKey.getLatitude());
                    locationShape.put("latitude", latitudeShape);
                    DoubleValue accuracyShape = new DoubleValue(locationKey.getAccuracy());
                    locationShape.put("accuracy", accuracyShape);
                    DoubleValue longitudeShape = new DoubleValue(locationKey.getLongitude());
                    locationShape.put("longitude", longitudeShape);
                }
                // inputType is always written: as its string when set, otherwise as an explicit
                // null value, so the key appears in every query.
                if (queryKey.getInputType() != null) {
                    StringValue inputTypeShape = new StringValue(queryKey.getInputType());
                    queryShape.put("inputType", inputTypeShape);
                }
                else {
                    NullValue inputTypeShape = new NullValue();
                    queryShape.put("inputType", inputTypeShape);
                }
                if (queryKey.getInputTexts() != null) {
                    ListValue inputTextsShape = new ListValue();
                    queryShape.put("inputTexts", inputTextsShape);
                    // Input texts keep list order; each element always carries both "text" and
                    // "confidence".
                    for (final InputText otherLocation: queryKey.getInputTexts()) {
                        StructureValue inputTextsShapeListElement = new StructureValue();
                        if (otherLocation.getText() != null) {
                            StringValue inputTextsShapeListElementTextShape = new StringValue(otherLocation.getText());
                            inputTextsShapeListElement.put("text", inputTextsShapeListElementTextShape);
                        }
                        else {
                            NullValue inputTextsShapeListElementTextShape = new NullValue();
                            inputTextsShapeListElement.put("text", inputTextsShapeListElementTextShape);
                        }
                        // Confidence is written with no null branch, unlike text, so it is always
                        // sent as a number.
                        DoubleValue inputTextsShapeListElementConfidenceShape = new DoubleValue(otherLocation.getConfidence());
                        inputTextsShapeListElement.put("confidence", inputTextsShapeListElementConfidenceShape);
                        inputTextsShape.add(inputTextsShapeListElement);
                    }
                }
            }
            // A null DeviceType omits the section; when present, deviceType and locale each fall
            // back to an explicit null value.
            final DeviceType deviceTypeKey = input.getDeviceType();
            if (deviceTypeKey != null) {
                StructureValue deviceTypeShape = new StructureValue();
                body.put("deviceType", deviceTypeShape);
                if (deviceTypeKey.getDeviceType() != null) {
                    StringValue deviceTypeTypeShape = new StringValue(deviceTypeKey.getDeviceType());
                    deviceTypeShape.put("deviceType", deviceTypeTypeShape);
                }
                else {
                    NullValue deviceTypeTypeShape = new NullValue();
                    deviceTypeShape.put("deviceType", deviceTypeTypeShape);
                }
                if (deviceTypeKey.getLocale() != null) {
                    StringValue deviceTypeLocaleShape = new StringValue(deviceTypeKey.getLocale());
                    deviceTypeShape.put("locale", deviceTypeLocaleShape);
                }
                else {
                    NullValue deviceTypeLocaleShape = new NullValue();
                    deviceTypeShape.put("locale", deviceTypeLocaleShape);
                }
            }
            // requestId is always present in a non-null request's body, as a string or as an
            // explicit null.
            if (input.getRequestId() != null) {
                StringValue requestIdShape = new StringValue(input.getRequestId());
                body.put("requestId", requestIdShape);
            }
            else {
                NullValue requestIdShape = new NullValue();
                body.put("requestId", requestIdShape);
            }
        }
        // The returned request holds the body filled in above; for a null input that body stays
        // empty.
        return request;
    }
}
