/*
 * Defines the dialogs that preference screens show. Each method returns at once and delivers the
 * user's choice later through a SelectionCallback, and DialogFactoryProvider builds a factory for
 * a given Context.
 */
package com.yarolegovich.mp.settings;

import android.content.Context;

import java.util.Set;

public interface DialogFactory {

    void showTextInput(String dialogTitle, CharSequence prefTitle, CharSequence textValue,
                       SelectionCallback<String> textCallback);

    void showSingleChoice(String dialogTitle, CharSequence prefTitle, CharSequence[] options,
                          CharSequence[] values, SelectionCallback<String> optionsCallback);

    /**
     * The checked array parallels options and values, holding each entry's starting tick.
     */
    void showMultiChoice(String dialogTitle, CharSequence prefTitle, CharSequence[] options,
                         CharSequence[] values, boolean[] checked, SelectionCallback<Set<String>> valuesCallback);

    void showColorPicker(String dialogTitle, CharSequence prefTitle, int initialColor,
                         SelectionCallback<Integer> colorCallback);

    /**
     * SettingsProvider calls this to get a dialog factory for each Context.
     */
    interface DialogFactoryProvider {

        DialogFactory createDialogFactory(Context c);
    }

    interface SelectionCallback<T> {

        void onSelected(T value);
    }
}
