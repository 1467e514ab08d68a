/*
 * Gets connections for a client identity with given options and a listener, and registers or
 * removes message handlers under integer ids. acquireConnectedConnection also takes a timeout in
 * milliseconds. Both acquire methods may throw ConnectionException or MessageSendException, and
 * registration calls may throw HandlerException.
 */
package app.messaging;

import app.messaging.client.ClientIdentity;
import app.messaging.client.IdentityResolver;
import app.messaging.connection.Connection;
import app.messaging.connection.ConnectionListener;
import app.messaging.connection.ConnectionOptions;

public interface ConnectionManager {
	Connection acquireConnection(ClientIdentity clientIdentity, ConnectionOptions connectionOptions,
			ConnectionListener connectionListener) throws ConnectionException, MessageSendException;

	Connection acquireConnectedConnection(ClientIdentity clientIdentity, ConnectionOptions connectionOptions,
			ConnectionListener connectionListener, int timeoutInMillis) throws ConnectionException, MessageSendException;

	void registerMessageHandler(int handlerId, MessageHandler handler) throws HandlerException;

	void deregisterMessageHandler(int handlerId) throws HandlerException;

	IdentityResolver getIdentityResolver();
}
