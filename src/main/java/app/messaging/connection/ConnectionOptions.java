/*
 * Holds an immutable set of eleven connection settings and three ready-made presets built through
 * ConnectionOptionsBuilderImpl. New instances can only come from the package-private constructor,
 * and the getters return each field unchanged. equals and hashCode both cover all eleven fields,
 * so two options built from the same non-null settings are equal and hash alike. toString lists
 * every field by label.
 */
package app.messaging.connection;

public final class ConnectionOptions {
	/**
	 * Each preset starts from a fresh builder and sets only the named flags; DEFAULT turns on
	 * clear text and dedicated, and every other field keeps the builder's starting value.
	 */
	public static final ConnectionOptions DEFAULT = (new ConnectionOptionsBuilderImpl()).setIsClearText(true).setDedicated(true).build();
	public static final ConnectionOptions LOW_LATENCY = (new ConnectionOptionsBuilderImpl()).setLowLatency(true).build();
	public static final ConnectionOptions REQUEST_RESPONSE_ONLY = (new ConnectionOptionsBuilderImpl()).setRequestResponseOnly(true).build();
	private final CompressionOption compression;
	private final ConnectionPriority priority;
	private final boolean lowLatency;
	private final boolean requestResponseOnly;
	private final boolean clearText;
	private final boolean wifiNecessary;
	private final boolean anonymousCredentialsAllowed;
	private final boolean dedicated;
	private final ConnectionPurpose purpose;
	private final boolean reconnectOnFailure;
	private final KeepAliveMode keepAlive;

	/**
	 * All eleven fields are passed by position, with several booleans next to each other. Argument
	 * order must follow the field list exactly, or flags silently swap. Package-private, so the
	 * builder in this package can create instances.
	 */
	ConnectionOptions(CompressionOption compression, ConnectionPriority priority, boolean isLowLatency, boolean isRequestResponseOnly,
							  boolean isClearText, boolean isWifiNecessary, boolean isAnonymousCredentialsAllowed, boolean isDedicated,
							  ConnectionPurpose purpose, boolean isReconnectOnFailure, KeepAliveMode keepAlive) {
		this.compression = compression;
		this.priority = priority;
		this.lowLatency = isLowLatency;
		this.requestResponseOnly = isRequestResponseOnly;
		this.clearText = isClearText;
		this.wifiNecessary = isWifiNecessary;
		this.anonymousCredentialsAllowed = isAnonymousCredentialsAllowed;
		this.dedicated = isDedicated;
		this.purpose = purpose;
		this.reconnectOnFailure = isReconnectOnFailure;
		this.keepAlive = keepAlive;
	}

	public final CompressionOption getCompression() {
		return this.compression;
	}

	public final ConnectionPriority getPriority() {
		return this.priority;
	}

	public final boolean isLowLatency() {
		return this.lowLatency;
	}

	public final boolean isRequestResponseOnly() {
		return this.requestResponseOnly;
	}

	public final boolean isClearText() {
		return this.clearText;
	}

	@Override
	public final boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		// The getClass comparison behaves like instanceof here, since the class is final and no
		// subclass instance can exist.
		if (object == null || this.getClass() != object.getClass()) {
			return false;
		}
		ConnectionOptions other = (ConnectionOptions)object;
		// Enums and booleans compare with ==. Purpose counts as equal when both references match,
		// including both null, or when a non-null purpose's equals accepts the other. Any single
		// differing field makes the result false.
		return !(this.compression != other.compression || this.priority != other.priority
				|| this.lowLatency != other.lowLatency
				|| this.requestResponseOnly != other.requestResponseOnly
				|| this.clearText != other.clearText || this.wifiNecessary != other.wifiNecessary
				|| this.anonymousCredentialsAllowed != other.anonymousCredentialsAllowed
				||
				this.dedicated != other.dedicated
				|| (this.purpose != other.purpose &&
				(this.purpose == null || !this.purpose.equals(other.purpose)))
				|| this.reconnectOnFailure != other.reconnectOnFailure
				|| this.keepAlive != other.keepAlive);
	}

	public final boolean isWifiNecessary() {
		return this.wifiNecessary;
	}

	public final boolean isAnonymousCredentialsAllowed() {
		return this.anonymousCredentialsAllowed;
	}

	public final boolean isDedicated() {
		return this.dedicated;
	}

	public final ConnectionPurpose getPurpose() {
		return this.purpose;
	}

	public final boolean isReconnectOnFailure() {
		return this.reconnectOnFailure;
	}

	public final KeepAliveMode getKeepAlive() {
		return this.keepAlive;
	}

	@Override
	public final int hashCode() {
		// Folds the fields in declaration order with multiplier 31, starting from compression plus
		// 217 (7 times 31), and int overflow wraps silently. compression, priority, purpose and
		// keepAlive are dereferenced, so each must be non-null here. Flipping only
		// reconnectOnFailure changes the result by 31, since one multiply follows it; flipping
		// dedicated changes it by 31 cubed, 29791. Enum hash codes are identity based, so results
		// can differ between JVM runs.
		int hashCode = this.compression.hashCode() + 217;
		hashCode *= 31;
		hashCode += this.priority.hashCode();
		hashCode *= 31;
		hashCode += (this.lowLatency ? 1 : 0);
		hashCode *= 31;
		hashCode += (this.requestResponseOnly ? 1 : 0);
		hashCode *= 31;
		hashCode += (this.clearText ? 1 : 0);
		hashCode *= 31;
		hashCode += (this.wifiNecessary ? 1 : 0);
		hashCode *= 31;
		hashCode += (this.anonymousCredentialsAllowed ? 1 : 0);
		hashCode *= 31;
		hashCode += (this.dedicated ? 1 : 0);
		hashCode *= 31;
		hashCode += this.purpose.hashCode();
		hashCode *= 31;
		hashCode += (this.reconnectOnFailure ? 1 : 0);
		hashCode *= 31;
		hashCode += this.keepAlive.hashCode();
		return hashCode;
	}

	@Override
	public final String toString() {
		// Labels each field in declaration order; null fields print as "null" through string
		// concatenation.
		return "{ , CompressionOption: " + this.compression + ", Priority: " +
				this.priority + ", LowLatency: " + this.lowLatency + ", RequestResponseOnly: " +
				this.requestResponseOnly + ", IsClearText: " + this.clearText + ", IsWiFiNecessary: "
				+ this.wifiNecessary + ", IsAnonymousCredentialsAllowed: " +
				this.anonymousCredentialsAllowed + ", mIsDedicated: " + this.dedicated +
				", mPurpose: "
				+ this.purpose + ", mReconnectOnFailure: " + this.reconnectOnFailure + ", mKeepAlive: " + this.keepAlive + " }";
	}
}
