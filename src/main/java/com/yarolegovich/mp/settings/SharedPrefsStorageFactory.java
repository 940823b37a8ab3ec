/*
 * Builds SharedPrefsStorage instances over either a named private preferences file or the app's
 * default preferences file.
 */
package com.yarolegovich.mp.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class SharedPrefsStorageFactory implements PreferenceStorage.StorageFactory {

    private String name;

    public SharedPrefsStorageFactory(String sharedPrefsName) {
        this.name = sharedPrefsName;
    }

    @Override
    public PreferenceStorage createStorage(Context c) {
        // A null name selects the package's default file through PreferenceManager; otherwise the
        // named file opens in MODE_PRIVATE.
        SharedPreferences sharedPreferences = name != null
                ? c.getSharedPreferences(name, Context.MODE_PRIVATE)
                : PreferenceManager.getDefaultSharedPreferences(c);

        return new SharedPrefsStorage(sharedPreferences);
    }
}
