/*
 * Keeps crash manager values in shared preferences, each under its enum constant's name. getLong
 * returns the given default when nothing was stored.
 */
package com.amazon.device.crashmanager;

import android.content.SharedPreferences;

/**
 * Crash manager settings kept in shared preferences.
 */
public class SettingsStore {
	public enum SettingsKey {
		DROPBOX_TIME_INDEX_KEY
	}

	private final SharedPreferences mPreferences;

	public SettingsStore(final SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public long getLong(final SettingsKey key, final long defaultValue) {
		return mPreferences.getLong(key.name(), defaultValue);
	}

	public void putLong(final SettingsKey key, final long value) {
		// commit writes synchronously, so a later getLong sees the new value.
		mPreferences.edit().putLong(key.name(), value).commit();
	}
}
