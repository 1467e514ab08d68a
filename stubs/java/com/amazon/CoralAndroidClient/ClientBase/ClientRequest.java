// Stand-in for the Coral Android client library: an operation name and its body.
package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Model.StructureValue;

public class ClientRequest {
    private final String operation;
    private final StructureValue body;

    public ClientRequest(String operation, StructureValue body) {
        this.operation = operation;
        this.body = body;
    }

    public String getOperation() {
        return operation;
    }

    public StructureValue getBody() {
        return body;
    }
}
