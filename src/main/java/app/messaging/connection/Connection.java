/*
 * Represents one connection: listeners subscribe to it, and callers send HTTP requests with a
 * response handler or numbered messages with a metric event. getConnectionState reports the state
 * as an int. Both send paths may throw ConnectionCodeException, ConnectionStateException or
 * MessageSendException.
 */
package app.messaging.connection;

import app.messaging.HttpResponseHandler;
import app.messaging.Message;
import app.messaging.MessageSendException;

import com.amazon.client.metrics.MetricEvent;

import org.apache.http.client.methods.HttpRequestBase;

public interface Connection {
	void addConnectionListener(ConnectionListener listener);

	void removeConnectionListener(ConnectionListener listener);

	int getConnectionState();

	void sendRequest(HttpRequestBase request, HttpResponseHandler
			responseHandler, MetricEvent events) throws ConnectionCodeException,
			ConnectionStateException, MessageSendException;

	void sendMessage(Message message, int messageId, MetricEvent event) throws
			ConnectionCodeException, ConnectionStateException, MessageSendException;

	void release();
}
