package app.messaging.connection;

/**
 * Three keep-alive modes; ConnectionOptions stores one and includes it in equality and hashing.
 */
public enum KeepAliveMode {
	NONE,
	STATIC,
	ADAPTIVE;
}
