package com.amazon.device.crashmanager;

/**
 * Yields crash artifacts one at a time, oldest first.
 */
public interface ArtifactSource {
	/**
	 * The next artifact, or null when there is none.
	 */
	Artifact getNextArtifact();
}
