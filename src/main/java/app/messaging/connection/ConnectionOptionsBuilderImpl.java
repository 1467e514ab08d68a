/*
 * Collects four boolean flags through setters that each return this, so calls chain in any order,
 * and turns them into a ConnectionOptions in build. Every other constructor argument is fixed
 * inside build, and each build call creates a new options object from the flags as they stand at
 * that moment.
 */
package app.messaging.connection;

/**
 * Builds ConnectionOptions; every field starts from a non-null default.
 */
public final class ConnectionOptionsBuilderImpl {
	private boolean clearText;
	private boolean dedicated;
	private boolean lowLatency;
	private boolean requestResponseOnly;

	public final ConnectionOptionsBuilderImpl setIsClearText(boolean isClearText) {
		this.clearText = isClearText;
		return this;
	}

	public final ConnectionOptionsBuilderImpl setDedicated(boolean isDedicated) {
		this.dedicated = isDedicated;
		return this;
	}

	public final ConnectionOptionsBuilderImpl setLowLatency(boolean isLowLatency) {
		this.lowLatency = isLowLatency;
		return this;
	}

	public final ConnectionOptionsBuilderImpl setRequestResponseOnly(boolean isRequestResponseOnly) {
		this.requestResponseOnly = isRequestResponseOnly;
		return this;
	}

	/**
	 * Flags never set stay false, Java's default for boolean fields. Compression, priority,
	 * purpose and keep-alive are always ALLOWED, PRIORITY_NORMAL, REGULAR and NONE, and the three
	 * remaining boolean arguments are passed as false.
	 */
	public final ConnectionOptions build() {
		return new ConnectionOptions(CompressionOption.ALLOWED, ConnectionPriority.PRIORITY_NORMAL, lowLatency, requestResponseOnly,
				clearText, false, false, dedicated, ConnectionPurpose.REGULAR, false, KeepAliveMode.NONE);
	}
}
