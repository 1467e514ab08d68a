// Stand-in for the Coral Android client library: turns a request into its wire structure.
package com.amazon.CoralAndroidClient.ClientBase;

public interface Marshaller<T> {
    ClientRequest marshal(T input);
}
