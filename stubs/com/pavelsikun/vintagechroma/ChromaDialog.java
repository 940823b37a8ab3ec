/*
 * Stand-in for Vintage Chroma's com.pavelsikun.vintagechroma.ChromaDialog (the library is not
 * served by any registry; this one is an androidx DialogFragment): a colour picker with one
 * slider (0-255) per channel of the ColorMode, a preview of the colour and its value written as
 * the IndicatorMode says. OK hands the colour to the OnColorSelectedListener; Cancel drops it.
 * Built with ChromaDialog.Builder.
 */
package com.pavelsikun.vintagechroma;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.pavelsikun.vintagechroma.colormode.ColorMode;

import java.util.Locale;

public class ChromaDialog extends DialogFragment {

    private static final String ARG_INITIAL_COLOR = "arg_initial_color";
    private static final String ARG_COLOR_MODE = "arg_color_mode";
    private static final String ARG_INDICATOR_MODE = "arg_indicator_mode";
    private static final String STATE_COLOR = "state_color";

    private static final String[] ARGB_CHANNELS = {"A", "R", "G", "B"};
    private static final int[] ARGB_SHIFTS = {24, 16, 8, 0};

    private OnColorSelectedListener listener;
    private int color;
    private ColorMode colorMode;
    private IndicatorMode indicatorMode;
    private View preview;
    private TextView indicator;

    private static ChromaDialog newInstance(@ColorInt int initialColor, ColorMode colorMode, IndicatorMode indicatorMode) {
        ChromaDialog dialog = new ChromaDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_INITIAL_COLOR, initialColor);
        args.putString(ARG_COLOR_MODE, colorMode.name());
        args.putString(ARG_INDICATOR_MODE, indicatorMode.name());
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        colorMode = ColorMode.valueOf(args.getString(ARG_COLOR_MODE, ColorMode.RGB.name()));
        indicatorMode = IndicatorMode.valueOf(args.getString(ARG_INDICATOR_MODE, IndicatorMode.DECIMAL.name()));
        color = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_COLOR)
                : args.getInt(ARG_INITIAL_COLOR, Color.GRAY);
        if (colorMode == ColorMode.RGB) {
            color |= 0xFF000000;
        }

        Context context = requireContext();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, 0);

        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.round(64 * density)));
        indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        indicator.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(indicator);

        // Each channel here is one of A, R, G or B, with a slider from 0 to 255. The library's
        // ColorMode also has HSV, HSL, CMYK and CMYK255 modes, whose channels and ranges differ,
        // and none of them can be chosen in this stub.
        int first = colorMode == ColorMode.ARGB ? 0 : 1;
        for (int i = first; i < ARGB_CHANNELS.length; i++) {
            final int shift = ARGB_SHIFTS[i];
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView label = new TextView(context);
            label.setText(ARGB_CHANNELS[i]);
            label.setMinWidth(Math.round(24 * density));
            row.addView(label);
            SeekBar slider = new SeekBar(context);
            slider.setMax(255);
            slider.setProgress((color >>> shift) & 0xFF);
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    color = (color & ~(0xFF << shift)) | (progress << shift);
                    showColor();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            row.addView(slider, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            root.addView(row);
        }
        showColor();

        return new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onColorSelected(color);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void showColor() {
        preview.setBackgroundColor(color);
        if (indicatorMode == IndicatorMode.HEX) {
            indicator.setText(colorMode == ColorMode.ARGB
                    ? String.format(Locale.US, "#%08X", color)
                    : String.format(Locale.US, "#%06X", color & 0xFFFFFF));
        } else {
            indicator.setText(colorMode == ColorMode.ARGB
                    ? String.format(Locale.US, "%d %d %d %d", Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color))
                    : String.format(Locale.US, "%d %d %d", Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_COLOR, color);
    }

    public static class Builder {
        private int initialColor = Color.GRAY;
        private ColorMode colorMode = ColorMode.RGB;
        private IndicatorMode indicatorMode = IndicatorMode.DECIMAL;
        private OnColorSelectedListener listener;

        public Builder initialColor(@ColorInt int initialColor) {
            this.initialColor = initialColor;
            return this;
        }

        public Builder colorMode(ColorMode colorMode) {
            this.colorMode = colorMode;
            return this;
        }

        public Builder indicatorMode(IndicatorMode indicatorMode) {
            this.indicatorMode = indicatorMode;
            return this;
        }

        public Builder onColorSelected(OnColorSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        public ChromaDialog create() {
            ChromaDialog dialog = newInstance(initialColor, colorMode, indicatorMode);
            dialog.listener = listener;
            return dialog;
        }
    }
}
