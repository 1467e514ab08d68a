package com.amazon.device.crashmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the artifact sources to upload from; by default there are none.
 */
public class DefaultUploadArtifactSourceFactory {
	protected final SettingsStore mSettingsStore;

	public DefaultUploadArtifactSourceFactory(final SettingsStore settingsStore) {
		mSettingsStore = settingsStore;
	}

	public List<ArtifactSource> constructArtifactSources() {
		return new ArrayList<ArtifactSource>();
	}
}
