package com.amazon.device.crashmanager;

import android.os.DropBoxManager;

import java.util.Set;

/**
 * Reads the DropBox entries of the given tags that are newer than the stored time index, and moves
 * the index on past each entry it hands out.
 */
public class DropBoxArtifactSource implements ArtifactSource {
	private final DropBoxManager mDropBoxManager;
	private final SettingsStore mSettingsStore;
	private final Set<String> mTags;

	public DropBoxArtifactSource(final DropBoxManager dropBoxManager, final SettingsStore settingsStore,
			final Set<String> tags) {
		mDropBoxManager = dropBoxManager;
		mSettingsStore = settingsStore;
		mTags = tags;
	}

	@Override
	public Artifact getNextArtifact() {
		final long index = mSettingsStore.getLong(SettingsStore.SettingsKey.DROPBOX_TIME_INDEX_KEY, 0);
		DropBoxManager.Entry next = null;
		for (final String tag : mTags) {
			final DropBoxManager.Entry entry = mDropBoxManager.getNextEntry(tag, index);
			if (entry != null && (next == null || entry.getTimeMillis() < next.getTimeMillis())) {
				if (next != null) {
					next.close();
				}
				next = entry;
			} else if (entry != null) {
				entry.close();
			}
		}
		if (next == null) {
			return null;
		}
		final Artifact artifact = new Artifact(next.getTag(), next.getText(Integer.MAX_VALUE), next.getTimeMillis());
		next.close();
		mSettingsStore.putLong(SettingsStore.SettingsKey.DROPBOX_TIME_INDEX_KEY, artifact.getCreationTimeMillis());
		return artifact;
	}
}
