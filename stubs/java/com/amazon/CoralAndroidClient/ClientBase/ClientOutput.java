// Stand-in for the Coral Android client library: marker for a response shape.
package com.amazon.CoralAndroidClient.ClientBase;

public interface ClientOutput {
}
