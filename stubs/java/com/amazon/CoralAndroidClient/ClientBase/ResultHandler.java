// Stand-in for the Coral Android client library: the callback of an asynchronous call.
package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Exception.ClientException;

public interface ResultHandler {
    void onSuccess(ClientOutput result);

    void onException(ClientException cause);
}
