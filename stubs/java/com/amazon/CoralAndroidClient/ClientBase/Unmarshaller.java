// Stand-in for the Coral Android client library: turns a response body into a result or an error.
package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.NativeException;

public interface Unmarshaller {
    CoralException UnmarshalException(String body) throws NativeException;

    ClientOutput UnmarshalOutput(String body) throws NativeException;
}
