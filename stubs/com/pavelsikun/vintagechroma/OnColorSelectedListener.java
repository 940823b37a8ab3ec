/*
 * Stand-in for Vintage Chroma's com.pavelsikun.vintagechroma.OnColorSelectedListener (the library
 * is not served by any registry): told the colour the user confirmed in ChromaDialog.
 */
package com.pavelsikun.vintagechroma;

import androidx.annotation.ColorInt;

public interface OnColorSelectedListener {
    void onColorSelected(@ColorInt int color);
}
