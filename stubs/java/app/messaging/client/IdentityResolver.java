// Stand-in for the messaging client library: resolves client identities.
package app.messaging.client;

public interface IdentityResolver {
}
