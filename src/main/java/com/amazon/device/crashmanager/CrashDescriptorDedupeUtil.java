package com.amazon.device.crashmanager;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amazon.dp.logger.DPLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class for managing crash descriptors used for crash de-dupe purpose.
 * The descriptors are saved into SharedPreferences and kept in an unsynchronized map.
 * The client shouldn't call these methods concurrently.
 */
public class CrashDescriptorDedupeUtil {
    private static final DPLogger log = new DPLogger(CrashDescriptorDedupeUtil.class.getSimpleName());
    private static final String KEY_LAST_UPDATE = "lastTimeUpdate";
    private static final String KEY_DESCRIPTORS = "crashDescriptors";

    private final Map<String, Integer> mDescriptorMap = new HashMap<String, Integer>();
    private final SharedPreferences mSharedPreferences;
    private final SettingsStore mSettingsStore;
    private long mLastTimeMapUpdated;
    private long mCurrentIndex;

    public CrashDescriptorDedupeUtil(final SharedPreferences sharedPreferences, final SettingsStore settingsStore) {
        this.mSharedPreferences = sharedPreferences;
        this.mSettingsStore = settingsStore;
        loadFromSharedPreference();
    }

    private void loadFromSharedPreference() {
        // the last persisted update time is used to skip dropbox events that were already counted;
        // it falls back to the stored dropbox time index when nothing has been persisted yet
        try {
            final long lastDropBoxIndexTime = mSettingsStore.getLong(SettingsStore.SettingsKey.DROPBOX_TIME_INDEX_KEY, 0);
            mLastTimeMapUpdated = mSharedPreferences.getLong(KEY_LAST_UPDATE, lastDropBoxIndexTime);
        } catch (ClassCastException e) {
            // On a type mismatch the time stays 0, so every crash is counted again.
            log.warn("loadFromSharedPreferences", "Error retrieving last map update time.", e);
        }
        // A persist with no new crash keeps the loaded cutoff
        mCurrentIndex = mLastTimeMapUpdated;

        final String descriptorsString = mSharedPreferences.getString(KEY_DESCRIPTORS, null);
        if (!TextUtils.isEmpty(descriptorsString)) {
            // Keys are stored space-separated, so a descriptor containing a space would reload as
            // separate keys; split drops the trailing empty entry left by persisting.
            for (String key : descriptorsString.split(" ")) {
                try {
                    int counter = mSharedPreferences.getInt(key, 0);
                    // Zero or missing counts are not reloaded, so such descriptors drop out at the
                    // next persist.
                    if (counter > 0) {
                        mDescriptorMap.put(key, counter);
                    }
                } catch (ClassCastException e) {
                    log.warn("loadFromSharedPreferences", "Error retrieving descriptor.", e);
                }
            }
        }
    }

    public boolean contains(final String descriptor) {
        return getCount(descriptor) > 0;
    }

    public int getCount(final String descriptor) {
        // Reads persisted counts, not the in-memory map, so increments show only after
        // persistCrashDescriptors.
        return mSharedPreferences.getInt(descriptor, 0);
    }

    public void increaseCounter(final String descriptor, long crashTime) {
        if (crashTime > mLastTimeMapUpdated) {
            //only increase the counter if the crash happened after
            //last persisted update
            Integer counter = mDescriptorMap.get(descriptor);
            mDescriptorMap.put(descriptor, counter == null ? 1 : counter + 1);
        }
        // The persisted cutoff is the time of the last call, not the largest time seen.
        mCurrentIndex = crashTime;
    }

    public void persistCrashDescriptors() {
        final SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Clearing first drops every stored key not in the map, so the map becomes the whole
        // persisted state.
        editor.clear();
        editor.putLong(KEY_LAST_UPDATE, mCurrentIndex);
        final StringBuilder keyBuilder = new StringBuilder();
        for (Map.Entry<String, Integer> entry : mDescriptorMap.entrySet()) {
            log.debug("saveToSharedPreferences", "Save Key =", entry.getKey());
            keyBuilder.append(entry.getKey()).append(" ");
            if (entry.getValue() != null) {
                editor.putInt(entry.getKey(), entry.getValue());
            }
        }
        editor.putString(KEY_DESCRIPTORS, keyBuilder.toString());
        editor.commit();
    }

    public void prune(final String descriptor) {
        mDescriptorMap.remove(descriptor);
        mSharedPreferences.edit().remove(descriptor).commit();
    }
}
