/*
 * Adapts SharedPreferences to PreferenceStorage. Reads pass through with their defaults, and each
 * write opens its own editor and applies it, so every put is a separate asynchronous write.
 */
package com.yarolegovich.mp.settings;

import android.content.SharedPreferences;

import java.util.Set;

public class SharedPrefsStorage implements PreferenceStorage {

    private SharedPreferences preferences;

    public SharedPrefsStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    @Override
    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    @Override
    public void putStringSet(String key, Set<String> stringSet) {
        // Stores the given Set object through SharedPreferences; the caller should not modify it
        // afterwards.
        preferences.edit().putStringSet(key, stringSet).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> def) {
        // def is returned only for a missing key; a key holding another type throws
        // ClassCastException.
        return preferences.getStringSet(key, def);
    }

    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
