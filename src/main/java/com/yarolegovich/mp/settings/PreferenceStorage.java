package com.yarolegovich.mp.settings;

import android.content.Context;

import java.util.Set;

/**
 * Abstracts key-value storage of ints, strings, booleans and string sets; each getter returns the
 * given default for a missing key. StorageFactory builds a storage bound to a Context.
 */
public interface PreferenceStorage {

    int getInt(String key, int defaultValue);

    String getString(String key, String defaultValue);

    boolean getBoolean(String key, boolean defaultValue);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putStringSet(String key, Set<String> value);

    /**
     * SettingsProvider keeps one of these and calls it on each storage request.
     */
    public interface StorageFactory {

        PreferenceStorage createStorage(Context c);

    }
}
