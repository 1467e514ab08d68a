/*
 * A ConnectionManager subtype that adds no members of its own.
 */
package app.messaging;

public interface ManagedConnectionManager extends ConnectionManager {
}
