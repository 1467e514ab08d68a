/*
 * A deprecated marker interface with no members, so implementing it adds no behavior.
 */
package app.messaging;

@Deprecated
public interface LegacyMessageMarker {
}
