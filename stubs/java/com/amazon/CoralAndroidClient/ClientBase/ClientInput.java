// Stand-in for the Coral Android client library: marker for a request shape.
package com.amazon.CoralAndroidClient.ClientBase;

public interface ClientInput {
}
