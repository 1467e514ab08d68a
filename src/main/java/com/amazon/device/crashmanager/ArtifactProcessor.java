/*
 * Declares a processor that accepts artifacts by tag and returns their processed content as a
 * stream.
 */
package com.amazon.device.crashmanager;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;

interface ArtifactProcessor {
	boolean canProcessTag(final String tag);
	InputStream processArtifact(final Artifact artifact) throws IOException, NoSuchAlgorithmException;
}
