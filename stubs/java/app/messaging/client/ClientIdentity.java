// Stand-in for the messaging client library: who a message or connection is for.
package app.messaging.client;

public interface ClientIdentity {
}
