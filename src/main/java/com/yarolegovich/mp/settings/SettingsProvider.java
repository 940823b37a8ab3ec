/*
 * Holds a process-wide singleton with a storage factory and a dialog-factory provider. The static
 * getters ask these on every call, so each call returns a new storage or dialog factory for the
 * given Context.
 */
package com.yarolegovich.mp.settings;

import android.content.Context;

public class SettingsProvider {

    private static final SettingsProvider INSTANCE = new SettingsProvider();

    private PreferenceStorage.StorageFactory storageFactory;
    private DialogFactory.DialogFactoryProvider dialogFactory;

    private SettingsProvider() {
        dialogFactory = new DefaultDialogProvider();
        // A null name makes the factory use the app's default SharedPreferences file.
        storageFactory = new SharedPrefsStorageFactory(null);
    }

    public static PreferenceStorage getPreferenceStorage(Context context) {
        return INSTANCE.storageFactory.createStorage(context);
    }

    public static DialogFactory getDialogFactory(Context context) {
        return INSTANCE.dialogFactory.createDialogFactory(context);
    }

    private static class DefaultDialogProvider implements DialogFactory.DialogFactoryProvider {

        @Override
        public DialogFactory createDialogFactory(Context c) {
            return new AppCompatDialogFactory(c);
        }
    }
}
