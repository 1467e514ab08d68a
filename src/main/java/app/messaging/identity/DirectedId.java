/*
 * An identity whose directed id string is null in every instance. DEFAULT_INSTANCE uses the
 * private byte constructor because the public no-argument one always throws.
 */
package app.messaging.identity;

public final class DirectedId implements Identity {
	public static final DirectedId DEFAULT_INSTANCE = new DirectedId((byte) 0);
	private final String directedId;

	public DirectedId() {
		this.directedId = null;
		throw new UnsupportedOperationException("Do no use empty constructor, use directedId instead");
	}

	/**
	 * The byte argument is never read; it only gives this constructor a distinct signature.
	 */
	private DirectedId(byte unused) {
		this.directedId = null;
	}

	public final String getDirectedId() {
		return this.directedId;
	}

	@Override
	public final boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (object == null || this.getClass() != object.getClass()) {
			return false;
		}
		DirectedId directedId = (DirectedId)object;
		// Compares the strings by reference, so with null everywhere, any two instances are equal.
		return this.directedId == directedId.directedId;
	}
}
