/*
 * Implements DialogFactory with AppCompat AlertDialogs for text input, single choice and multi
 * choice, plus a ChromaDialog colour picker. Each dialog reports the user's choice asynchronously
 * through the given SelectionCallback. The colour picker requires the stored context to be a
 * FragmentActivity, because the dialog is shown through its support fragment manager.
 */
package com.yarolegovich.mp.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.vttm.keeng.R;

import java.util.HashSet;
import java.util.Set;

public class AppCompatDialogFactory implements DialogFactory {

    protected Context context;

    public AppCompatDialogFactory(Context context) {
        this.context = context;
    }

    /**
     * A context that is not a FragmentActivity raises an AssertionError carrying a string resource
     * message, before any dialog is built.
     */
    @Override
    public void showColorPicker(String key, CharSequence title, int selected,
                                final SelectionCallback<Integer> colorCallback) {
        FragmentActivity activity;
        try {
            activity = (FragmentActivity) context;
        } catch (ClassCastException e) {
            throw new AssertionError(context.getString(R.string.exc_not_frag_activity_subclass));
        }

        // The callback's simple class name becomes the fragment tag for the shown picker.
        String tag = colorCallback.getClass().getSimpleName();
        // Opens at the selected colour in ARGB mode with a hex indicator; the chosen int is passed
        // unchanged to colorCallback.
        com.pavelsikun.vintagechroma.ChromaDialog.Builder colorPickerBuilder = new com.pavelsikun.vintagechroma.ChromaDialog.Builder();
        colorPickerBuilder.initialColor(selected);
        colorPickerBuilder.colorMode(com.pavelsikun.vintagechroma.colormode.ColorMode.ARGB);
        colorPickerBuilder.indicatorMode(com.pavelsikun.vintagechroma.IndicatorMode.HEX);

        colorPickerBuilder.onColorSelected(new com.pavelsikun.vintagechroma.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int colorChosen) {
                colorCallback.onSelected(colorChosen);
            }
        });

        colorPickerBuilder.create().show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * The dialog is titled with prefTitle and has no standard buttons: only the layout's confirm
     * button sends the text. Dismissing the dialog any other way sends nothing.
     */
    @Override
    public void showTextInput(String dialogTitle, CharSequence prefTitle, CharSequence textValue,
                              final SelectionCallback<String> textCallback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
        final EditText input = (EditText) view.findViewById(R.id.mp_text_input);
        input.setText(textValue);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(prefTitle);
        builder.setView(view);
        // show() creates and shows the dialog and returns it, so the confirm listener can dismiss
        // the same instance.
        final Dialog dialog = builder.show();

        view.findViewById(R.id.mp_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textCallback.onSelected(input.getText().toString());
                dialog.dismiss();
            }
        });
    }

    /**
     * Tapping an item reports values[which], not the option label, so values must be at least as
     * long as options.
     */
    @Override
    public void showSingleChoice(String key, CharSequence title, CharSequence[] options,
                                 final CharSequence[] values, final SelectionCallback<String> optionsCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newValue = values[which].toString();
                optionsCallback.onSelected(newValue);
            }
        });

        builder.show();
    }

    @Override
    public void showMultiChoice(String key, CharSequence title, CharSequence[] options,
                                final CharSequence[] values, final boolean[] checked,
                                final SelectionCallback<Set<String>> valuesCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The caller's checked array is updated in place on each toggle and later read as the
        // final selection.
        builder.setMultiChoiceItems(options, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index, boolean isChecked) {
                checked[index] = isChecked;
            }
        });
        // The result is sent on every dismissal, including back or outside taps, so cancelling
        // still reports the current ticks; for values {a,b,c} and checked {true,false,true}, the
        // callback gets {a,c}.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Set<String> selectedValues = new HashSet<>();
                for (int i = 0; i < values.length; i++) {
                    if (checked[i]) {
                        selectedValues.add(values[i].toString());
                    }
                }

                valuesCallback.onSelected(selectedValues);
            }
        });

        builder.show();
    }
}
