/*
 * Stand-in for Vintage Chroma's com.pavelsikun.vintagechroma.colormode.ColorMode (the library is
 * not served by any registry): which channels ChromaDialog offers. ARGB has an alpha slider;
 * RGB picks opaque colours.
 */
package com.pavelsikun.vintagechroma.colormode;

public enum ColorMode {
    ARGB,
    RGB
}
