/*
 * A single-method callback that receives each Message together with a client identity.
 */
package app.messaging;

import app.messaging.client.ClientIdentity;

public interface MessageHandler {
	void onMessage(ClientIdentity clientIdentity, Message message);
}
