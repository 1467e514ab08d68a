package com.amazon.device.crashmanager;

import android.os.DropBoxManager;

import java.util.List;
import java.util.Set;

/**
 * An upload artifact source factory that adds a DropBox artifact source
 * to the default list of ArtifactSources.
 */
public class DefaultNotBootupUploadArtifactSourceFactory extends
		DefaultUploadArtifactSourceFactory {
	private final Set<String> mDropBoxTags;
	private DropBoxManager mDropBoxManager;
	/**
	 * Constructs with the parameters.
	 * @param settingsStore the settings store, passed to the parent factory.
	 * @param dropBoxManager the dropbox manager, must not be null.
	 * @param dropBoxTags the dropbox tags, must not be null.
	 */
	public DefaultNotBootupUploadArtifactSourceFactory(SettingsStore settingsStore,
			DropBoxManager dropBoxManager,
			Set<String> dropBoxTags) {
		super(settingsStore);
		// These checks run after the parent constructor has already run.
		if (dropBoxManager == null) {
			throw new IllegalArgumentException("DropBoxManager must not be null.");
		}
		if (dropBoxTags == null) {
			throw new IllegalArgumentException("dropBoxTags must not be null.");
		}
		mDropBoxManager = dropBoxManager;
		// The set is stored as passed, not copied, so later changes to it reach sources built
		// afterwards.
		mDropBoxTags = dropBoxTags;
	}

	@Override
	public List<ArtifactSource> constructArtifactSources() {
		// The parent's list is extended in place, so the DropBox source always follows the default
		// sources.
		List<ArtifactSource> sources = super.constructArtifactSources();
		sources.add(new DropBoxArtifactSource(mDropBoxManager, mSettingsStore, mDropBoxTags));
		return sources;
	}
}
